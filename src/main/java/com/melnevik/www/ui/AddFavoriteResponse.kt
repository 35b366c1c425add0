/*
 * Handles the add-favorite response by calling parseResponse with the activity, the response and
 * two callbacks.
 */
package com.melnevik.www.ui

import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse

/**
 * 添加收藏接口请求结果，解包响应交给全局解包助手
 */
internal class AddFavoriteResponse(
    private val activity: PlayActivity
) : (ApiResponse<*>) -> Unit {
    override fun invoke(resp: ApiResponse<*>) {
        // A new AddFavoriteSuccess bound to this activity is made on each call, and the error text
        // goes to the toast handler.
        parseResponse(activity, resp, AddFavoriteSuccess(activity), AddFavoriteErrorToast)
    }
}
