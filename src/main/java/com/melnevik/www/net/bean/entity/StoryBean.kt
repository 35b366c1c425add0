package com.melnevik.www.net.bean.entity

/**
 * 故事列表响应数据
 */
data class StoryBean(
    val id: Long,
    val title: String,
    val coverUrl: String,
    val durationMinutes: Int,
    val backgroundColor: String?,
    val isFavorite: Boolean? = null
)
