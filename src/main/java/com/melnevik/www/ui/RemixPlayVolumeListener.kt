/*
 * Turns a user's drag on one sound's SeekBar into a volume, records it in the shared map and
 * applies it to the mixer.
 */
package com.melnevik.www.ui

import android.widget.SeekBar

/**
 * 音量SeekBar拖动监听器
 */
class RemixPlayVolumeListener(
    private val audioVolumes: MutableMap<String, Float>,
    private val audioId: String,
    private val activity: RemixPlayActivity
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress 75 gives 0.75; because of the fromUser check, setProgress calls made in
            // code change nothing here.
            val volume = progress / 100f
            audioVolumes[audioId] = volume
            activity.audioMixerManager.setVolume(audioId, volume)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
