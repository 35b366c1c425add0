package com.melnevik.www.net.bean.entity

/**
 * 音频项
 */
data class SoundItemVO(
    val soundId: Long,
    val soundName: String,
    val iconUrl: String,
    val audioUrl: String,
    val volume: Double
)
