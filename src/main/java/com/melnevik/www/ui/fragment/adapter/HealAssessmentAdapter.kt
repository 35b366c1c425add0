/*
 * Lists healing assessments. Data binding fills the fields and Glide loads the cover, with a
 * shared placeholder shown while loading and when loading fails. updateData clears and refills the
 * backing list, which is the caller's or a default empty one, then redraws all rows. Clicks pass
 * through NoDoubleClickListener so rapid repeat taps are dropped before the optional callback
 * receives the assessment.
 */
package com.melnevik.www.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemHealAssessmentBinding
import com.melnevik.www.net.bean.entity.AppAssessmentListVO
import com.melnevik.www.utils.NoDoubleClickListener

/**
 * 疗愈测评适配器
 */
class HealAssessmentAdapter(
    private val items: MutableList<AppAssessmentListVO> = mutableListOf(),
    private val onItemClick: ((AppAssessmentListVO) -> Unit)? = null
) : RecyclerView.Adapter<HealAssessmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemHealAssessmentBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_heal_assessment,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The list is mutated in place rather than replaced. The full-set notification then rebinds
     * every visible row.
     */
    fun updateData(newItems: List<AppAssessmentListVO>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemHealAssessmentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Rebinding replaces the click listener, so each recycled row invokes the callback with
         * the assessment it currently displays.
         */
        fun bind(item: AppAssessmentListVO) {
            binding.item = item

            // 加载封面
            Glide.with(binding.root.context)
                .load(item.coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .placeholder(R.mipmap.heal_cover_placeholder)
                .error(R.mipmap.heal_cover_placeholder)
                .centerCrop()
                .into(binding.ivCover)

            // 点击防抖
            binding.root.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: android.view.View) {
                    // When no callback was given, the tap does nothing.
                    onItemClick?.invoke(item)
                }
            })

            // Flushes pending bindings immediately so a reused row does not show stale fields from
            // its previous assessment for one frame.
            binding.executePendingBindings()
        }
    }
}
