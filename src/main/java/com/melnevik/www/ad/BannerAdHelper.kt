/*
 * Loads one Pangle banner express ad sized to the container, renders it, and puts its view into
 * the given container. load() makes sure the SDK is ready first, running the request from the init
 * callback if it is not. loadInternal sets the loaded flag and sends the request, and its listener
 * hands the first ad to bindBanner, which attaches the render and dislike callbacks before calling
 * render(). The loaded flag blocks duplicate requests and is reset after a load error, an empty
 * result, a render failure or a detached fragment, so a later load() retries. bannerAd holds the
 * bound ad so it can be destroyed when it is replaced, disliked, fails to render or the view is
 * destroyed.
 */
package com.melnevik.www.ad

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * 穿山甲 Banner 广告。
 *
 * load() 幂等，已加载时直接忽略；生命周期由内部 LifecycleObserver 自动管理，onDestroy 会销毁广告。
 */
class BannerAdHelper(
    private val fragment: Fragment,
    private val container: FrameLayout
) : DefaultLifecycleObserver {

    /**
     * Set before the asynchronous request starts, so repeated load() calls return early. It stays
     * true after a shown or disliked ad, so load() does nothing more until a failure path resets
     * it.
     */
    private var loaded = false
    private var bannerAd: TTNativeExpressAd? = null

    init {
        // Observes the view lifecycle, so the container and the ad are released when the view is
        // destroyed, as when the fragment goes to the back stack.
        fragment.viewLifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 加载并展示 Banner。幂等：已加载后再次调用直接忽略，避免重复请求。
     */
    fun load() {
        if (loaded) return
        if (!PangleAdManager.isSdkReady()) {
            // SDK 未就绪，先触发 init，init 完成后在回调中加载
            val ctx = fragment.context ?: return
            // The callback goes through loadInternal, which checks loaded and isAdded again
            // because the fragment may have changed while the SDK was starting.
            PangleAdManager.init(ctx) {
                if (fragment.isAdded) loadInternal()
            }
            return
        }
        loadInternal()
    }

    private fun loadInternal() {
        if (loaded) return
        if (!fragment.isAdded) return
        val ctx = fragment.activity ?: return
        // Set before the request so a second call made while this request is in flight does
        // nothing.
        loaded = true

        // 按容器当前像素宽度算 dp 宽度；容器尚未测量时用屏幕宽度
        val containerPxWidth = container.width.takeIf { it > 0 }
            ?: fragment.resources.displayMetrics.widthPixels
        val density = fragment.resources.displayMetrics.density
        // Example: with an unmeasured container on a 1080 px screen at density 3.0, the requested
        // width is 1080 / 3.0 = 360 dp.
        val containerDpWidth = containerPxWidth / density

        val adNative = TTAdSdk.getAdManager().createAdNative(ctx)
        adNative.loadBannerExpressAd(
            AdSlot.Builder()
                .setCodeId(AdConfig.BANNER_CODE_ID)
                .setExpressViewAcceptedSize(containerDpWidth, BANNER_HEIGHT_DP)
                .setAdCount(1)
                .build(),
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.e(TAG, "banner load error code=$code msg=$message")
                    loaded = false // 加载失败允许重试
                    if (fragment.isAdded) {
                        container.visibility = View.GONE
                    }
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // 回调到达时 fragment 可能已 detach → 丢弃广告
                    if (!fragment.isAdded || fragment.activity == null) {
                        Log.w(TAG, "banner loaded but fragment detached, drop ad")
                        // Each ad is destroyed inside runCatching, so one failing destroy does not
                        // stop the others from being released.
                        ads?.forEach { runCatching { it.destroy() } }
                        loaded = false // 允许重新 attach 后再次加载
                        return
                    }
                    if (ads.isNullOrEmpty()) {
                        loaded = false
                        container.visibility = View.GONE
                        return
                    }
                    // Releases any previously bound ad before the new one replaces it.
                    destroyAd()
                    // Only the first ad is used, matching the count of 1 set on the slot.
                    val ad = ads[0]
                    bindBanner(ad)
                    bannerAd = ad
                }
            }
        )
    }

    private fun bindBanner(ad: TTNativeExpressAd) {
        val act = fragment.activity
        if (act == null || !fragment.isAdded) {
            Log.w(TAG, "bindBanner abort: fragment not attached")
            ad.destroy()
            loaded = false // 允许重新 attach 后再加载
            return
        }
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {}
            override fun onAdShow(view: View?, type: Int) {}
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                Log.e(TAG, "banner render fail code=$code msg=$msg")
                if (fragment.isAdded) container.visibility = View.GONE
                // The failed ad is dropped and a later load() tries again.
                destroyAd()
                loaded = false
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                if (!fragment.isAdded) return
                container.removeAllViews()
                val adView = ad.expressAdView ?: return
                (adView.parent as? ViewGroup)?.removeView(adView)
                container.addView(adView)
                container.visibility = View.VISIBLE
            }
        })
        // Dislike hides and destroys the ad but leaves loaded true, so this helper does not
        // request another banner.
        ad.setDislikeCallback(act, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                if (fragment.isAdded) {
                    container.removeAllViews()
                    container.visibility = View.GONE
                }
                destroyAd()
            }

            override fun onCancel() {}
            override fun onShow() {}
        })
        ad.render()
    }

    private fun destroyAd() {
        bannerAd?.destroy()
        bannerAd = null
    }

    /**
     * Runs when the view lifecycle observed in init is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        destroyAd()
        container.removeAllViews()
        // Removing the observer lets the view lifecycle drop its reference to this helper.
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "BannerAdHelper"
        /**
         * Only the height is fixed; the width comes from the container or the screen.
         */
        private const val BANNER_HEIGHT_DP = 50f
    }
}
