/*
 * Marks the activity as seeking while the thumb is dragged and seeks the playlist only on release.
 * It ignores intermediate progress and restarts the auto-hide timer at both ends.
 */
package com.melnevik.www.ui

import android.widget.SeekBar

private class PlayerSeekBarListener(private val activity: PlayActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        activity.isSeeking = true
        activity.resetAutoHideTimer()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.isSeeking = false
        activity.playlistManager.seekTo(seekBar?.progress ?: 0)
        activity.resetAutoHideTimer()
    }
}
