package com.melnevik.www.net.bean.entity

/**
 * 睡眠声音列表项数据
 */
data class SleepSoundBean(
    val id: String,
    val name: String,
    val iconUrl: String,
    val audioUrl: String,
    val sortOrder: Int,
    val category: String
)
