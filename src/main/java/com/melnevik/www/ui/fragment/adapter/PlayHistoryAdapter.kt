/*
 * Renders played playlists from item_playlist_history. Each bind hands the bean to the
 * data-binding layout, loads the cover with Glide, paints a bottom mask tinted with the playlist's
 * color, fills the duration text and wires taps to the optional callback. The color and duration
 * helpers are private to the holder and fall back to fixed results instead of throwing, so missing
 * or malformed data still yields a drawn row. updateData rewrites the list given to the
 * constructor and redraws everything.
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
import com.melnevik.www.databinding.ItemPlaylistHistoryBinding
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 播放历史适配器 - 使用item_playlist_history布局
 */
class PlayHistoryAdapter(
    private val playlists: MutableList<PlaylistBean>,
    private val onItemClick: ((PlaylistBean) -> Unit)? = null
) : RecyclerView.Adapter<PlayHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemPlaylistHistoryBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(playlist: PlaylistBean) {
            binding.playlist = playlist

            // 使用Glide加载封面图
            Glide.with(binding.root.context)
                .load(playlist.coverUrl)
                .centerCrop()
                .into(binding.ivCover)

            // 根据 playlist['color'] 生成底部渐变色遮罩
            val baseColor = parsePlaylistColor(playlist.color)
            // Only the red, green and blue channels are kept; any alpha in the parsed color is
            // dropped and replaced by the gradient's own alpha steps.
            val r = Color.red(baseColor)
            val g = Color.green(baseColor)
            val b = Color.blue(baseColor)
            
            // GradientDrawable spaces these 11 stops evenly from top to bottom, so alpha climbs
            // from 0 at the top to 153 (of 255) at the halfway stop and stays there down to the
            // bottom edge.
            val gradientColors = intArrayOf(
                Color.argb(0, r, g, b),
                Color.argb(76, r, g, b),
                Color.argb(95, r, g, b),
                Color.argb(114, r, g, b),
                Color.argb(133, r, g, b),
                Color.argb(153, r, g, b),
                Color.argb(153, r, g, b),
                Color.argb(153, r, g, b),
                Color.argb(153, r, g, b),
                Color.argb(153, r, g, b),
                Color.argb(153, r, g, b)
            )
            
            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors
            )
            
            // A new drawable is built on every bind, so a recycled row never keeps the previous
            // playlist's tint.
            binding.llMask.background = gradientDrawable

            // 显示歌单时长 duration
            binding.tvDuration.text = formatDuration(playlist.duration)

            // 设置点击事件
            binding.root.setOnClickListener {
                onItemClick?.invoke(playlist)
            }
        }

        private fun parsePlaylistColor(colorString: String?): Int {
            // Null, empty or blank input goes straight to the fallback color. Otherwise a missing
            // # is added, so "FF5500" parses as "#FF5500", while "red" becomes "#red", which
            // parseColor rejects, and the catch returns the same fallback.
            if (colorString.isNullOrBlank()) {
                return Color.parseColor("#1A1A2E")
            }
            
            return try {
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
            // Integer division drops the remainder: 45 gives "45秒", 150 gives 2 and so "2分钟", and
            // null, 0 or a negative value gives "0秒".
            val minutes = seconds / 60
            return if (minutes < 1) {
                "${seconds}秒"
            } else {
                "${minutes}分钟"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemPlaylistHistoryBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_playlist_history,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(playlists[position])
    }

    override fun getItemCount(): Int = playlists.size

    fun updateData(newPlaylists: List<PlaylistBean>) {
        playlists.clear()
        playlists.addAll(newPlaylists)
        notifyDataSetChanged()
    }
}
