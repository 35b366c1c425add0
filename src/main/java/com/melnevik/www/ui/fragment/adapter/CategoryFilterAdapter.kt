/*
 * Shows category chips with exactly one highlighted: the "all" entry when nothing is chosen,
 * otherwise the chosen category. Taps are only reported to the caller; the highlight changes only
 * when the caller calls setSelectedCategory.
 */
package com.melnevik.www.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.melnevik.www.R
import com.melnevik.www.databinding.ItemCategoryFilterBinding

/**
 * 混音分类筛选适配器
 * 选中为 null 时高亮"全部"；再次点击已选中的分类则取消选中，回到"全部"
 */
class CategoryFilterAdapter(
    private val categories: MutableList<String>,
    private val onItemClick: (String) -> Unit,
    private val allCategory: String
) : RecyclerView.Adapter<CategoryFilterAdapter.ViewHolder>() {

    /**
     * null stands for the "all" entry.
     */
    private var selectedCategory: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemCategoryFilterBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_category_filter,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(categories[position])
    }

    override fun getItemCount(): Int = categories.size

    fun setSelectedCategory(category: String?) {
        selectedCategory = category
        // Every row is redrawn because the previously highlighted row is not tracked.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemCategoryFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(category: String) {
            // When selectedCategory is null, only the allCategory row is selected. When it is
            // "Rain", only the row equal to "Rain" is selected.
            val isSelected = if (category == allCategory) selectedCategory == null else category == selectedCategory
            binding.category = category
            binding.isSelected = isSelected
            binding.root.setOnClickListener {
                // Tapping the selected chip, including "all", reports allCategory; tapping any
                // other chip reports that chip's category.
                onItemClick(if (isSelected) allCategory else category)
            }
            binding.executePendingBindings()
        }
    }
}
