/*
 * Stores the third playlist-list result in PlayActivity, finds the current index, updates
 * playlistManager and refreshes the loop data.
 */
package com.melnevik.www.ui

import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 加载歌单列表成功3
 */
internal class LoadPlaylistsSuccess3(
    private val activity: PlayActivity
) : (List<PlaylistBean>?) -> Unit {
    /**
     * A null payload leaves allPlaylists empty rather than null, and the index search and manager
     * update both read the list just assigned.
     */
    override fun invoke(playlists: List<PlaylistBean>?) {
        // 设置所有歌单列表
        activity.allPlaylists = playlists ?: emptyList()

        // 更新当前歌单索引
        activity.findCurrentPlaylistIndex()

        // 更新播放器管理器中的数据
        activity.playlistManager.updatePlaylistAndIndex(
            activity.playlist,
            activity.allPlaylists,
            activity.currentPlaylistIndex
        )

        // 刷新循环数据和位置
        activity.refreshLoopDataAndPosition()
    }
}
