/*
 * Runs the launch screen: it asks for privacy consent once, waits for the ad SDK to be ready,
 * requests a splash ad sized to the ad container, shows it, and then opens the main screen.
 * Control moves through a chain of callbacks (SDK ready, load, render, show, click, close) and
 * lifecycle hooks, and each path ends in goMain. The boolean fields are the state these callbacks
 * share: hasGoneMain makes the handoff happen once, forceGoMain holds it back until onResume, and
 * hasSplashShown stops a timer that would otherwise leave when the ad never reports being shown.
 * Each step checks hasGoneMain and the finishing state before it touches the activity.
 */
package com.melnevik.www.ui

import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.ad.AdConfig
import com.melnevik.www.ad.PangleAdManager
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivitySplashLayoutBinding
import com.melnevik.www.dialog.PrivacyAgreementDialog
import com.melnevik.www.utils.HomePreloader
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity<ActivitySplashLayoutBinding>() {

    /**
     * Holds the rendered ad from onSplashRenderSuccess until onDestroy clears it.
     */
    private var splashAd: CSJSplashAd? = null

    /**
     * Set by the click callback; onSplashAdClose reads it to decide whether leaving must wait for
     * onResume.
     */
    private var adClicked = false

    /**
     * When true, the next onResume calls goMain. It is set after a click, after a close that
     * arrives while the activity is not resumed, or by onStop once the ad has shown, and goMain
     * clears it.
     */
    private var forceGoMain = false

    /**
     * Latch that lets goMain run only once; callbacks and posted tasks check it so nothing acts
     * after the handoff.
     */
    private var hasGoneMain = false

    /**
     * Set by onSplashAdShow; the fallback runnable and onStop both read it.
     */
    private var hasSplashShown = false

    /**
     * Set when a request starts and checked before any request, so each activity instance issues
     * at most one ad request.
     */
    private var isLoadingAd = false

    /**
     * Posted by showSplash; if onSplashAdShow has not cancelled it within SHOW_FALLBACK_MS, the
     * activity leaves instead of staying on an empty container.
     */
    private val showFallbackRunnable = Runnable {
        if (!hasGoneMain && !hasSplashShown) {
            Log.w(TAG, "show fallback: no onSplashAdShow in ${SHOW_FALLBACK_MS}ms")
            goMain("show_timeout_no_callback")
        }
    }

    companion object {
        private const val TAG = "SplashAd"

        private const val SHOW_FALLBACK_MS = 1500L
    }

    override fun getLayoutId() = R.layout.activity_splash_layout

    /**
     * Hides the system bars for a full-screen splash, then either waits for consent or starts the
     * ad flow directly.
     */
    override fun init() {
        ImmersionBar.with(this)
            .fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()

        // 未同意隐私协议时先显示隐私协议弹窗
        if (!CacheUtil.isPrivacyAgreementAccepted()) {
            showPrivacyDialog()
        } else {
            startSplashFlow()
        }
    }

    /**
     * Consent is stored before the flow starts so later launches skip the dialog; if the user
     * never agrees, the flow is not started from here.
     */
    private fun showPrivacyDialog() {
        val dialog = PrivacyAgreementDialog(this)
        dialog.setOnAgreeListener {
            CacheUtil.setPrivacyAgreementAccepted(true)
            startSplashFlow()
        }
        dialog.show()
    }

    /**
     * The home data preload runs on the lifecycle scope alongside the ad work. The SDK ready
     * callback is moved onto the UI thread because loadSplashAd reads views.
     */
    private fun startSplashFlow() {
        // 提前预加载首页数据
        lifecycleScope.launch { HomePreloader.preload(applicationContext) }

        Log.i(TAG, "startSplashFlow | sdkReady=${PangleAdManager.isSdkReady()} codeId=104215602 timeout=3500")
        PangleAdManager.init(applicationContext) {
            runOnUiThread {
                Log.i(TAG, "SDK ready callback | isSdkReady=${PangleAdManager.isSdkReady()}")
                loadSplashAd()
            }
        }
    }

    /**
     * If the SDK is not ready at this point, the screen leaves at once rather than waiting.
     */
    private fun loadSplashAd() {
        if (hasGoneMain || isFinishing || isDestroyed) {
            Log.w(TAG, "loadSplashAd abort: activity finishing/gone")
            return
        }
        if (isLoadingAd) {
            Log.w(TAG, "loadSplashAd abort: already loading")
            return
        }
        if (!PangleAdManager.isSdkReady()) {
            Log.e(TAG, "loadSplashAd abort: SDK not ready -> goMain")
            goMain("sdk_not_ready")
            return
        }

        // Before the first layout pass the container can measure 0x0, so the request is posted to
        // run after layout; the posted task re-checks the guards because the activity may have
        // left in the meantime.
        val container = mDatabind.splashAdContainer
        if (container.width > 0 && container.height > 0) {
            requestSplashAd(container)
        } else {
            container.post {
                if (hasGoneMain || isFinishing || isDestroyed) return@post
                requestSplashAd(container)
            }
        }
    }

    /**
     * Repeats the guards because it is also reached from a posted task. The slot asks for the
     * container's size in dp for the express view and in pixels for the image: a 1080x2340 px
     * container at density 3.0 gives 360x780 dp.
     */
    private fun requestSplashAd(container: View) {
        if (hasGoneMain || isFinishing || isDestroyed) return
        if (isLoadingAd) return
        if (!PangleAdManager.isSdkReady()) {
            goMain("sdk_not_ready")
            return
        }

        isLoadingAd = true
        val (wPx, hPx) = resolveSplashSizePx(container)
        val density = resources.displayMetrics.density
        val wDp = wPx / density
        val hDp = hPx / density
        Log.i(TAG, "request splash | codeId=104215602 sizePx=${wPx}x${hPx} sizeDp=${wDp}x${hDp} container=${container.width}x${container.height}")

        val adNativeForSplash: TTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        val mediationAdSlot = MediationAdSlot.Builder()
            .setExtraObject("show_adn_load_error_detail", true)
            .build()
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("104215602")
            .setExpressViewAcceptedSize(wDp, hDp)
            .setImageAcceptedSize(wPx, hPx)
            .setAdLoadType(TTAdLoadType.LOAD)
            .setMediationAdSlot(mediationAdSlot)
            .build()

        try {
            // Load failure, render failure, an invalid render state and a thrown exception all go
            // to goMain, so the screen never stays on the splash when no ad can be shown. Load
            // success only logs; the ad is used once it renders.
            adNativeForSplash.loadSplashAd(adSlot, object : TTAdNative.CSJSplashAdListener {

                override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {
                    Log.i(TAG, "onSplashLoadSuccess | adNull=${csjSplashAd == null}")
                }

                override fun onSplashLoadFail(csjAdError: CSJAdError?) {
                    Log.e(TAG, "onSplashLoadFail | code=${csjAdError?.code} msg=${csjAdError?.msg}")
                    goMain("load_fail code=${csjAdError?.code}")
                }

                override fun onSplashRenderSuccess(csjSplashAd: CSJSplashAd?) {
                    Log.i(TAG, "onSplashRenderSuccess | adNull=${csjSplashAd == null}")
                    // The activity may have left while the ad was loading; in that case the ad is
                    // not shown, and goMain returns early if the handoff already happened.
                    if (csjSplashAd == null || hasGoneMain || isFinishing || isDestroyed) {
                        goMain("render_success_invalid_state")
                        return
                    }
                    splashAd = csjSplashAd

                    // 在 showSplashView 之前注册 listener
                    csjSplashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
                        // Cancels the fallback and re-applies the full-size layout, since the ad
                        // view may only now be sized in the container.
                        override fun onSplashAdShow(csjSplashAd: CSJSplashAd?) {
                            Log.i(TAG, "onSplashAdShow")
                            hasSplashShown = true
                            cancelShowFallback()
                            fillSplashToContainer("onSplashAdShow")
                        }

                        // A click can take the user out of the app, so the handoff is held for
                        // onResume.
                        override fun onSplashAdClick(csjSplashAd: CSJSplashAd?) {
                            Log.i(TAG, "onSplashAdClick")
                            adClicked = true
                            forceGoMain = true
                        }

                        // The early return keeps a close that arrives after the handoff from
                        // deciding again.
                        override fun onSplashAdClose(csjSplashAd: CSJSplashAd?, closeType: Int) {
                            if (hasGoneMain) return
                            Log.i(TAG, "onSplashAdClose | closeType=$closeType adClicked=$adClicked")
                            // 点击过广告或 closeType=3 时，等 onResume 回来再进主界面；其他情况直接 goMain
                            // A splash still in the foreground gets no onResume, so it leaves now.
                            if ((adClicked || closeType == 3) &&
                                !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                forceGoMain = true
                                Log.i(TAG, "defer goMain until resume after click")
                            } else {
                                goMain("ad_close type=$closeType")
                            }
                        }
                    })

                    showSplash(csjSplashAd)
                }

                override fun onSplashRenderFail(csjSplashAd: CSJSplashAd?, csjAdError: CSJAdError?) {
                    Log.e(TAG, "onSplashRenderFail | code=${csjAdError?.code} msg=${csjAdError?.msg}")
                    goMain("render_fail code=${csjAdError?.code}")
                }
            }, AdConfig.SPLASH_TIMEOUT_MS)
            Log.i(TAG, "loadSplashAd invoked")
        } catch (e: Exception) {
            Log.e(TAG, "loadSplashAd exception", e)
            goMain("load_exception ${e.message}")
        }
    }

    /**
     * Uses the container size once it is laid out; a 0x0 container falls back to the full display
     * bounds in pixels.
     */
    private fun resolveSplashSizePx(container: View): Pair<Int, Int> {
        val w = container.width
        val h = container.height
        if (w > 0 && h > 0) {
            return w to h
        }
        val bounds = realScreenBounds()
        return bounds.width() to bounds.height()
    }

    /**
     * API 30 and above read the current window metrics; older versions read the display's real
     * metrics, which include the system bar areas.
     */
    private fun realScreenBounds(): Rect {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(metrics)
            Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
    }

    /**
     * Shows the ad, arms the fallback timer, then posts the layout fix so it runs after the ad's
     * view has been added.
     */
    private fun showSplash(ad: CSJSplashAd) {
        val container = mDatabind.splashAdContainer
        try {
            ad.showSplashView(container)
            Log.i(TAG, "showSplashView invoked | childCount=${container.childCount}")

            scheduleShowFallback()

            container.post {
                fillSplashToContainer("post_show")
            }
        } catch (e: Exception) {
            Log.e(TAG, "showSplashView failed", e)
            goMain("show_exception ${e.message}")
        }
    }

    /**
     * Makes the container's first child fill the container. It is called after show and again from
     * onSplashAdShow, and it replaces the layout params only when they are not already
     * MATCH_PARENT in both directions, so a repeat call changes nothing.
     */
    private fun fillSplashToContainer(from: String) {
        val container = mDatabind.splashAdContainer
        val child = container.getChildAt(0)
        val cw = container.width
        val ch = container.height
        val vw = child?.width
        val vh = child?.height
        val childCount = container.childCount
        Log.i(TAG, "fill check[$from] container=${cw}x$ch child=${vw}x$vh childCount=$childCount")

        // With nothing attached yet there is nothing to resize.
        if (child == null) return

        // 让 child 占满容器
        val lp = child.layoutParams
        if (lp == null ||
            lp.width != FrameLayout.LayoutParams.MATCH_PARENT ||
            lp.height != FrameLayout.LayoutParams.MATCH_PARENT) {
            child.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            child.requestLayout()
            Log.i(TAG, "fill applied[$from]: child LayoutParams -> MATCH_PARENT")
        }

        // 一次性检查修改尺寸后的结果
        child.post {
            Log.i(TAG, "fill afterLayout[$from] container=${container.width}x${container.height} child=${child.width}x${child.height}")
        }
    }

    /**
     * Cancelling first keeps a single pending timer instead of stacking several when this is
     * called again.
     */
    private fun scheduleShowFallback() {
        cancelShowFallback()
        mDatabind.splashAdContainer.postDelayed(showFallbackRunnable, SHOW_FALLBACK_MS)
    }

    /**
     * Does nothing when no fallback is pending.
     */
    private fun cancelShowFallback() {
        mDatabind.splashAdContainer.removeCallbacks(showFallbackRunnable)
    }

    /**
     * The flag is set before anything else, so callbacks that arrive later return at the check. It
     * then clears forceGoMain and the timer, removes the ad view, starts the main screen and
     * finishes this one, so Back does not return to the splash.
     */
    private fun goMain(reason: String) {
        Log.w(TAG, "goMain reason=$reason hasGoneMain=$hasGoneMain")
        if (hasGoneMain) return

        hasGoneMain = true
        forceGoMain = false
        cancelShowFallback()

        mDatabind.splashAdContainer.removeAllViews()
        MainActivity.startActivity(this)
        finish()
    }

    override fun onStop() {
        super.onStop()
        // 广告展示后离开页面，回来时再进主界面
        if (hasSplashShown && !hasGoneMain) {
            forceGoMain = true
            Log.i(TAG, "onStop -> forceGoMain=true")
        }
    }

    /**
     * Completes a handoff that was held back by a click, by a close while not resumed, or by
     * onStop.
     */
    override fun onResume() {
        super.onResume()
        if (forceGoMain && !hasGoneMain) {
            Log.i(TAG, "onResume -> goMain after leave")
            goMain("resume_after_leave")
        }
    }

    override fun createObserver() {}

    /**
     * Stops a pending fallback so it cannot call goMain on a destroyed activity, and drops the ad
     * reference.
     */
    override fun onDestroy() {
        cancelShowFallback()
        splashAd = null
        super.onDestroy()
    }
}
