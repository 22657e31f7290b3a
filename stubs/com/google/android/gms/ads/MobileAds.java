// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, play-services-ads, not
// served here). It keeps the app id it is initialized with and one rewarded video ad per application.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    private static String applicationId;
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // Only the id is kept; nothing is started, whereas the SDK's initialize sets up the ads
        // library.
        applicationId = applicationCode;
    }

    /** As in the SDK, one instance per application. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Context app = context.getApplicationContext();
        RewardedVideoAd ad = rewardedVideoAds.get(app);
        if (ad == null) {
            ad = new RewardedVideoAd(app);
            rewardedVideoAds.put(app, ad);
        }
        return ad;
    }

    // --- stand-in control ---

    public static String getApplicationId() {
        return applicationId;
    }
}
