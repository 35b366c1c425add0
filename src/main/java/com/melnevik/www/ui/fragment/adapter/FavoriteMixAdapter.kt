/*
 * Shows favorited sound mixes as cards, each with a background color picked by row position, a row
 * of sound icons and a line of sound names joined by " | ". The adapter works on the list the
 * caller passes in: updateData empties and refills that same list, then redraws every row. Each
 * bind rebuilds the icon row from scratch. Taps hand the bound mix to the optional callback.
 */
package com.melnevik.www.ui.fragment.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemFavoriteMixBinding
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO

/**
 * 收藏的混音列表的适配器
 */
class FavoriteMixAdapter(
    private val mixes: MutableList<AppUserSoundMixVO>,
    private val onItemClick: ((AppUserSoundMixVO) -> Unit)? = null
) : RecyclerView.Adapter<FavoriteMixAdapter.ViewHolder>() {

    /**
     * Colors cycle by row position. With eight entries, row 9 uses index 9 % 8 = 1, so every ninth
     * row repeats a color.
     */
    private val backgroundColors = arrayOf(
        "#473692", "#4926C2", "#391E58", "#884D93",
        "#5E388D", "#824724", "#2A5A36", "#302076"
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemFavoriteMixBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_favorite_mix, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mixes[position], position)
    }

    override fun getItemCount(): Int = mixes.size

    /**
     * Replaces the contents in place rather than swapping the reference, so the caller's list
     * changes too. notifyDataSetChanged then rebinds all visible rows.
     */
    fun updateData(newMixes: List<AppUserSoundMixVO>) {
        mixes.clear()
        mixes.addAll(newMixes)
        notifyDataSetChanged()
    }

    /**
     * Inner, so holders can read backgroundColors and onItemClick from the adapter.
     */
    inner class ViewHolder(private val binding: ItemFavoriteMixBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The position is used only to choose the card color. The root must be a CardView or the
         * cast fails.
         */
        fun bind(mix: AppUserSoundMixVO, position: Int) {
            binding.mix = mix

            // 设置背景色
            val bgColor = backgroundColors[position % backgroundColors.size]
            (binding.root as CardView).setCardBackgroundColor(Color.parseColor(bgColor))

            // 设置声音图标
            binding.llSoundIcons.removeAllViews()
            // One ImageView per sound. Clearing the row just above stops recycled holders from
            // keeping icons from an earlier mix.
            mix.sounds.forEach { sound ->
                val imageView = ImageView(binding.root.context).apply {
                    // Converts 23dp to pixels. At density 3 that is 69px square, and the 10dp end
                    // margin becomes 30px.
                    val size = (23 * binding.root.context.resources.displayMetrics.density).toInt()
                    layoutParams = ViewGroup.MarginLayoutParams(
                        size, size
                    ).apply {
                        marginEnd = (10 * binding.root.context.resources.displayMetrics.density).toInt()
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }

                // Glide loads the icon asynchronously into the new view, which is added to the row
                // right after.
                Glide.with(binding.root.context)
                    .load(sound.iconUrl)
                    .into(imageView)

                binding.llSoundIcons.addView(imageView)
            }

            // 设置声音名称
            binding.tvSoundNames.text = mix.sounds.joinToString(" | ") { it.soundName }

            // 点击事件
            binding.root.setOnClickListener {
                // When no callback was given, the tap does nothing.
                onItemClick?.invoke(mix)
            }
        }
    }
}
