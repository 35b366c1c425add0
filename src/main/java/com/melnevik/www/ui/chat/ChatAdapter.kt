/*
 * Shows chat messages in a list whose rows use one of two layouts, chosen by who sent each
 * message. The adapter reads from the caller's shared list and has no method of its own for adding
 * rows. updateMessageContent changes one row's text in place and redraws only that row.
 */
package com.melnevik.www.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnevik.www.R

/**
 * 聊天消息适配器：用户消息靠右，AI 回复靠左
 */
class ChatAdapter(
    private val messages: MutableList<ChatMessage>
) : RecyclerView.Adapter<ChatAdapter.MessageViewHolder>() {

    /**
     * These view type values choose the layout in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_USER = 0
        private const val TYPE_AI = 1
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both row layouts must contain a TextView with the id tv_message.
         */
        private val tvMessage: TextView = itemView.findViewById(R.id.tv_message)

        fun bind(message: ChatMessage) {
            tvMessage.text = message.content
        }
    }

    /**
     * User messages get TYPE_USER; every other message gets TYPE_AI.
     */
    override fun getItemViewType(position: Int): Int =
        if (messages[position].isUser) TYPE_USER else TYPE_AI

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layoutId = if (viewType == TYPE_USER) R.layout.item_chat_message_user else R.layout.item_chat_message_ai
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Replaces the text of the row at index (the streaming reply) in the shared list and redraws
     * only that row. An index outside the list is ignored.
     */
    fun updateMessageContent(index: Int, content: String) {
        if (index !in messages.indices) return
        messages[index].content = content
        notifyItemChanged(index)
    }
}
