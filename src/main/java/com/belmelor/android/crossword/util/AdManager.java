/*
 * Owns the app's interstitial and rewarded video ads and the consent state that governs them. The
 * constructor sets up the GDPR consent dialog, wires both ad listeners and starts loading; closing
 * either ad triggers another load, so one is usually ready. Consent comes from requestConsent (an
 * asynchronous status lookup) or from setPersonalizedAds (the user's choice), and each ad request
 * is built as personalized or not from the current flag. While consentRequired is true neither ad
 * is shown and the consent dialog is offered instead. Host activities forward pause, resume and
 * destroy, and receive rewards and interstitial closes through AdCallback.
 */
package com.belmelor.android.crossword.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.michaelflisar.gdprdialog.GDPR;
import com.michaelflisar.gdprdialog.GDPRDefinitions;
import com.michaelflisar.gdprdialog.GDPRLocationCheck;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.analytics.TrackerHub;
import com.belmelor.android.crossword.billing.RemoteConfigManager;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.orium.english.crosswords.R;

import timber.log.Timber;

public class AdManager {

    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * Read when each request is built, so a change affects only ads loaded afterwards.
     */
    private boolean personalizedAds = false;
    /**
     * Set when consent must be asked; while true, both ads are blocked until setPersonalizedAds or
     * a new requestConsent clears it.
     */
    private boolean consentRequired;
    /**
     * One-shot hint count for the next reward; -1, or any value of 0 or below, means the
     * remote-config amount is used.
     */
    private int rewardOverride = -1;
    private AdCallback adCallback;
    private Context context;
    private final GDPRSetup adsConfig;
    private AppPreferences prefs;
    /**
     * Wall-clock milliseconds of the last rewarded show; 0 until one is shown.
     */
    private long lastRewardedShowTime;


    /**
     * Both methods are called from the ad listeners; onDestroy drops the callback so a finished
     * activity is no longer called.
     */
    public interface AdCallback {
        void onRewardGranted();

        void onInterstitialClosed();
    }

