/*
 * Error-message handler for the second playlist-list load that drops the message unused.
 */
package com.melnevik.www.ui

/**
 * 加载歌单列表失败2（忽略）
 */
internal object LoadPlaylistsErrorIgnore2 : (String) -> Unit {
    override fun invoke(errorMsg: String) = Unit
}
