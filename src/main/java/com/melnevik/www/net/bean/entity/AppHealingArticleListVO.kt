/*
 * Holds an article list entry; only id is required, every other field defaults to null.
 */
package com.melnevik.www.net.bean.entity

data class AppHealingArticleListVO(
    val id: Long,
    val coverUrl: String? = null,
    val title: String? = null,
    val summary: String? = null
)
