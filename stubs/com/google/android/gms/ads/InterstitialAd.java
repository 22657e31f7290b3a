// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK, not served here).
// loadAd loads at once when the stand-in has fill; show() "opens" the ad with no UI, and the user's
// side (click, close) is played by closeAd()/clickAd(), which report to the listener as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static InterstitialAd showing;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest loadedRequest;
    private AdRequest shownRequest;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public boolean isLoaded() {
        return loadedRequest != null;
    }

    /**
     * Listener callbacks run on the calling thread before loadAd returns; the SDK calls them
     * later, on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        if (AdRequest.isFillAvailable()) {
            loadedRequest = adRequest;
            if (adListener != null) adListener.onAdLoaded();
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (loadedRequest == null) {
            return;
        }
        shownRequest = loadedRequest;
        loadedRequest = null;
        showing = this;
        if (adListener != null) adListener.onAdOpened();
    }

    // --- stand-in control: the user's side of a shown ad ---

    /** The ad currently shown, or null. */
    public static InterstitialAd getShowingAd() {
        return showing;
    }

    /** The request the shown ad was loaded with (its network extras). */
    public AdRequest getShownRequest() {
        return shownRequest;
    }

    public void clickAd() {
        if (showing != this) throw new IllegalStateException("ad is not shown");
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdLeftApplication();
        }
    }

    public void closeAd() {
        if (showing != this) throw new IllegalStateException("ad is not shown");
        showing = null;
        if (adListener != null) adListener.onAdClosed();
    }
}
