/*
 * Callback for the third playlist-list request that hands the response to parseResponse, paired
 * with LoadPlaylistsSuccess3 and LoadPlaylistsErrorIgnore3.
 */
package com.melnevik.www.ui

import com.melnevik.www.ext.parseResponse
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 加载歌单列表结果3
 */
internal class LoadPlaylistsResponse3(
    private val activity: PlayActivity
) : (ApiResponse<List<PlaylistBean>>) -> Unit {
    override fun invoke(apiResp: ApiResponse<List<PlaylistBean>>) {
        parseResponse(activity, apiResp, LoadPlaylistsSuccess3(activity), LoadPlaylistsErrorIgnore3)
    }
}
