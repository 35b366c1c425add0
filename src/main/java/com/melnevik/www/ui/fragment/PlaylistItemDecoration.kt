package com.melnevik.www.ui.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 播放列表网格项装饰器 - 提供均匀的网格间距
 *
 * 用法：
 * ```
 * recyclerView.addItemDecoration(
 *     PlaylistItemDecoration(spanCount = 2, spacing = 16, includeEdge = true)
 * )
 * ```
 *
 * @param spanCount 列数，必须与 GridLayoutManager 的 spanCount 一致
 * @param spacing 间距大小
 * @param includeEdge 是否包含边缘间距
 */
class PlaylistItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean = true,
    private val headerBottomSpacing: Int = -1 // 专门为第一行顶部设置的间距，-1 表示使用正常的 spacing
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The column comes from the adapter position, so this assumes every item takes exactly one
        // span of a grid with spanCount columns.
        val column = position % spanCount

        // Example with spanCount = 2 and spacing = 16: column 0 gets left 16 and right 8, and
        // column 1 gets left 8 and right 16. The outer edges are 16 and the gap between columns is
        // 8 + 8 = 16.
        if (includeEdge) {
            // 包含边缘间距的计算：每一列都留出 spacing，中间分配
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
        } else {
            // 不包含边缘间距
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
        }

        // 上边距：第一行使用特殊的 headerBottomSpacing（如果设置了），其他行为 0
        if (position < spanCount) {
            // Only the first row, positions 0 to spanCount - 1, gets a top offset. A negative
            // headerBottomSpacing falls back to spacing.
            outRect.top = if (headerBottomSpacing >= 0) headerBottomSpacing else spacing
        } else {
            outRect.top = 0
        }

        // 底边距始终使用正常间距
        outRect.bottom = spacing
    }
}
