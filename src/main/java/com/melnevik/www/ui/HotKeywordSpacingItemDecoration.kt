/*
 * Sets per-item offsets for a grid of one-span items. Horizontal insets depend on the column
 * worked out from the adapter position, and every row after the first gets a top gap. When the
 * parent has a width, only left-column items get a right inset, computed from
 * rightColumnLeftMargin. Before layout gives a width, a fixed 8dp gutter is split between the two
 * columns.
 */
package com.melnevik.www.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 热点关键词间距装饰器
 * 处理左右两列的不同左边距需求
 */
class HotKeywordSpacingItemDecoration(
    private val spanCount: Int,
    private val leftColumnLeftMargin: Int,  // 左列左边距
    private val rightColumnLeftMargin: Int   // 右列左边距
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        // 如果position无效，直接返回
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // Assumes each item fills one span; columns other than 0 and 1 keep zero horizontal
        // insets.
        val column = position % spanCount

        // 实测RecyclerView宽度，未测量时使用当前宽度
        val measuredWidth = if (parent.measuredWidth > 0) {
            parent.measuredWidth
        } else {
            parent.width
        }
        val paddingLeft = parent.paddingLeft

        if (measuredWidth > 0) {
            val paddingRight = parent.paddingRight

            // 计算每列的实际可用宽度（扣除了左右边距后）
            val availableWidth = measuredWidth - paddingLeft - paddingRight
            val columnWidth = availableWidth / spanCount

            when (column) {
                0 -> {
                    // 左列
                    outRect.left = 0

                    // rightMargin计算左列和右列之间的间隙
                    val rightMargin = rightColumnLeftMargin - paddingLeft - columnWidth
                    // rightColumnLeftMargin acts as an x position from the parent's left edge.
                    // With width 1080 and paddings of 20 on each side, columnWidth is 520, so a
                    // value of 600 yields 600-20-520=60px, while 66 gives a negative result that
                    // is clamped to 0.
                    outRect.right = if (rightMargin > 0) rightMargin else 0
                }
                1 -> {
                    // 右列
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        } else {
            // 备用方案：宽度未知时，两列之间使用固定间距
            when (column) {
                0 -> {
                    outRect.left = 0
                    // Integer division halves the gutter: at density 2.625, 8dp is 21px, giving
                    // 10px on each side.
                    outRect.right = (8 * parent.context.resources.displayMetrics.density).toInt() / 2
                }
                1 -> {
                    outRect.left = (8 * parent.context.resources.displayMetrics.density).toInt() / 2
                    outRect.right = 0
                }
            }
        }

        // 垂直间距：第一行不需要顶部间距，其他行需要
        if (position >= spanCount) {
            outRect.top = (8 * parent.context.resources.displayMetrics.density).toInt()
        }
    }
}
