/*
 * Counts a chosen duration down once per second, showing mm:ss in tvTimerTime; when it ends, it
 * calls pauseAll on the mixer, marks playback stopped, zeroes currentTimerMinutes and clears the
 * saved timer state.
 */
package com.melnevik.www.ui

import android.os.CountDownTimer
import android.util.Log

/**
 * 定时器的倒计时类
 */
class RemixPlayStartTimer(
    millisInFuture: Long,
    private val activity: RemixPlayActivity
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val minutes = (millisUntilFinished / 60000).toInt()
        val seconds = ((millisUntilFinished / 1000) % 60).toInt()
        val timeText = String.format("%02d:%02d", minutes, seconds)
        // Ticks can still arrive while the activity is finishing, so the view is touched only
        // while it is alive; logging goes on regardless.
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.mDatabind.tvTimerTime.text = timeText
        }
        Log.d("RemixPlayActivity", "定时倒计时: ${minutes}分${seconds}秒")
    }

    override fun onFinish() {
        Log.d("RemixPlayActivity", "定时时间到，暂停播放")
        activity.audioMixerManager.pauseAll()
        activity.isPlaying = false
        activity.currentTimerMinutes = 0
        activity.updateTimerDisplay()
        activity.clearTimerState()
    }
}
