/*
 * Gives every grid cell left and right offsets so the gap between columns equals the gap at both
 * outer edges. It also adds a top gap to the first row and a bottom gap to every row.
 */
package com.melnevik.www.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格等间距装饰器：列间、行间和四周都留出 spacing
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int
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
        // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
        // 10/30. Each inner gap is therefore 10+20=30, and both outer edges are 30.
        val column = position % spanCount
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
