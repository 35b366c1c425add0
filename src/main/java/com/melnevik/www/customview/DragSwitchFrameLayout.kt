package com.melnevik.www.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 自定义 FrameLayout，用于处理全局拖拽手势，实现拖动切换的功能
 * 
 * 拖动逻辑：
 * - 只有在拖动成功（超过 touchSlop）后才回调拖动偏移
 * - 如果拖动失败（小距离松手），把这次点击转发给子 View
 * - 在 SeekBar 区域不会触发拖动
 * 
 * 松手时通过 onRelease 回调拖动偏移和竖直方向速度，由调用方决定是否切换。
 */
class DragSwitchFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 拖动回调 接口：dragOffset
    private var onDragOffset: ((Float) -> Unit)? = null
    // 松手回调 接口：dragOffset, velocity
    private var onRelease: ((Float, Float) -> Unit)? = null

    fun setOnDragOffset(listener: (Float) -> Unit) { onDragOffset = listener }
    fun setOnRelease(listener: (Float, Float) -> Unit) { onRelease = listener }

    // 成员变量
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastTouchY = 0f
    private var downX = 0f
    private var downY = 0f
    private var dragOffset = 0f
    private var isDragging = false

    // 用于计算滑动速度
    private var velocityTracker: VelocityTracker? = null


    /**
     * 在拦截阶段判断：如果按在 SeekBar 区域，不进行拖动拦截，交给 SeekBar 自己处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 对于 ACTION_DOWN，先判断是否在 SeekBar 区域
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // A DOWN on the SeekBar area is not intercepted, so the child receives the whole
            // gesture. Later MOVEs over the area are not intercepted either.
            if (isTouchInSeekBarArea(ev.x, ev.y)) {
                return false // 不拦截，交给子 View 处理
            }
            
            // 记录按下位置 并拦截，以便在 ACTION_MOVE 时进行后续处理
            lastTouchY = ev.y
            downX = ev.x
            downY = ev.y
            isDragging = false
            dragOffset = 0f
            // Recycle any tracker left over from a gesture that never reached UP or CANCEL before
            // taking a new one from the pool.
            velocityTracker?.recycle()
            velocityTracker = VelocityTracker.obtain()
            velocityTracker?.addMovement(ev)
            // Intercepting on DOWN keeps the gesture here, so the child gets the DOWN through
            // forwardTapToChild at once, and the UP or a CANCEL when the gesture ends or drags.
            forwardTapToChild(downX, downY, ev)
            return true
        }
        
        // 对于其他事件，如果不在 SeekBar 区域，按正常逻辑处理
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            if (isTouchInSeekBarArea(ev.x, ev.y)) {
                return false // 不拦截，交给子 View 处理
            }
        }
        
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 在触摸事件处理阶段：如果按在 SeekBar 区域，不进行拖动处理
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 先检查是否在 SeekBar 区域（防止漏判）
        // A gesture this layout intercepted has a velocity tracker; it stays here even when the
        // finger moves or lifts over the SeekBar area, so its drag follows and ends in onRelease.
        if (velocityTracker == null && isTouchInSeekBarArea(event.x, event.y)) {
            // 如果在 SeekBar 区域，将事件分发给容器（index=1）中的子 View
            // 需要将触摸坐标转换为容器内的局部坐标
            val container = if (childCount >= 2) getChildAt(1) else findTopChildUnder(event.x.toInt(), event.y.toInt())
            if (container != null) {
                // The copy is shifted into the container's coordinates and must be recycled after
                // dispatch, because obtain takes it from a pool.
                val containerEvent = MotionEvent.obtain(event).apply {
                    offsetLocation(-container.left.toFloat(), -container.top.toFloat())
                }
                val handled = container.dispatchTouchEvent(containerEvent)
                containerEvent.recycle()
                if (handled) {
                    return true
                }
            }
            // Returning false for a DOWN makes this layout receive no further events of that
            // gesture.
            return false
        }
        
        // 记录速度
        velocityTracker?.addMovement(event)

        when (event.actionMasked) {
            // 处理按下事件
            MotionEvent.ACTION_DOWN -> {
                // 记录按下位置 并拦截，以便在 ACTION_MOVE 时进行后续处理
                lastTouchY = event.y
                downX = event.x
                downY = event.y
                isDragging = false
                dragOffset = 0f

                // 初始化速度追踪器
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker?.addMovement(event)
                }
                return true
            }

            // 处理移动事件
            MotionEvent.ACTION_MOVE -> {
                // Finger moving up gives a positive delta. Going from 500 to 480 adds 20 to
                // dragOffset.
                val deltaY = lastTouchY - event.y   // 正数向上，负数向下
                lastTouchY = event.y

                // 累积偏移（无阻尼跟随）
                dragOffset += deltaY

                // 正式进入拖动状态（超过 touchSlop 才确认）
                if (!isDragging && abs(dragOffset) >= touchSlop) {
                    isDragging = true
                    // The child's press from the DOWN is cancelled, so no tap or long press fires.
                    val cancel = MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }
                    forwardTapToChild(downX, downY, cancel)
                    cancel.recycle()
                }

                // 处理拖动（仅拖动状态回调偏移）
                if (isDragging) {
                    // 限制拖动范围
                    if (maxDragRange > 0f) {
                        // A range of 0 means no limit. Clamping also resets the base, so reversing
                        // direction starts from the clamp.
                        dragOffset = dragOffset.coerceIn(-maxDragRange, maxDragRange)
                    }
                    // 触发拖动回调
                    onDragOffset?.invoke(dragOffset)
                }
                return true
            }

            // 处理松手/取消事件
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    // 拖动状态：回调松手偏移和速度
                    val velocityTrackerInstance = velocityTracker
                    if (velocityTrackerInstance != null) {
                        // 1000 gives pixels per second. yVelocity has the opposite sign to
                        // dragOffset: an upward fling is negative while the offset is positive.
                        velocityTrackerInstance.computeCurrentVelocity(1000) // 计算速度
                        val velocityY = velocityTrackerInstance.yVelocity     // 正数方向相反（向上负，向下正）
                        onRelease?.invoke(dragOffset, velocityY)
                    } else {
                        onRelease?.invoke(dragOffset, 0f)
                    }
                } else {
                    // 非拖动状态：说明是一次点击/长按行为
                    // 这里需要把这次点击的 UP（或 CANCEL）转发给子 View
                    forwardTapToChild(downX, downY, event)
                }

                // 重置状态
                velocityTracker?.recycle()
                velocityTracker = null
                isDragging = false
                dragOffset = 0f
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * 非拖动状态下，把一次“点击”转发给子 View，实现点击 / 长按选词等原有功能
     */
    private fun forwardTapToChild(downX: Float, downY: Float, event: MotionEvent) {
        // 目标子 View 通常是索引 1 的容器
        val container = if (childCount >= 2) getChildAt(1) else findTopChildUnder(downX.toInt(), downY.toInt()) ?: return

        // 将触摸坐标转换为容器内的局部坐标
        // Each event goes on with its own time as it happens: the DOWN while the finger is down,
        // so the child's press and long press run, and the UP or CANCEL when the gesture ends.
        val forwarded = MotionEvent.obtain(event).apply {
            offsetLocation(-container.left.toFloat(), -container.top.toFloat())
        }
        container.dispatchTouchEvent(forwarded)
        forwarded.recycle()
    }

    /**
     * 在给定坐标处选择最上层的可见子 View（作为兜底方案）
     */
    private fun findTopChildUnder(x: Int, y: Int): View? {
        // Last child first, because later children draw on top. Only VISIBLE children count, and
        // right and bottom are exclusive.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE
                && x >= child.left && x < child.right
                && y >= child.top && y < child.bottom
            ) {
                return child
            }
        }
        return null
    }

    /**
     * 最大拖动距离（大于 0 时生效）
     */
    var maxDragRange: Float = 0f

    fun setMaxDragRange(range: Int) { maxDragRange = range.toFloat() }

    /**
     * 判断触摸点是否在底部菜单中的 SeekBar 区域内
     * 如果在，则不应该触发拖动切换
     */
    private fun isTouchInSeekBarArea(x: Float, y: Float): Boolean {
        // 查找底部菜单容器（index=1）
        val bottomMenu = if (childCount >= 2) {
            getChildAt(1)
        } else null
        
        if (bottomMenu == null) return false
        
        // 将触摸坐标转换为底部菜单的局部坐标
        val localX = x - bottomMenu.left
        val localY = y - bottomMenu.top
        
        // 查找 SeekBar 所在的区域（id 名为 seekBar 或 seek_area）
        val seekBarArea = findSeekBarArea(bottomMenu, bottomMenu, 0, 0)
        if (seekBarArea == null) return false
        
        val (area, areaX, areaY) = seekBarArea
        
        // 扩大检测区域（增加 50dp 的缓冲区）
        val density = context.resources.displayMetrics.density
        // At a density of 3, this is 150 px added on every side of the area.
        val buffer = 50 * density
        
        return localX >= areaX - buffer && localX <= areaX + area.width + buffer &&
               localY >= areaY - buffer && localY <= areaY + area.height + buffer
    }
    
    /**
     * 递归查找 SeekBar 所在的区域（id 名为 seekBar 或 seek_area）
     * 返回 Triple(区域View, 相对于父容器的X坐标, 相对于父容器的Y坐标)
     */
    private fun findSeekBarArea(
        view: View,
        rootView: View,
        parentX: Int,
        parentY: Int
    ): Triple<View, Int, Int>? {
        // 检查当前 View 是否是 SeekBar 所在的区域
        if (view.id != View.NO_ID) {
            // An id with no resource entry throws here and is treated as having no name.
            val viewName = try {
                context.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                ""
            }
            if (viewName == "seekBar" || viewName == "seek_area") {
                return Triple(view, parentX, parentY)
            }
        }
        
        // 如果是 ViewGroup，递归查找子 View
        if (view is ViewGroup) {
            // Depth-first in child order. The first match wins.
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val childX = parentX + child.left
                val childY = parentY + child.top
                val result = findSeekBarArea(child, rootView, childX, childY)
                if (result != null) {
                    return result
                }
            }
        }
        
        return null
    }
}
