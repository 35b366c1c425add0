/*
 * Network-failure handler for the second playlist-list load that takes no action.
 */
package com.melnevik.www.ui

import com.melnevik.www.net.NetException

/**
 * 加载歌单列表异常忽略2
 */
internal object LoadPlaylistsNetIgnore2 : (NetException) -> Unit {
    override fun invoke(e: NetException) = Unit
}
