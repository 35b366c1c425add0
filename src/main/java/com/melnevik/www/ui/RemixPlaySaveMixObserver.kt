/*
 * Handles a successful save request: logs the response as JSON and lets parseResponse send it to a
 * success branch or a failure branch.
 */
package com.melnevik.www.ui

import android.util.Log
import com.melnevik.www.app.MyApplication
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppUserSoundMix

/**
 * 保存混音组合成功回调
 */
class RemixPlaySaveMixObserver(
    private val activity: RemixPlayActivity
) : (ApiResponse<AppUserSoundMix>) -> Unit {
    override fun invoke(apiResponse: ApiResponse<AppUserSoundMix>) {
        Log.d("RemixPlayActivity", "保存混音组合成功，返回数据: ${MyApplication.gson.toJson(apiResponse)}")
        activity.parseResponse(apiResponse, { response ->
            if (response != null) {
                activity.savedMixId = response.id
                activity.updateLikeButton()
            }
        }, {
            activity.updateLikeButton()
        })
    }
}
