/*
 * Shows keyword strings as tappable rows inflated from item_hot_keyword; each bind sets tv_keyword
 * and sends a tap to the optional callback with that string.
 */
package com.melnevik.www.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melnevik.www.R

/**
 * 热门关键词适配器
 */
class HotKeywordAdapter(
    private val keywords: MutableList<String>,
    private val onItemClick: ((String) -> Unit)? = null
) : RecyclerView.Adapter<HotKeywordAdapter.KeywordViewHolder>() {

    inner class KeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.tv_keyword)

        fun bind(keyword: String) {
            textView.text = keyword
            // The listener is replaced on every bind, so a recycled row reports the keyword it now
            // shows; with a null callback a tap does nothing.
            itemView.setOnClickListener {
                onItemClick?.invoke(keyword)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hot_keyword, parent, false)
        return KeywordViewHolder(view)
    }

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        holder.bind(keywords[position])
    }

    override fun getItemCount(): Int = keywords.size

    fun updateData(newKeywords: List<String>) {
        // The held list is the constructor's own list, so the caller sees this change; if that
        // same instance is passed in, clear empties it and nothing is added back.
        keywords.clear()
        keywords.addAll(newKeywords)
        notifyDataSetChanged()
    }
}
