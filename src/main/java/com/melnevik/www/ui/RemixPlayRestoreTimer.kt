/*
 * Counts the restored timer down in one-second ticks, writing mm:ss into tvTimerTime while the
 * activity is alive; on finish it calls pauseAll on the mixer and resets the activity's timer
 * state.
 */
package com.melnevik.www.ui

import android.os.CountDownTimer
import android.util.Log

/**
 * 恢复定时器的倒计时类
 */
class RemixPlayRestoreTimer(
    millisInFuture: Long,
    private val activity: RemixPlayActivity
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val minutes = (millisUntilFinished / 60000).toInt()
        // Minutes are not wrapped at 60: 125000 ms shows "02:05", and 5400000 ms shows "90:00".
        val seconds = ((millisUntilFinished / 1000) % 60).toInt()
        val timeText = String.format("%02d:%02d", minutes, seconds)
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
