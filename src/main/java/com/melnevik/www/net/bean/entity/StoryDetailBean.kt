package com.melnevik.www.net.bean.entity

/**
 * 故事详情响应数据
 */
data class StoryDetailBean(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val summary: String,
    val durationMinutes: Int,
    val backgroundColor: String?,
    val voiceItems: List<VoiceItemBean>
)
