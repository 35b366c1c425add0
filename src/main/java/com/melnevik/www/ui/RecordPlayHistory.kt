package com.melnevik.www.ui

import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.utils.PlayHistoryUtil

// Adds the playlist to the play history
private suspend fun recordPlayHistory(pl: PlaylistBean) {
    // Suspends, so it must be called from a coroutine.
    PlayHistoryUtil.addPlayHistory(pl)
}
