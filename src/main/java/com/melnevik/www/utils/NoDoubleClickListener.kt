/*
 * Base click listener that drops clicks arriving less than interval milliseconds after the last
 * accepted one, and passes accepted clicks to onNoDoubleClick.
 */
package com.melnevik.www.utils

import android.view.View

/**
 * 防止快速点击的基类
 */
abstract class NoDoubleClickListener(private val interval: Long = 500) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime < interval) {
            return // 不响应快速点击
        }
        // Rejected clicks do not reset the timer: with 500, clicks at t, t+300 and t+600 fire at t
        // and t+600.
        lastClickTime = currentTime
        onNoDoubleClick(v)
    }

    abstract fun onNoDoubleClick(v: View)
}
