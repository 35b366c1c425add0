/*
 * Renders playlist rows from item_playlist along the same bind path as the history list:
 * data-binding variable, Glide cover, color-tinted bottom mask, duration text, then the tap
 * listener. It differs in three ways. The Glide request uses transparent placeholder and error
 * images. Binding is bounds-checked. The click callback takes a second flag argument. updateData
 * mutates the list handed to the constructor and redraws every row.
 */
package com.melnevik.www.ui.fragment.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemPlaylistBinding
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 歌单列表适配器 - 使用item_playlist布局，支持渐变色遮罩
 */
class PlaylistAdapter(
    private val playlists: MutableList<PlaylistBean>,
    private val onItemClick: ((PlaylistBean, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<PlaylistAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(private val binding: ItemPlaylistBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(playlist: PlaylistBean) {
            binding.playlist = playlist

            // 使用Glide加载封面图
            Glide.with(binding.root.context)
                .load(playlist.coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  // 自动缓存策略
                .skipMemoryCache(false)  // 使用内存缓存
                .dontAnimate()  // 禁用动画
                .placeholder(android.R.color.transparent)  // 占位图
                .error(android.R.color.transparent)  // 错误占位图
                .centerCrop()
                .into(binding.ivCover)

            // 根据 playlist['color'] 生成底部渐变色遮罩
            val baseColor = parsePlaylistColor(playlist.color)
            // The parsed color's alpha is discarded here; every stop below reuses these RGB values
            // with its own alpha.
            val r = Color.red(baseColor)
            val g = Color.green(baseColor)
            val b = Color.blue(baseColor)
            
            // 生成从上到下的渐变色（透明到半透明）
            val gradientColors = intArrayOf(
                Color.argb(0, r, g, b),      // 顶部完全透明
                Color.argb(76, r, g, b),     // 逐渐变浓
                Color.argb(95, r, g, b),     // 逐渐变浓
                Color.argb(114, r, g, b),    // 逐渐变浓
                Color.argb(133, r, g, b),    // 逐渐变浓
                Color.argb(153, r, g, b),    // 底部较不透明
                Color.argb(153, r, g, b),    // 底部保持
                Color.argb(153, r, g, b),    // 底部保持
                Color.argb(153, r, g, b),    // 底部保持
                Color.argb(153, r, g, b),    // 底部保持
                Color.argb(153, r, g, b)    // 底部保持
            )
            
            // With 11 evenly spaced stops, stop i sits at i/10 of the height. Alpha rises 0, 76,
            // 95, 114, 133 through the top 40% and holds at 153 from the 50% mark to the bottom. A
            // fresh drawable is built for every bind.
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors
            )
            
            binding.llMask.background = gradientDrawable

            // 显示歌单时长 duration
            binding.tvDuration.text = formatDuration(playlist.duration)

            // 设置点击事件
            binding.root.setOnClickListener {
                // This row tap always passes false as the flag.
                onItemClick?.invoke(playlist, false)
            }
        }

        /**
         * 解析歌单颜色，缺少 # 前缀时自动补上
         */
        private fun parsePlaylistColor(colorString: String?): Int {
            // Blank or null input and anything parseColor rejects after a # is prefixed, for
            // example "red" turned into "#red", all resolve to the same fallback color.
            if (colorString.isNullOrBlank()) {
                return Color.parseColor("#1A1A2E")
            }
            
            return try {
                // 没有 # 前缀时补上
                val colorHex = if (!colorString.startsWith("#")) {
                    "#$colorString"
                } else {
                    colorString
                }
                Color.parseColor(colorHex)
            } catch (e: Exception) {
                Color.parseColor("#1A1A2E")
            }
        }

        /**
         * 格式化时长（不足一分钟显示秒，否则显示分钟）
         */
        private fun formatDuration(seconds: Int?): String {
            if (seconds == null || seconds <= 0) {
                return "0秒"
            }
            // Minutes are rounded down: 90 seconds shows "1分钟", 59 shows "59秒".
            val minutes = seconds / 60
            return if (minutes < 1) {
                "${seconds}秒"
            } else {
                "${minutes}分钟"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = DataBindingUtil.inflate<ItemPlaylistBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_playlist,
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A position at or past the list size is skipped rather than throwing, so that holder
        // keeps whatever it displayed before.
        if (position < playlists.size) {
            holder.bind(playlists[position])
        }
    }

    override fun getItemCount(): Int = playlists.size

    fun updateData(newPlaylists: List<PlaylistBean>) {
        playlists.clear()
        // Passing the adapter's own list instance here empties it on clear, leaving nothing to add
        // back.
        playlists.addAll(newPlaylists)
        notifyDataSetChanged()
    }
}
