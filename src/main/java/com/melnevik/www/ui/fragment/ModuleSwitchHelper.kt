package com.melnevik.www.ui.fragment

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melnevik.www.customview.StretchHeaderLayout

/**
 * 音频模块和故事模块切换辅助类
 * 支持滚动位置保持
 */
class ModuleSwitchHelper(
    private val recyclerView: RecyclerView,
    private val concatAdapter: ConcatAdapter,
    private val playlistAdapter: RecyclerView.Adapter<*>,
    private val storyAdapter: RecyclerView.Adapter<*>,
    private val onModuleSwitched: ((Int) -> Unit)? = null  // 模块切换后的回调
) {
    companion object {
        // 模块类型常量
        const val MODULE_AUDIO = 0
        const val MODULE_STORY = 1
    }

    internal var currentModule = MODULE_AUDIO  // 当前选中的模块

    /**
     * 获取当前模块
     */
    fun getCurrentModule() = currentModule

    /**
     * 切换模块
     * @param module 要切换到的模块
     * @return true-切换成功，false-切换失败（已经是目标模块）
     */
    fun switchModule(module: Int): Boolean {
        // Selecting the current module does nothing: the callback is not invoked and the scroll
        // position is not reset.
        if (module == currentModule) return false

        // 移除/添加适配器
        val oldAdapter = if (currentModule == MODULE_AUDIO) playlistAdapter else storyAdapter
        // Any value other than MODULE_AUDIO selects storyAdapter.
        val newAdapter = if (module == MODULE_AUDIO) playlistAdapter else storyAdapter

        // Removing before adding keeps only one module adapter in the concat. The new one is
        // appended after any adapters already present.
        concatAdapter.removeAdapter(oldAdapter)
        concatAdapter.addAdapter(newAdapter)

        currentModule = module

        // 触发模块切换回调
        onModuleSwitched?.invoke(module)

        // 重新定位滚动位置，保持顶部 Header 可见
        restoreScrollPositionKeepingHeader(module, 0)
        return true
    }

    /**
     * 恢复滚动位置，保持顶部 Header 可见
     * @param module 目标模块
     * @param scrollOffsetForHeader 滚动偏移（用于恢复并重定位）
     */
    private fun restoreScrollPositionKeepingHeader(module: Int, scrollOffsetForHeader: Int) {
        val paddingTop = recyclerView.paddingTop

        // 等待 Layout 完成后再设置滚动位置，确保布局已经更新
        val layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v?.removeOnLayoutChangeListener(this)
                applyScrollOffset(paddingTop, scrollOffsetForHeader)
            }
        }

        recyclerView.addOnLayoutChangeListener(layoutChangeListener)

        // 备用方案：使用 post 确保在布局完成后执行
        recyclerView.post {
            if (recyclerView.width > 0 && recyclerView.height > 0) {
                applyScrollOffset(paddingTop, scrollOffsetForHeader)
                recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
            }
        }
    }

    /**
     * 应用滚动偏移以保持 Header 可见
     */
    private fun applyScrollOffset(paddingTop: Int, scrollOffsetForHeader: Int) {
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        if (concatAdapter.itemCount <= 0) {
            return
        }

        val maxScroll = (recyclerView.computeVerticalScrollRange() -
                recyclerView.computeVerticalScrollExtent()).coerceAtLeast(0)
        // The layout manager measures the offset from inside the padding: with offset 40 and
        // maxScroll 30, the target is 30, so item 0 sits 30 above the padding edge. An offset of
        // 0 aligns item 0 at the padding.
        val targetScrollY = scrollOffsetForHeader.coerceIn(0, maxScroll)
        val adjustedOffset = -targetScrollY

        layoutManager.scrollToPositionWithOffset(0, adjustedOffset)

        // 同步 StretchHeaderLayout 的 Header 位置
        val parent = recyclerView.parent as? StretchHeaderLayout
        parent?.syncHeaderFromScroll()
    }

    /**
     * 保存当前滚动位置（用于后续恢复）
     * @return 当前滚动位置和偏移量的Pair
     */
    fun captureScrollState(): Pair<Int, Int> {
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return 0 to 0
        // This returns -1 when nothing is laid out. The view is then null, the offset becomes 0,
        // and applyScrollState ignores the negative position.
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = layoutManager.findViewByPosition(firstVisible)
        // The offset is measured from the padding edge and is negative when the first item is
        // partly scrolled off. The layout manager measures from the same edge, so applyScrollState
        // passes it on as it is and the two calls round-trip.
        val offsetFromTop = firstVisibleView?.top?.minus(recyclerView.paddingTop) ?: 0
        return firstVisible to offsetFromTop
    }

    /**
     * 恢复滚动位置
     * @param position 保存的第一个可见项位置
     * @param scrollOffset 保存的偏移量
     */
    fun applyScrollState(position: Int, scrollOffset: Int) {
        if (position < 0) return
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        recyclerView.post {
            if (concatAdapter.itemCount > 0) {
                // The switched adapter may have fewer items, so the saved position is clamped to
                // the last one.
                val targetPosition = position.coerceIn(0, concatAdapter.itemCount - 1)
                layoutManager.scrollToPositionWithOffset(targetPosition, scrollOffset)
            }
        }
    }
}
