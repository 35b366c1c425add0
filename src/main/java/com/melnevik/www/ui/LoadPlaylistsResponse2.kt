/*
 * Callback for the second playlist-list request that passes the response to parseResponse with
 * LoadPlaylistsSuccess2 for success and LoadPlaylistsErrorIgnore2 for errors.
 */
package com.melnevik.www.ui

import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 加载歌单列表回调2
 */
internal class LoadPlaylistsResponse2(
    private val activity: PlayActivity
) : (ApiResponse<List<PlaylistBean>>) -> Unit {
    override fun invoke(apiResp: ApiResponse<List<PlaylistBean>>) {
        parseResponse(activity, apiResp, LoadPlaylistsSuccess2(activity), LoadPlaylistsErrorIgnore2)
    }
}
