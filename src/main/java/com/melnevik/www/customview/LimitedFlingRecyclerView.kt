/*
 * Caps how fast this list can fling by clamping only the vertical velocity to a fixed limit before
 * the normal fling runs; horizontal velocity passes through unchanged.
 */
package com.melnevik.www.customview

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

// 限制Fling速度的RecyclerView（界面滚动的最大速度）
class LimitedFlingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * 3500 dp per second in pixels; at density 2 the cap is 7000 pixels per second.
     */
    private val maxFlingVelocityPx: Int by lazy {
        (3500 * resources.displayMetrics.density).toInt()
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(velocityX, velocityY.coerceIn(-maxFlingVelocityPx, maxFlingVelocityPx))
    }
}
