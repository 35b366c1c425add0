/*
 * Starts the ad SDK with the app id and name from AdConfig, using the application context so no
 * caller's Activity is handed to it. When the SDK is already ready, the callback runs at once on
 * the calling thread and the SDK is not initialised again.
 */
package com.melnevik.www.ad

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 穿山甲 SDK 初始化。
 *
 * init() 可重复调用：已就绪时直接回调；初始化成功或失败都会回调 onReady，由调用方再查 isSdkReady()。
 */
object PangleAdManager {

    private const val TAG = "PangleAdManager"

    fun isSdkReady(): Boolean = TTAdSdk.isSdkReady()

    fun init(context: Context, onReady: () -> Unit) {
        if (isSdkReady()) {
            onReady()
            return
        }
        TTAdSdk.init(
            context.applicationContext,
            TTAdConfig.Builder()
                .appId(AdConfig.APP_ID)
                .appName(AdConfig.APP_NAME)
                .build()
        )
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                Log.i(TAG, "sdk start success")
                onReady()
            }

            override fun fail(code: Int, msg: String?) {
                Log.e(TAG, "sdk start fail code=$code msg=$msg")
                onReady()
            }
        })
    }
}
