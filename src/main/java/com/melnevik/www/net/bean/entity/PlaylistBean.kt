package com.melnevik.www.net.bean.entity

/**
 * 歌单列表响应数据
 */
data class PlaylistBean(
    val id: Long,
    val title: String,
    val coverUrl: String,
    val audioUrl: String,
    val color: String?,
    val isFavorite: Boolean?,
    val createTime: String = "",
    val duration: Int? = null,
    val subtitleUrl: String? = null
)