    public AdManager(Context context, TrackerHub tracker, AppPreferences prefs, RemoteConfigManager remoteConfig) {
        interstitialAd = new InterstitialAd(context);
        this.context = context;
        this.prefs = prefs;

        GDPR.getInstance().init(context);

        adsConfig = new GDPRSetup(GDPRDefinitions.ADMOB, GDPRDefinitions.FIREBASE_ANALYTICS, GDPRDefinitions.FABRIC_CRASHLYTICS);
        adsConfig.withAllowNoConsent(false);
        adsConfig.withForceSelection(true);
        adsConfig.withPrivacyPolicy("http://privacy.example/privacy_policy_learn_eng.html");
        adsConfig.withLoadAdMobNetworks("YOUR_PUBLISHER_ID");
        adsConfig.withCheckRequestLocation(GDPRLocationCheck.INTERNET, GDPRLocationCheck.TIMEZONE, GDPRLocationCheck.LOCALE);

        // Starts from the stored flag that setPersonalizedAds writes, so the user's choice holds
        // across restarts.
        personalizedAds = prefs.getIapAcknowledged(false);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next interstitial is requested before the host is told about the close.
                loadAds();
                if (adCallback != null) {
                    adCallback.onInterstitialClosed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                tracker.reportAdLeftApplication();
            }
        });


        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Timber.d("onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Timber.d("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Timber.d("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Timber.d("onRewardedVideoAdClosed");

                loadAds();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Timber.d("onRewarded %s", rewardItem);

                // Give reward to the player.
                if (adCallback != null) {
                    adCallback.onRewardGranted();
                }
                // Example: an override of 20 adds 20 hints once and resets to -1; with no override
                // and 2 hints per video in remote config, 2 × 5 = 10 hints are added.
                if (rewardOverride > 0) {
                    prefs.addHints(rewardOverride);
                    rewardOverride = -1;
                }
                else {
                    prefs.addHints(remoteConfig.getHintsForVideo() * 5);
                }
                tracker.reportAdReward();

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Timber.d("onRewardedVideoAdLeftApplication");
                tracker.reportAdLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Timber.d("onRewardedVideoAdFailedToLoad %d", errorCode);

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        loadAds();


    }

    public void setRewardOverride(int rewardOverride) {
        this.rewardOverride = rewardOverride;
    }

    public void requestConsent(Context context) {
        // Cleared before the lookup; if the lookup fails it stays false and ads can be shown.
        consentRequired = false;
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Timber.d("consentStatus : %s", consentStatus);
                // An explicit choice wins. With any other status, users in the EEA or at an
                // unknown location must be asked and get non-personalized ads meanwhile; all
                // others get personalized ads.
                if (consentStatus == ConsentStatus.PERSONALIZED) {
                    personalizedAds = true;
                }
                else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    personalizedAds = false;
                }
                else if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    consentRequired = true;
                    personalizedAds = false;
                }
                else {
                    personalizedAds = true;
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Timber.w(errorDescription);
            }
        });
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;

    }

    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void showRewardedAd(T activity) {
        // With consent pending, the request opens the consent dialog instead of an ad.
        if (consentRequired) {

            showConsentForm(activity);
        }
        else if (rewardedAd.isLoaded()) {
            rewardedAd.show();
            lastRewardedShowTime = System.currentTimeMillis();
        }
        else {
            // No ad is ready: the user is told, and a load starts for next time.
            App.showToast(context.getString(R.string.toast_no_video_ad_available));
            loadAds();
        }
    }

    public long getLastRewardedShowTime() {
        return lastRewardedShowTime;
    }

    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void showConsentForm(T activity) {
        // Resetting the library's stored consent and setting the flag makes the dialog show even
        // for users who already chose.
        GDPR.getInstance().resetConsent();
        consentRequired = true;
        showConsentDialogIfNeeded(activity);

    }


    public void onDestroy() {
        adCallback = null;
    }

    public void pauseRewardedAd(Activity activity) {
        rewardedAd.pause(activity);
    }

    /**
     * On resume, any missing ad is requested and the consent dialog is shown if consent is still
     * pending.
     */
    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void resumeRewardedAd(T activity) {
        rewardedAd.resume(activity);

        loadAds();
        showConsentDialogIfNeeded(activity);
    }

    private void loadAds() {
        // Each ad is requested only when it isn't already loaded, so repeated calls leave a ready
        // ad in place.
        if (!rewardedAd.isLoaded()) {
            String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
            AdRequest adRequest = buildAdRequest();
            rewardedAd.loadAd(adUnitId, adRequest);
        }
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = buildAdRequest();
            interstitialAd.loadAd(adRequest);
        }
    }

    private AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            Timber.d("NON PERSONALIZED");
        }
        else {
            Timber.d("PERSONALIZED");
        }

        return builder.build();

    }

    public boolean showInterstitial() {
        // Returns false when consent is pending or no interstitial is loaded, so the caller knows
        // nothing was shown.
        if (!consentRequired && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    public void setPersonalizedAds(boolean personalizedAds) {
        this.personalizedAds = personalizedAds;
        // The choice is saved in preferences and passed to the Consent SDK, so it holds after a
        // restart and in later status lookups.
        prefs.setIapAcknowledged(personalizedAds);
        consentRequired = false;
        ConsentInformation.getInstance(context)
                .setConsentStatus(personalizedAds ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
    }

    public <T extends AppCompatActivity & GDPR.IGDPRCallback> void showConsentDialogIfNeeded(T activity) {
        if (consentRequired) {
            GDPR.getInstance().checkIfNeedsToBeShown(activity, adsConfig);
        }
    }

    public GDPRSetup getAdsConfig() {
        return adsConfig;
    }

    public boolean isRewardedAdReady() {
        // Same conditions that showRewardedAd needs to play a video, so true means a show request
        // will display it.
        return !consentRequired && rewardedAd.isLoaded();
    }
}
