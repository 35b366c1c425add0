/*
 * Error-message handler for the first playlist-list load that ignores the message.
 */
package com.melnevik.www.ui

/**
 * 加载歌单列表失败1
 * 不做处理
 */
internal object LoadPlaylistsErrorIgnore1 : (String) -> Unit {
    override fun invoke(msg: String) = Unit
}
