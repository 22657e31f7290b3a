// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAd (Google Mobile Ads SDK, not served
// here); MobileAds.getRewardedVideoAdInstance gives one per application. loadAd loads at once when the
// stand-in has fill; show() "opens" the video with no UI, and the viewer's side is played by
// watchToEnd(type, amount) (start, complete, reward) and closeAd(), reported to the listener as the
// SDK does.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * This is a class with a public constructor here; in the SDK, RewardedVideoAd is an interface
 * whose instance comes only from MobileAds.
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String loadedAdUnitId;
    private AdRequest loadedRequest;
    private String shownAdUnitId;
    private AdRequest shownRequest;
    private boolean showing;
    private boolean paused;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        if (AdRequest.isFillAvailable()) {
            loadedAdUnitId = adUnitId;
            loadedRequest = adRequest;
            if (listener != null) listener.onRewardedVideoAdLoaded();
        } else if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loadedRequest != null;
    }

    public void show() {
        if (loadedRequest == null) {
            return;
        }
        shownAdUnitId = loadedAdUnitId;
        shownRequest = loadedRequest;
        loadedAdUnitId = null;
        loadedRequest = null;
        showing = true;
        if (listener != null) listener.onRewardedVideoAdOpened();
    }

    public void pause(Context context) {
        // pause and resume only flip a flag and ignore the context; the SDK pauses and resumes the
        // playing video.
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
    }

    public void destroy(Context context) {
        // destroy drops the listener and the loaded ad, but a video already shown stays shown
        // here.
        listener = null;
        loadedRequest = null;
        loadedAdUnitId = null;
    }

    // --- stand-in control: the viewer's side of a shown video ---

    public boolean isShowing() {
        return showing;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getShownAdUnitId() {
        return shownAdUnitId;
    }

    public AdRequest getShownRequest() {
        return shownRequest;
    }

    /** The video plays to its end and pays the reward the ad unit is set up with. */
    public void watchToEnd(final String type, final int amount) {
        if (!showing) throw new IllegalStateException("no rewarded video is shown");
        if (listener == null) return;
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }

            @Override
            public String toString() {
                return "RewardItem{" + type + ", " + amount + "}";
            }
        });
    }

    public void closeAd() {
        if (!showing) throw new IllegalStateException("no rewarded video is shown");
        showing = false;
        if (listener != null) listener.onRewardedVideoAdClosed();
    }
}
