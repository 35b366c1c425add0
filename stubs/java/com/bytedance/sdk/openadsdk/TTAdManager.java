// Stand-in for the ad SDK's TTAdManager (com.bytedance.sdk.openadsdk): its TTAdNative answers every
// load with "no ad", posted to the main looper as a network answer would arrive.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdManager {

    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad";

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    private static final class NoAdNative implements TTAdNative {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            mainHandler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MSG));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            mainHandler.post(() -> listener.onError(NO_AD_CODE, NO_AD_MSG));
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
            mainHandler.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD_CODE, NO_AD_MSG)));
        }
    }
}
