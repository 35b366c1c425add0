/*
 * Builds the centre icons once the container has been laid out: the listener unregisters itself on
 * the first layout pass, reads the container's size and hands it to the activity's createIcons,
 * falling back to one delayed retry when either side is still zero.
 */
package com.melnevik.www.ui

import android.util.Log
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * 布局完成监听器
 */
class RemixPlayCenterIconsLayoutListener(
    private val container: FrameLayout,
    private val activity: RemixPlayActivity,
    private val count: Int,
    private val radiusPx: Float,
    private val iconSizePx: Float,
    private val density: Float
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Global layout fires on every layout pass, so removing the listener first keeps
        // createIcons from running more than once.
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // 确保容器有有效尺寸后再创建图标
        val width = container.width
        val height = container.height
        Log.d("RemixPlayActivity", "布局完成，容器尺寸: ${width}x${height}")

        if (width > 0 && height > 0) {
            activity.createIcons(container, activity.playingAudios, count, radiusPx, iconSizePx, density)
        } else {
            Log.w("RemixPlayActivity", "容器尺寸无效: width=$width, height=$height")
            // 如果尺寸无效，延迟重试
            container.postDelayed({
                if (container.width > 0 && container.height > 0) {
                    activity.createIcons(container, activity.playingAudios, count, radiusPx, iconSizePx, density)
                } else {
                    Log.e("RemixPlayActivity", "容器尺寸仍然无效，无法创建图标")
                }
            }, 100)
        }
    }
}
