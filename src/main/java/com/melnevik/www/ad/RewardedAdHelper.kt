/*
 * Loads one Pangle rewarded video, shows it once it is cached, and reports exactly one of
 * completed, skipped or failed. completeOnce, skipOnce and failOnce share the settled flag, so
 * whichever runs first wins and the others return. Playback callbacks set videoCompleted, skipped
 * and rewardArrived, and onAdClose reads them to choose the outcome if nothing has settled yet.
 * While the ad shows, an app-wide activity lifecycle callback records the reward page, so that a
 * completed video can finish that page and settle without waiting for the user to close it.
 * settled and showing are never reset, so one instance handles one show.
 */
package com.melnevik.www.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import java.lang.ref.WeakReference

/**
 * 穿山甲激励视频广告。
 *
 * 结果回调（onCompleted / onSkipped / onFailed）只触发其中一个，且在 UI 线程执行。
 */
class RewardedAdHelper(
    private val activity: Activity,
    private val onCompleted: () -> Unit,
    private val onSkipped: () -> Unit,
    private val onFailed: () -> Unit,
    private val onAdShowing: (() -> Unit)? = null
) {
    /**
     * Kept from the cached callback until an outcome or destroy() clears it.
     */
    private var rewardAd: TTRewardVideoAd? = null
    private var settled = false
    /**
     * Set once in showAd and never cleared; it blocks a second show and limits the page tracker to
     * the time after showing starts.
     */
    private var showing = false
    // 记录广告视频是否完整播完
    private var videoCompleted = false
    // 记录广告视频是否中途被跳过（点广告中出现的跳过按钮）
    private var skipped = false
    // 记录奖励是否已到达；后续 rewardVerify=false 不会覆盖。
    private var rewardArrived = false
    // 奖励广告所在的 activity 页面
    private var rewardPageRef: WeakReference<Activity>? = null
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    companion object {
        private const val TAG = "RewardedAdHelper"
    }

    fun loadAndShow() {
        // Without a ready SDK there is no request, and the caller gets onFailed right away.
        if (!PangleAdManager.isSdkReady()) {
            Log.w(TAG, "SDK not ready")
            failOnce()
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadRewardVideoAd(
            AdSlot.Builder()
                .setCodeId(AdConfig.REWARD_CODE_ID)
                .setOrientation(1) // 竖屏
                .setAdLoadType(TTAdLoadType.LOAD)
                .build(),
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.e(TAG, "reward load error code=$code msg=$message")
                    failOnce()
                }

                // Only logs; the ad is shown from onRewardVideoCached so that playback starts from
                // a cached video.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    Log.d(TAG, "onRewardVideoAdLoad")
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    if (ad == null) {
                        failOnce()
                        return
                    }
                    rewardAd = ad
                    showAd(ad)
                }

                override fun onRewardVideoCached() {}
            }
        )
    }

    private fun showAd(ad: TTRewardVideoAd) {
        // A second show or a finishing host activity ends in failure rather than leaving the
        // caller without an outcome.
        if (showing || activity.isFinishing) {
            failOnce()
            return
        }
        showing = true
        // Registered before showRewardVideoAd so the creation of the ad's own activity is seen.
        registerRewardPageTracker()
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                Log.d(TAG, "onAdShow")
                // onAdShowing is also invoked just before showRewardVideoAd, so it can run more
                // than once for one ad.
                activity.runOnUiThread { onAdShowing?.invoke() }
            }

            override fun onAdVideoBarClick() {
                Log.d(TAG, "onAdVideoBarClick")
            }

            override fun onAdClose() {
                Log.d(TAG, "onAdClose skipped=$skipped videoCompleted=$videoCompleted rewardArrived=$rewardArrived")
                unregisterRewardPageTracker()
                // The tracker is removed before this check, so it goes away even when an outcome
                // was already reported.
                if (settled) return
                // 视频播完或奖励已到达即算完成，否则按跳过处理
                if (skipped && !videoCompleted && !rewardArrived) {
                    skipOnce()
                } else if (!videoCompleted && !rewardArrived) {
                    skipOnce()
                } else {
                    completeOnce()
                }
            }

            override fun onVideoComplete() {
                Log.d(TAG, "onVideoComplete")
                videoCompleted = true
                // Does nothing once skipped is set; onAdClose then decides the outcome.
                closeRewardPageAndComplete()
            }

            override fun onVideoError() {
                Log.e(TAG, "onVideoError")
                failOnce()
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                Log.d(TAG, "onRewardVerify verify=$rewardVerify")
                // A later false verify leaves rewardArrived true.
                if (rewardVerify) rewardArrived = true
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                Log.d(TAG, "onRewardArrived valid=$isRewardValid type=$rewardType")
                if (isRewardValid) {
                    rewardArrived = true
                    // If the reward arrives before the video ends, completion waits for
                    // onVideoComplete or onAdClose.
                    if (videoCompleted) closeRewardPageAndComplete()
                }
            }

            override fun onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo")
                skipped = true
            }
        })
        // 在 UI 线程展示广告
        val showRunnable = Runnable {
            onAdShowing?.invoke()
            try {
                ad.showRewardVideoAd(activity)
            } catch (e: Exception) {
                Log.e(TAG, "showRewardVideoAd failed", e)
                unregisterRewardPageTracker()
                failOnce()
            }
        }
        // Runs at once on the main thread; otherwise the show is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run()
        } else {
            activity.runOnUiThread(showRunnable)
        }
    }

    private fun registerRewardPageTracker() {
        // Clears any earlier registration so only one set of callbacks is active.
        unregisterRewardPageTracker()
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Any other activity created or resumed while showing is taken as the reward page;
                // the last one wins.
                if (showing && activity != this@RewardedAdHelper.activity) {
                    rewardPageRef = WeakReference(activity)
                    Log.d(TAG, "reward page created: ${activity.javaClass.name}")
                }
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) {
                if (showing && activity != this@RewardedAdHelper.activity) {
                    rewardPageRef = WeakReference(activity)
                }
            }
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) {
                // The reference is dropped when that page is destroyed, so it is not finished
                // later.
                if (rewardPageRef?.get() === activity) rewardPageRef = null
            }
        }
        lifecycleCallbacks = callbacks
        activity.application.registerActivityLifecycleCallbacks(callbacks)
    }

    private fun unregisterRewardPageTracker() {
        lifecycleCallbacks?.let {
            // Unregistration runs in runCatching, and the field is cleared either way.
            runCatching { activity.application.unregisterActivityLifecycleCallbacks(it) }
        }
        lifecycleCallbacks = null
    }

    private fun closeRewardPageAndComplete() {
        // A skipped video never completes here, even if it later reports completion.
        if (settled || skipped) return
        // The reward page is finished on the UI thread before completeOnce; completeOnce still
        // checks settled, since onAdClose may have settled first.
        activity.runOnUiThread {
            val rewardActivity = rewardPageRef?.get()
            if (rewardActivity != null && !rewardActivity.isFinishing) {
                Log.i(TAG, "finish reward page: ${rewardActivity.javaClass.name}")
                runCatching { rewardActivity.finish() }
            }
            completeOnce()
        }
    }

    /**
     * The three outcome methods share one pattern: claim settled, drop the tracker and the ad,
     * then call the caller's callback on the UI thread.
     */
    private fun completeOnce() {
        if (settled) return
        settled = true
        unregisterRewardPageTracker()
        rewardAd = null
        activity.runOnUiThread { onCompleted() }
    }

    private fun skipOnce() {
        if (settled) return
        settled = true
        unregisterRewardPageTracker()
        rewardAd = null
        activity.runOnUiThread { onSkipped() }
    }

    private fun failOnce() {
        if (settled) return
        settled = true
        unregisterRewardPageTracker()
        rewardAd = null
        activity.runOnUiThread { onFailed() }
    }

    /** 释放广告对象并注销页面监听 */
    fun destroy() {
        unregisterRewardPageTracker()
        rewardAd = null
    }
}
