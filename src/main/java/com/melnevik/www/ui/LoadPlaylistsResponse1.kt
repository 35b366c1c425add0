/*
 * Callback for the first playlist-list request that calls parseResponse with a fresh
 * LoadPlaylistsSuccess1 as the success callback and LoadPlaylistsErrorIgnore1 as the error
 * callback.
 */
package com.melnevik.www.ui

import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 加载歌单列表结果1
 */
internal class LoadPlaylistsResponse1(
    private val activity: PlayActivity
) : (ApiResponse<List<PlaylistBean>>) -> Unit {
    override fun invoke(apiResp: ApiResponse<List<PlaylistBean>>) {
        parseResponse(activity, apiResp, LoadPlaylistsSuccess1(activity), LoadPlaylistsErrorIgnore1)
    }
}
