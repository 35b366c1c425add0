/*
 * Shows stories with the playlist item layout by turning each StoryBean into a PlaylistBean for
 * data binding. Each row loads its cover with Glide and lays a gradient mask tinted with the
 * story's background color over it. The MutableList passed in is the adapter's own backing store.
 * updateData replaces its contents in place and refreshes every row. Clicks are passed to
 * onItemClick.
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
import com.melnevik.www.net.bean.entity.StoryBean

class StoryAdapter(
    private val stories: MutableList<StoryBean>,
    private val onItemClick: ((StoryBean) -> Unit)? = null
) : RecyclerView.Adapter<StoryAdapter.ItemViewHolder>() {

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
        // Rows past the list's end are left unbound instead of throwing.
        if (position < stories.size) {
            holder.bind(stories[position])
        }
    }

    override fun getItemCount(): Int = stories.size

    fun updateData(newStories: List<StoryBean>) {
        // Copied first, as newStories may be the very list that clear empties.
        val items = newStories.toList()
        stories.clear()
        stories.addAll(items)
        // Every row is redrawn, with no diffing.
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(
        private val binding: ItemPlaylistBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(story: StoryBean) {
            // The arguments are positional. Fields a story lacks get empty strings or null, and
            // minutes become seconds, so 5 becomes 300.
            val playlistBean = PlaylistBean(
                story.id,
                story.title,
                story.coverUrl,
                "",
                story.backgroundColor,
                null,
                "",
                story.durationMinutes * 60
            )

            binding.playlist = playlistBean

            // Transparent placeholder and error images mean nothing shows while loading or after a
            // failure.
            Glide.with(binding.root.context)
                .load(story.coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false)
                .dontAnimate()
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .centerCrop()
                .into(binding.ivCover)

            val bgColor = parseStoryColor(story.backgroundColor)

            // Only the RGB channels are kept, and any alpha in the story color is replaced by the
            // stop alphas below.
            val r = Color.red(bgColor)
            val g = Color.green(bgColor)
            val b = Color.blue(bgColor)

            // Eleven evenly spaced stops run from top to bottom. Alpha rises from 0 through 76,
            // 95, 114 and 133 to 153 by the sixth stop, the midpoint. It then holds at 153, about
            // 60% opacity, down to the bottom edge.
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
            val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors)
            binding.llMask.background = gradient

            binding.tvDuration.text = formatDuration(story.durationMinutes)

            binding.root.setOnClickListener {
                onItemClick?.invoke(story)
            }
        }
    }

    private fun parseStoryColor(color: String?): Int {
        // A null or blank color falls back to a fixed dark color.
        if (color.isNullOrBlank()) {
            return Color.parseColor("#1A1A2E")
        }
        return try {
            // A bare hex such as FF0000 gets a leading "#". Any string parseColor rejects is
            // caught and falls back to the same dark color.
            val hexColor = if (color.startsWith("#")) color else "#$color"
            Color.parseColor(hexColor)
        } catch (e: Exception) {
            Color.parseColor("#1A1A2E")
        }
    }

    private fun formatDuration(minutes: Int): String {
        // Zero or negative minutes show as "0分钟", and any other value is printed as it is, so 12
        // gives "12分钟".
        if (minutes <= 0) return "0分钟"
        return "${minutes}分钟"
    }
}
