/*
 * Holds an article under a required id, with a nullable cover URL, title and markdown content.
 */
package com.melnevik.www.net.bean.entity

data class AppHealingArticleDetailVO(
    val id: Long,
    val coverUrl: String? = null,
    val title: String? = null,
    val contentMarkdown: String? = null,
)
