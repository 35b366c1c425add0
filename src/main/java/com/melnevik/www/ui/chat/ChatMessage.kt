package com.melnevik.www.ui.chat

/**
 * One row of the chat: the user's message or the assistant's reply. The reply's content is
 * replaced while it streams in.
 */
data class ChatMessage(
    var content: String,
    val isUser: Boolean
)
