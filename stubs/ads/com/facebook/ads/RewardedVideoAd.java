// Stand-in for Facebook Audience Network (the SDK is not served): a rewarded video whose load
// succeeds and whose video is watched to the end. Each step is reported afterwards on the main
// thread: loaded after loadAd, then completed and closed after show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        post(() -> listener.onAdLoaded(this));
    }

    public void show() {
        post(() -> {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    private void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                step.run();
            }
        });
    }

    public static class LoadAdConfig {
        private RewardedVideoAdListener listener;

        public LoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
