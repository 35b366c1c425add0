/*
 * Callback that switches the activity to playlistC, then clears the drag-animation flag.
 */
package com.melnevik.www.ui

private class DragSwitchToPlaylistC(private val activity: PlayActivity) : () -> Unit {
    override fun invoke() {
        activity.switchToView(activity.playlistC)
        activity.isDragAnimating = false
    }
}
