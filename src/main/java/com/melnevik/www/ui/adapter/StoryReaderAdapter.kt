/*
 * Lists voice actors with their avatars and marks one as selected. The adapter keeps the selected
 * index itself, redraws the old and new rows on a tap, and reports the tapped item to the caller.
 */
package com.melnevik.www.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemStoryReaderBinding
import com.melnevik.www.net.bean.entity.VoiceItemBean

/**
 * 故事读者（配音员）适配器，默认选中第一个读者
 */
class StoryReaderAdapter(
    private val items: List<VoiceItemBean>,
    private val onItemClick: (VoiceItemBean) -> Unit
) : RecyclerView.Adapter<StoryReaderAdapter.ViewHolder>() {

    /**
     * Index into items; 0 means the first reader is highlighted before any tap.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemStoryReaderBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_story_reader,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The selection is recomputed on every bind, so recycled rows never keep a stale
        // highlight.
        holder.bind(items[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemStoryReaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: VoiceItemBean, selected: Boolean) {
            binding.item = item

            // 加载头像
            Glide.with(binding.root.context)
                .load(item.voiceActorAvatarUrl)
                .circleCrop()
                .into(binding.ivAvatar)

            // 选中的读者完全不透明，其余半透明
            binding.root.isSelected = selected
            binding.root.alpha = if (selected) 1f else 0.5f

            binding.root.setOnClickListener {
                // The position is read when the click happens rather than captured at bind time,
                // because rows can move after binding.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val previous = selectedPosition
                selectedPosition = position
                // Only the two affected rows are redrawn. Tapping the already-selected row redraws
                // it again and still calls onItemClick.
                notifyItemChanged(previous)
                notifyItemChanged(position)
                onItemClick(items[position])
            }

            // Applies the data binding immediately so the row is drawn correctly in this layout
            // pass.
            binding.executePendingBindings()
        }
    }
}
