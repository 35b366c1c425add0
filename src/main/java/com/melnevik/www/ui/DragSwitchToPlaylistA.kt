/*
 * Callback that switches the activity to playlistA, then clears the drag-animation flag.
 */
package com.melnevik.www.ui

private class DragSwitchToPlaylistA(private val activity: PlayActivity) : () -> Unit {
    override fun invoke() {
        activity.switchToView(activity.playlistA)
        activity.isDragAnimating = false
    }
}
