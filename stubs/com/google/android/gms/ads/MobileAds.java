// Stand-in for the AdMob SDK's entry point: there is no ad server here, so the rewarded video ad it
// hands out never loads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on every call, where the SDK hands back one shared instance.
        return new NoFillRewardedVideoAd();
    }

    // A rewarded video ad whose every load fails with "no fill" (error code 3).
    private static class NoFillRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // Fails synchronously inside loadAd; a listener set afterwards hears nothing.
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
        }

        @Override
        public void destroy(Context context) {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }
    }
}
