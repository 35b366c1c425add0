/*
 * Callback that returns views to their positions and clears the drag-animation flag.
 */
package com.melnevik.www.ui

private class DragSwitchReset(private val activity: PlayActivity) : () -> Unit {
    override fun invoke() {
        activity.resetViewPositions()
        // 重置动画状态
        activity.isDragAnimating = false
    }
}
