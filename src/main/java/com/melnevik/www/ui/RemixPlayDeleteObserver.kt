/*
 * Handles a successful mix deletion: logs the response as JSON, then clears savedMixId before
 * redrawing the like button, so the redraw sees no saved mix.
 */
package com.melnevik.www.ui

import android.util.Log
import com.melnevik.www.app.MyApplication
import com.melnevik.www.net.bean.ApiResponse

/**
 * 删除混音组合成功回调
 */
class RemixPlayDeleteObserver(
    private val activity: RemixPlayActivity
) : (ApiResponse<*>) -> Unit {
    override fun invoke(apiResponse: ApiResponse<*>) {
        Log.d("RemixPlayActivity", "删除混音组合成功，返回数据: ${MyApplication.gson.toJson(apiResponse)}")
        activity.savedMixId = null
        activity.updateLikeButton()
    }
}
