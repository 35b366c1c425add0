/*
 * Counts down once a second and writes the remaining time as mm:ss into the activity. It refreshes
 * the display only while the activity is alive. On finish it pauses playback if playing, then
 * clears the timer fields and the stored timer state.
 */
package com.melnevik.www.ui

import android.os.CountDownTimer

class RestoreTimerCountDown(private val activity: PlayActivity, timeInMillis: Long) : CountDownTimer(timeInMillis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Minutes are not wrapped at 60. For example, 4,205,000 ms gives 70 minutes and 5 seconds,
        // shown as "70:05".
        val minutes = (millisUntilFinished / (1000 * 60)).toInt()
        val seconds = ((millisUntilFinished / 1000) % 60).toInt()
        val timeText = String.format("%02d:%02d", minutes, seconds)
        activity.currentTimerText = timeText
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.updateTimerDisplay()
        }
    }
    override fun onFinish() {
        if (activity.playlistManager.isPlaying) {
            activity.playlistManager.pause()
            activity.isPlaying = false
            activity.updatePlayPauseButton()
        }
        activity.currentTimerMinutes = 0
        activity.currentTimerText = ""
        activity.updateTimerDisplay()
        activity.clearTimerState()
    }
}
