/*
 * Renders search hits with the same item_playlist row as the playlist list: bean into the
 * data-binding layout, Glide cover, tinted bottom mask, duration text and a single-argument tap
 * callback. Its mask uses five stops instead of eleven. Binding has no bounds check, so the list
 * must not shrink without updateData being called.
 */
package com.melnevik.www.ui.fragment.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemPlaylistBinding
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 搜索结果适配器 - 使用item_playlist布局，支持渐变色遮罩
 */
class SearchResultAdapter(
    private val playlists: MutableList<PlaylistBean>,
    private val onItemClick: ((PlaylistBean) -> Unit)? = null
) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemPlaylistBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(playlist: PlaylistBean) {
            binding.playlist = playlist

            // 使用Glide加载封面图
            Glide.with(binding.root.context)
                .load(playlist.coverUrl)
                .centerCrop()
                .into(binding.ivCover)

            // 根据 playlist['color'] 生成底部渐变色遮罩
            val baseColor = parsePlaylistColor(playlist.color)
            // Only RGB survives from the parsed color; each mask stop supplies its own alpha.
            val r = Color.red(baseColor)
            val g = Color.green(baseColor)
            val b = Color.blue(baseColor)
            
            // 生成从上到下的渐变色（透明到半透明）
            val gradientColors = intArrayOf(
                Color.argb(0, r, g, b),      // 顶部完全透明
                Color.argb(76, r, g, b),     // 逐渐变浓
                Color.argb(76, r, g, b),     // 逐渐变浓
                Color.argb(153, r, g, b),    // 底部较不透明
                Color.argb(153, r, g, b)     // 底部保持
            )
            
            // Five evenly spaced stops fall at 0, 25, 50, 75 and 100 percent of the height. Alpha
            // goes from 0 to 76 over the first quarter, holds at 76 to the middle, rises to 153 at
            // three quarters and holds there to the bottom.
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors
            )
            
            binding.llMask.background = gradientDrawable

            // 显示歌单时长 duration
            binding.tvDuration.text = formatDuration(playlist.duration)

            // 设置点击事件
            binding.root.setOnClickListener {
                onItemClick?.invoke(playlist)
            }
        }

        /**
         * 解析歌单颜色，缺少 # 前缀时自动补上
         */
        private fun parsePlaylistColor(colorString: String?): Int {
            // Null or blank input and any value that fails to parse after a # is prefixed both
            // resolve to the same fallback color.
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
            // Integer division: 119 seconds shows "1分钟", 30 shows "30秒".
            val minutes = seconds / 60
            return if (minutes < 1) {
                "${seconds}秒"
            } else {
                "${minutes}分钟"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemPlaylistBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_playlist,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes the list directly, so a position past its end throws IndexOutOfBoundsException.
        holder.bind(playlists[position])
    }

    override fun getItemCount(): Int = playlists.size

    fun updateData(newPlaylists: List<PlaylistBean>) {
        // The cleared list is the one passed to the constructor, so the caller's list changes too,
        // and passing that same instance empties it.
        playlists.clear()
        playlists.addAll(newPlaylists)
        notifyDataSetChanged()
    }
}
