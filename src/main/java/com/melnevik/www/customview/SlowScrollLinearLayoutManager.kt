/*
 * Slows programmatic smooth scrolling: each smoothScrollToPosition call builds a fresh
 * LinearSmoothScroller timed from a fixed milliseconds-per-inch value, aims it at the requested
 * position and starts it.
 */
package com.melnevik.www.customview

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

// 缓慢滚动的线性布局管理器（自动滚动的速度）
class SlowScrollLinearLayoutManager(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false,
) : LinearLayoutManager(context, orientation, reverseLayout) {
    private val millisecondsPerInch: Float = 55f

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int,
    ) {
        val linearSmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Time per pixel is 55 ms per inch over the screen's dots per inch; at 440 dpi
                    // that is 0.125 ms per pixel, so 1000 pixels take about 125 ms.
                    return millisecondsPerInch / displayMetrics.densityDpi
                }
            }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
