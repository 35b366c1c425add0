/*
 * Sets only the left offset of each grid cell: the first column gets one margin and every other
 * column gets the second. The other sides are left as the decoration receives them.
 */
package com.melnevik.www.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 疗愈网格间距装饰器
 * 左列左边距为 leftColumnLeftMargin，右列左边距为 rightColumnLeftMargin
 */
class HealGridSpacingDecoration(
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
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // With spanCount 2, positions 0, 2 and 4 take leftColumnLeftMargin, while 1, 3 and 5 take
        // rightColumnLeftMargin.
        outRect.left = if (position % spanCount == 0) leftColumnLeftMargin else rightColumnLeftMargin
    }
}
