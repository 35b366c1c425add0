/*
 * Wraps a single chat message's content, which defaults to null.
 */
package com.melnevik.www.net.bean.entity

data class ChatMessageBean(
    val content: String? = null
)
