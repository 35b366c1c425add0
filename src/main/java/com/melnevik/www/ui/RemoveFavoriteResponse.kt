/*
 * Handles the remove-favorite response by calling parseResponse with the activity and two
 * callbacks.
 */
package com.melnevik.www.ui

import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse

/**
 * 取消收藏接口请求结果
 */
internal class RemoveFavoriteResponse(
    private val activity: PlayActivity
) : (ApiResponse<*>) -> Unit {
    override fun invoke(resp: ApiResponse<*>) {
        // A new RemoveFavoriteSuccess is made for each response, and error text goes to
        // RemoveFavoriteErrorToast.
        parseResponse(activity, resp, RemoveFavoriteSuccess(activity), RemoveFavoriteErrorToast)
    }
}
