/*
 * Shows sleep sounds in a RecyclerView whose list is diffed off the main thread by
 * AsyncListDiffer, and marks up to four selected sounds, each with its own numbered checked
 * background. Selection lives in three structures that setSelected and clearSelected keep in step:
 * a set for lookups, a list in selection order, and a map from id to slot 0–3. Each change
 * notifies only the affected rows, and bind then reads the slot map to pick the background. A
 * click only passes the bean to onItemClick and never changes selection itself.
 */
package com.melnevik.www.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melnevik.www.R
import com.melnevik.www.databinding.ItemSleepSoundBinding
import com.melnevik.www.net.bean.entity.SleepSoundBean

class SleepSoundAdapter(
    initialList: List<SleepSoundBean> = emptyList(),
    private val onItemClick: ((SleepSoundBean) -> Unit)? = null
) : RecyclerView.Adapter<SleepSoundAdapter.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The id is the hash of the bean's id widened to Long, and an out-of-range position or a
        // null id gives -1.
        return differ.currentList.getOrNull(position)?.id?.hashCode()?.toLong() ?: -1
    }

    private val differ = AsyncListDiffer(this, SleepSoundItemCallback())
    /**
     * Membership test used by bind and isSelected.
     */
    private val selectedAudioIds = mutableSetOf<String>()
    /**
     * Oldest selection first, so when four are held the next add evicts index 0.
     */
    private val selectedOrder = mutableListOf<String>()
    /**
     * Slots are not renumbered on deselect. A later add takes the lowest slot no selected id holds.
     */
    private val audioIdToSlot = mutableMapOf<String, Int>()

    init {
        // A copy is submitted so the differ never compares against a list the caller keeps
        // mutating.
        differ.submitList(initialList.toList())
    }

    private class SleepSoundItemCallback : DiffUtil.ItemCallback<SleepSoundBean>() {
        override fun areItemsTheSame(old: SleepSoundBean, new: SleepSoundBean): Boolean =
            old.id == new.id

        /**
         * Only these six fields count, and when they all match an update does not rebind the row.
         */
        override fun areContentsTheSame(old: SleepSoundBean, new: SleepSoundBean): Boolean =
            old.id == new.id &&
            old.name == new.name &&
            old.iconUrl == new.iconUrl &&
            old.audioUrl == new.audioUrl &&
            old.sortOrder == new.sortOrder &&
            old.category == new.category
    }

    inner class ViewHolder(
        private val binding: ItemSleepSoundBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Per-holder caches that survive recycling and let repeat binds skip the Glide load and
         * the background reset. Because it starts null, a first bind with a null iconUrl loads
         * nothing.
         */
        private var currentIconUrl: String? = null
        private var lastBackgroundResId: Int = -1

        fun bind(sleepSound: SleepSoundBean) {
            binding.sleepSound = sleepSound
            val isSelected = selectedAudioIds.contains(sleepSound.id)
            updateSelectedState(isSelected, sleepSound.id)

            // 仅在iconUrl变化时重新加载图标
            val iconUrl = sleepSound.iconUrl
            if (currentIconUrl != iconUrl) {
                currentIconUrl = iconUrl
                Glide.with(binding.root.context)
                    .load(iconUrl)
                    .dontAnimate()
                    .into(binding.ivIcon)
            }

            binding.root.setOnClickListener {
                onItemClick?.invoke(sleepSound)
            }
        }

        private fun updateSelectedState(isSelected: Boolean, audioId: String?) {
            // Slot 0 maps to remix_checked_1 and slot 3 maps to remix_checked_4. An id that is
            // selected but has no slot falls back to the unchecked background.
            val backgroundResId = if (!isSelected || audioId == null) {
                R.mipmap.remix_unchecked_bg
            } else {
                when (audioIdToSlot[audioId]) {
                    null -> R.mipmap.remix_unchecked_bg
                    0 -> R.drawable.remix_checked_1
                    1 -> R.drawable.remix_checked_2
                    2 -> R.drawable.remix_checked_3
                    else -> R.drawable.remix_checked_4
                }
            }
            if (backgroundResId == lastBackgroundResId) {
                return
            }
            lastBackgroundResId = backgroundResId
            (binding.root as? ViewGroup)?.getChildAt(0)?.let { innerContent ->
                (innerContent as? ViewGroup)?.getChildAt(0)?.background = binding.root.context.getDrawable(backgroundResId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemSleepSoundBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_sleep_sound,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    override fun getItemCount(): Int = differ.currentList.size

    fun updateData(newSleepSounds: List<SleepSoundBean>) {
        differ.submitList(newSleepSounds.toList())
    }

    fun setSelected(audioId: String, isSelected: Boolean) {
        if (isSelected) {
            // add returns false for an id already selected, so a repeat changes no slot and
            // notifies nothing.
            if (selectedAudioIds.add(audioId)) {
                val slotIndex: Int
                // Example: A, B, C and D hold slots 0–3. Selecting E evicts A, and E takes A's
                // slot 0, leaving the order B, C, D, E.
                if (selectedOrder.size >= 4) {
                    val removedId = selectedOrder.removeAt(0)
                    selectedAudioIds.remove(removedId)
                    slotIndex = audioIdToSlot.remove(removedId) ?: 0
                    audioIdToSlot[audioId] = slotIndex
                    selectedOrder.add(audioId)

                    val removedIndex = differ.currentList.indexOfFirst { it.id == removedId }
                    // Rebinds the evicted row so its background returns to unchecked.
                    if (removedIndex >= 0) notifyItemChanged(removedIndex)
                } else {
                    // This takes the lowest free slot. With A in 0, B in 1 and C in 2, deselecting
                    // B and then adding D gives D slot 1.
                    slotIndex = (0 until 4).first { it !in audioIdToSlot.values }
                    audioIdToSlot[audioId] = slotIndex
                    selectedOrder.add(audioId)
                }

                // An id not in the current list stays selected, and bind shows it once that row
                // appears.
                val newIndex = differ.currentList.indexOfFirst { it.id == audioId }
                if (newIndex >= 0) notifyItemChanged(newIndex)
            }
        } else {
            selectedAudioIds.remove(audioId)
            selectedOrder.remove(audioId)
            audioIdToSlot.remove(audioId)
            val index = differ.currentList.indexOfFirst { it.id == audioId }
            if (index >= 0) notifyItemChanged(index)
        }
    }

    fun clearSelected() {
        // Snapshot taken before clearing so the old rows can still be found and rebound.
        val previouslySelected = selectedOrder.toList()
        selectedAudioIds.clear()
        selectedOrder.clear()
        audioIdToSlot.clear()
        previouslySelected.forEach { audioId ->
            val index = differ.currentList.indexOfFirst { it.id == audioId }
            if (index >= 0) notifyItemChanged(index)
        }
    }

    fun isSelected(audioId: String): Boolean = selectedAudioIds.contains(audioId)
}
