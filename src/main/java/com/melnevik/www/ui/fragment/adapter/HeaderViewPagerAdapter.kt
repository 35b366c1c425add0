/*
 * Feeds a pager of playlist header pages that seems to loop endlessly. It reports 1000 times the
 * real item count and maps each position back to a playlist with modulo. getInitialPosition gives
 * a start point in the middle of that range, so the user can swipe far in both directions. Each
 * bound page's root is tagged with a prefix plus its adapter position so it can be found later.
 * updatePlaylists refills the shared list in place and redraws.
 */
package com.melnevik.www.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.melnevik.www.R
import com.melnevik.www.databinding.HeadviewHomeBinding
import com.melnevik.www.net.bean.entity.PlaylistBean

class HeaderViewPagerAdapter(
    private var playlists: MutableList<PlaylistBean>,
    private val onItemClick: ((PlaylistBean) -> Unit)?
) : RecyclerView.Adapter<HeaderViewPagerAdapter.HeaderPageViewHolder>() {

    companion object {
        // 页面标签前缀
        const val HEADER_PAGE_TAG_PREFIX = "header_page_"

        // 用于支持无限滚动的倍数
        private const val INFINITE_MULTIPLIER = 1000
    }

    /**
     * Inner, so the click listener can reach onItemClick. The binding is public so
     * onBindViewHolder can set the root tag.
     */
    inner class HeaderPageViewHolder(val binding: HeadviewHomeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(playlist: PlaylistBean) {
            // 使用 DataBinding 直接绑定数据
            binding.playlist = playlist

            // 注意：Glide 加载图片仍需在代码中处理（因为需要特殊的配置）
            Glide.with(binding.root.context)
                .load(playlist.coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .dontAnimate()
                .centerCrop()
                .into(binding.ivHeaderBackground)

            // 设置时长
            binding.tvHeaderDuration.text = formatDuration(playlist.duration)

            // 设置点击事件
            binding.root.setOnClickListener {
                onItemClick?.invoke(playlist)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderPageViewHolder {
        val binding = DataBindingUtil.inflate<HeadviewHomeBinding>(
            LayoutInflater.from(parent.context),
            R.layout.headview_home,
            parent,
            false
        )
        return HeaderPageViewHolder(binding)
    }

    /**
     * The tag uses the raw adapter position, not the data index. The repeated copies of one
     * playlist therefore get distinct tags, such as "header_page_2503".
     */
    override fun onBindViewHolder(holder: HeaderPageViewHolder, position: Int) {
        // 为每个页面设置唯一标签（使用适配器位置）
        holder.binding.root.tag = HEADER_PAGE_TAG_PREFIX + position

        // 使用相对位置获取数据
        if (playlists.isNotEmpty()) {
            // With 3 playlists, position 2503 gives 2503 % 3 = 1, the second playlist. The
            // emptiness check above prevents a modulo by zero.
            val pos = position % playlists.size
            holder.bind(playlists[pos])
        }
    }

    /**
     * 3 playlists report 3000 pages. An empty list reports 0, so nothing is shown.
     */
    override fun getItemCount(): Int {
        // 返回无限数量（实际上是一个很大的数字），以支持无限滚动
        // 数据变化时，RecyclerView 会通过 notifyDataSetChanged() 重新计算
        return if (playlists.isEmpty()) 0 else playlists.size * INFINITE_MULTIPLIER
    }

    /**
     * 获取实际的数据项数量（用于计算相对位置）
     */
    fun getRealItemCount(): Int {
        return playlists.size
    }

    /**
     * 获取初始显示位置
     * 在一个接近中间的位置，确保两个方向都有充足的无限循环空间
     */
    fun getInitialPosition(): Int {
        // An empty list has no pages, so 0 is returned.
        if (playlists.isEmpty()) return 0
        val itemCount = getItemCount()
        // 计算一个接近中间的位置（必须是 playlists.size 的倍数）
        val middlePos = itemCount / 2
        // The item count is size × 1000, so the middle is size × 500 and the remainder is zero.
        // With 3 playlists the start is 1500, which maps to index 0.
        return middlePos - (middlePos % getRealItemCount())
    }

    /**
     * 更新播放列表数据（支持动态更新）
     */
    fun updatePlaylists(newList: List<PlaylistBean>) {
        playlists.clear()
        playlists.addAll(newList)
        notifyDataSetChanged()
    }

    /**
     * 格式化播放时长（秒转换为易读格式）
     */
    private fun formatDuration(durationSeconds: Int?): String {
        // Null, zero and negative values all show as "0秒".
        if (durationSeconds == null || durationSeconds <= 0) return "0秒"

        return if (durationSeconds < 60) {
            "${durationSeconds}秒"
        } else {
            // Integer division drops the leftover seconds, so 125 becomes "2分钟".
            val minutes = durationSeconds / 60
            "${minutes}分钟"
        }
    }
}
