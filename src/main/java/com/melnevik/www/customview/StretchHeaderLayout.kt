/*
 * Implements a home screen layout: a header pager sized from the screen width sits above module
 * tabs and a RecyclerView, and it both follows the list's scroll and stretches when the user pulls
 * down at the top. A scroll listener turns the list's vertical offset into a shared upward
 * translation of the header and tabs, with a sticky pinned state that has hysteresis and a scrim
 * and tab background that fade in as the tabs reach the top. Touch interception handles two
 * gestures. An upward drag that starts on the header is re-sent to the list. A downward drag while
 * the list is at its top is taken as overscroll, which grows the header pager, zooms the current
 * page image and pushes the tabs and list down until release. Sizes are applied after inflation
 * and again on every size change, and the pinned offset is measured one frame later.
 */
package com.melnevik.www.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melnevik.www.R
import kotlin.math.abs

class StretchHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var lastTouchY = 0f
    private var downTouchY = 0f
    /**
     * Pull-down distance in pixels, kept between 0 and maxOverscrollPx; while it is positive,
     * scroll-driven updates are skipped so the stretch owns the translations.
     */
    private var overscrollY = 0f
    private var headerHeightPx = 0
    /**
     * Header height is the display width times this, e.g. 1080 px wide gives 1706 px.
     */
    private val headerHeightWidthRatio = 1.58f
    /**
     * 45 dp cap on the pull distance, e.g. 135 px at density 3.
     */
    private val maxOverscrollPx by lazy { resources.displayMetrics.density * 45 }

    // 下拉时背景图的最大缩放比例
    private val maxBackgroundZoom = 1.08f
    /**
     * Sticky pinned flag: it is set once the offset reaches the maximum and cleared only after the
     * offset drops below the maximum minus collapseHysteresisPx.
     */
    private var headerFullyCollapsed = false
    /**
     * Scroll distance at which the tabs count as pinned; while it is 0, every user falls back to
     * headerHeightPx.
     */
    private var cachedMaxScrollOffsetPx = 0
    private var scrollListenerAdded = false
    /**
     * 10 dp band; with a maximum of 600 px at density 3, unpinning needs an offset below 570.
     */
    private val collapseHysteresisPx by lazy { (resources.displayMetrics.density * 10).toInt() }
    private val verticalTouchSlopPx by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    /** 首页模块 Tab 吸顶状态变化时回调 */
    var onModuleTabsPinnedChanged: ((Boolean) -> Unit)? = null
    private val moduleTabsPinnedBgColor = Color.parseColor("#151027")

    /**
     * Each of these getters runs a lookup on every access and returns null when no view matches,
     * so callers must handle a missing child.
     */
    private val recyclerView: RecyclerView?
        get() = findViewById(R.id.recyclerView)
    private val headerContainer: View?
        get() = findViewById(R.id.headerContainer)
    private val topScrimView: View?
        get() = findViewById(R.id.topScrimView)
    private val moduleTabsContainer: View?
        get() = findViewById(R.id.moduleTabsContainer)
    private val headerViewPager: ViewPager2?
        get() = (headerContainer as? ViewGroup)?.getChildAt(0) as? ViewPager2
    private val searchBarContainer: View?
        get() = findViewById(R.id.searchBarContainer)

    /** 按下点在 header 区域内时，上划转发给 RecyclerView，让 header 跟着内容滚出屏幕 */
    private var touchInHeaderArea = false
    /**
     * Set when an upward header drag is intercepted and cleared on UP or CANCEL; while it is set,
     * moves go to the list instead of stretching.
     */
    private var forwardingUpwardScroll = false
    /**
     * Limits each forwarded gesture to a single synthetic DOWN.
     */
    private var hasSentDownToRecyclerView = false

    /** 当前 Tab 是否处于完全吸顶 */
    val isModuleTabsPinned: Boolean
        get() = headerFullyCollapsed

    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyHeaderLayoutDimensions()
    }

    private fun applyHeaderLayoutDimensions() {
        // Uses the display width, not this view's width.
        headerHeightPx = (resources.displayMetrics.widthPixels * headerHeightWidthRatio).toInt()
        headerContainer?.let {
            val lp = it.layoutParams
            lp?.height = headerHeightPx
            // Assigning the params again makes the view request a new layout with the new height.
            it.layoutParams = lp
        }
        headerViewPager?.let {
            val lp = it.layoutParams
            lp?.height = headerHeightPx
            it.layoutParams = lp
        }
        (moduleTabsContainer)?.let {
            val lp = it.layoutParams
            if (lp is MarginLayoutParams) {
                // Places the tabs directly below the unscrolled header.
                lp.topMargin = headerHeightPx + MODULE_TABS_EXTRA_TOP_MARGIN
                it.layoutParams = lp
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyHeaderLayoutDimensions()
        val toolbarHeightPx =
            (resources.displayMetrics.density * TOOLBAR_HEIGHT).toInt()

        // The list's top padding reserves header plus toolbar space. For a 1706 px header and a
        // 144 px toolbar, that is 1850 px, and the max offset starts at 1706 until
        // recalculatePinnedOffsets replaces it.
        val paddingTopPx = headerHeightPx + toolbarHeightPx
        cachedMaxScrollOffsetPx = paddingTopPx - toolbarHeightPx
        recyclerView?.setPadding(
            recyclerView?.paddingLeft ?: 0,
            paddingTopPx,
            recyclerView?.paddingRight ?: 0,
            recyclerView?.paddingBottom ?: 0
        )

        (headerContainer as? ViewGroup)?.clipChildren = false
        (headerContainer as? ViewGroup)?.clipToPadding = false
        headerViewPager?.clipChildren = false
        ensureScrollListener()
        // Posted so that children have been laid out and report real heights before the offsets
        // are measured and the header is synced.
        headerContainer?.post {
            recalculatePinnedOffsets()
            syncHeaderFromScroll()
        }
    }

    /**
     * 以搜索图标中心到模块操作区中心的距离作为最大滚动偏移
     */
    private fun recalculatePinnedOffsets() {
        val searchIconView = findViewById<View>(R.id.ivHomeSearch) ?: return
        val tabView = findViewById<View>(R.id.flModuleAction) ?: return
        // Zero heights mean the views are not laid out yet, so the previous offset is kept.
        if (searchIconView.height <= 0 || tabView.height <= 0) return
        val searchIconY = topInAncestor(searchIconView) + searchIconView.height / 2f
        val tabY = topInAncestor(tabView) + tabView.height / 2f
        // The max offset is the distance between the two centers, clamped to 0 or more.
        cachedMaxScrollOffsetPx = (tabY - searchIconY).toInt().coerceAtLeast(0)
    }

    /** 累加 [start] 到本视图的 [top] 之和，即 [start] 的顶到 [this] 本身顶的像素偏移（子坐标系由相对 parent 的 top 逐层累加） */
    private fun topInAncestor(start: View): Int {
        var y = 0
        var v: View? = start
        // Walks up the parents adding each top; translations are not included. If start is not
        // inside this layout, the walk ends at the root.
        while (v != null && v != this) {
            y += v.top
            v = v.parent as? View
        }
        return y
    }

    private fun applyHeaderAndTabsTranslation(effectiveOffset: Int) {
        // Progress is the offset over the max, e.g. an offset of 300 with a max of 600 gives 0.5,
        // clamped to 0..1.
        val denominator = cachedMaxScrollOffsetPx.takeIf { it > 0 } ?: headerHeightPx
        val pinnedProgress = if (denominator > 0) {
            (effectiveOffset / denominator.toFloat()).coerceIn(0f, 1f)
        } else {
            0f
        }
        // Header and tabs move up by the same amount, so the tabs stay attached below the header
        // while the search bar and greeting stay in place.
        val yOffset = -effectiveOffset.toFloat()
        headerContainer?.translationY = yOffset
        moduleTabsContainer?.translationY = yOffset
        searchBarContainer?.translationY = 0f
        findViewById<View>(R.id.tvGreeting)?.translationY = 0f
        applyTopScrim(pinnedProgress)
        updateModuleTabsBackground(pinnedProgress)
    }

    private fun applyTopScrim(pinnedProgress: Float) {
        val tabs = moduleTabsContainer ?: return
        val scrim = topScrimView ?: return
        // The scrim covers everything above the tabs' current visual top and becomes more opaque
        // as pinning progresses.
        val scrimHeight = (tabs.top + tabs.translationY).toInt().coerceAtLeast(0)
        val lp = scrim.layoutParams
        // Layout params are written only when the height changes, so not every scroll event
        // triggers a relayout.
        if (lp.height != scrimHeight) {
            lp.height = scrimHeight
            scrim.layoutParams = lp
        }
        scrim.alpha = pinnedProgress.coerceIn(0f, 1f)
    }

    /** 监听 recyclerView 的滚动，并且始终保证「顶部有 header 和 tab」效果 */
    private fun ensureScrollListener() {
        if (headerContainer == null) return
        if (scrollListenerAdded) return
        scrollListenerAdded = true
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (overscrollY > 0) return
                val currentOffset = recyclerView.computeVerticalScrollOffset()
                val maxScrollOffset = cachedMaxScrollOffsetPx.takeIf { it > 0 } ?: headerHeightPx
                // Once pinned, the flag is cleared only on an upward scroll (dy < 0) that goes
                // past the hysteresis band, so small reverse scrolls near the top keep the tabs
                // pinned.
                if (currentOffset >= maxScrollOffset) {
                    headerFullyCollapsed = true
                } else if (dy < 0 && currentOffset < maxScrollOffset - collapseHysteresisPx) {
                    headerFullyCollapsed = false
                }
                // While pinned, the offset is held at the max, so the header stops moving even if
                // the list scrolls further.
                val effectiveOffset = if (headerFullyCollapsed) maxScrollOffset else currentOffset
                applyHeaderAndTabsTranslation(effectiveOffset)
            }
        })
    }

    /**
     * Runs the same mapping as the listener without the direction check: inside the hysteresis
     * band the current flag is kept, and below it the flag is cleared.
     */
    fun syncHeaderFromScroll() {
        val rv = recyclerView ?: return
        if (headerContainer == null) return
        if (overscrollY > 0) return
        val currentOffset = rv.computeVerticalScrollOffset()
        val maxScrollOffset = cachedMaxScrollOffsetPx.takeIf { it > 0 } ?: headerHeightPx
        if (currentOffset >= maxScrollOffset) {
            headerFullyCollapsed = true
        } else if (currentOffset < maxScrollOffset - collapseHysteresisPx) {
            headerFullyCollapsed = false
        }
        val effectiveOffset = if (headerFullyCollapsed) maxScrollOffset else currentOffset
        applyHeaderAndTabsTranslation(effectiveOffset)
    }

    fun smoothScrollListToPinnedTop() {
        val rv = recyclerView ?: return
        val maxScrollOffset = cachedMaxScrollOffsetPx.takeIf { it > 0 } ?: headerHeightPx
        // Scrolls only forward to the pinned position; if the list is already past it, nothing
        // happens.
        val dy = maxScrollOffset - rv.computeVerticalScrollOffset()
        if (dy > 0) {
            rv.smoothScrollBy(0, dy)
        }
    }

    private fun getHeaderImageView(): View? {
        val pager = headerViewPager ?: return null
        // Finds the current page by its tag "header_page_<index>", so pages must be tagged this
        // way or no image is zoomed.
        val pageView = pager.findViewWithTag<View>("header_page_${pager.currentItem}")
        return pageView?.findViewById(R.id.ivHeaderBackground)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downTouchY = ev.rawY
                lastTouchY = ev.rawY
                // Local y is compared with the unscrolled header height, whatever the header's
                // current translation.
                touchInHeaderArea = ev.y < headerHeightPx
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val rv = recyclerView ?: return false
                val dy = ev.rawY - downTouchY
                val upMove = downTouchY - ev.rawY
                // An upward drag of more than twice the touch slop inside the header is taken over
                // so that it can be re-sent to the list.
                if (touchInHeaderArea && upMove > verticalTouchSlopPx * 2) {
                    forwardingUpwardScroll = true
                    lastTouchY = ev.rawY
                    return true
                }
                // Pull-down starts only when the list cannot scroll further up, the finger has
                // moved down beyond the slop since DOWN and is still moving down, and some stretch
                // room is left.
                if (!rv.canScrollVertically(-1) && dy > verticalTouchSlopPx && ev.rawY > lastTouchY && ev.rawY - lastTouchY > 0 && overscrollY < maxOverscrollPx) {
                    lastTouchY = ev.rawY
                    return true
                }
                // Tracked even when not intercepting, so the next check compares consecutive
                // moves.
                lastTouchY = ev.rawY
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (forwardingUpwardScroll) {
                    val rv = recyclerView ?: return true
                    // The list never saw the original DOWN because this layout intercepted it. A
                    // synthetic DOWN where the finger went down starts its gesture, and it uses
                    // the original downTime, so the list follows the finger from there.
                    if (!hasSentDownToRecyclerView) {
                        hasSentDownToRecyclerView = true
                        val downEvent = MotionEvent.obtain(
                            event.downTime, event.eventTime,
                            MotionEvent.ACTION_DOWN,
                            event.x, event.y + downTouchY - event.rawY, event.metaState
                        )
                        rv.dispatchTouchEvent(downEvent)
                        downEvent.recycle()
                    }
                    rv.dispatchTouchEvent(event)
                    lastTouchY = event.rawY
                    return true
                }
                // Delta from the previous event: positive pulls further, negative gives back
                // stretch, clamped to 0..maxOverscrollPx.
                val dy = event.rawY - lastTouchY
                lastTouchY = event.rawY
                if (dy > 0) {
                    overscrollY = (overscrollY + dy).coerceAtMost(maxOverscrollPx)
                } else if (dy < 0) {
                    overscrollY = (overscrollY + dy).coerceAtLeast(0f)
                }
                applyOverscroll()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (forwardingUpwardScroll) {
                    // UP or CANCEL is passed on so that the list finishes its own gesture; both
                    // flags are then reset for the next one.
                    recyclerView?.dispatchTouchEvent(event)
                    forwardingUpwardScroll = false
                    hasSentDownToRecyclerView = false
                } else {
                    // The rebound jumps back with no animation.
                    rebound()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun applyOverscroll() {
        headerContainer?.translationY = 0f
        searchBarContainer?.translationY = 0f
        findViewById<View>(R.id.tvGreeting)?.translationY = 0f
        // During the stretch the header stays in place while the tabs and list move down by the
        // pull distance.
        moduleTabsContainer?.translationY = overscrollY
        applyTopScrim(0f)
        updateModuleTabsBackground(0f)

        val baseH = headerHeightPx
        // Example: base 1706 with a 135 px pull gives 1841, a ratio of about 1.079, just under the
        // 1.08 zoom cap.
        val stretchH = (baseH + overscrollY).toInt().coerceAtLeast(baseH)
        // The pager's height is changed in place, and requesting layout on the container applies
        // it.
        headerViewPager?.layoutParams?.height = stretchH
        headerContainer?.requestLayout()
        recyclerView?.translationY = overscrollY
        val ratio =
            if (headerHeightPx > 0) stretchH / headerHeightPx.toFloat() else 1f
        val scale = ratio.coerceAtMost(maxBackgroundZoom)
        getHeaderImageView()?.let { iv ->
            iv.pivotX = iv.width / 2f
            // With the pivot at the bottom center, the image grows upward and sideways while its
            // bottom edge stays fixed.
            iv.pivotY = iv.height.toFloat()
            iv.scaleX = scale
            iv.scaleY = scale
        }
    }

    private fun rebound() {
        // Clears the stretch first, then restores the scroll-driven header state with the same
        // hysteresis rule as syncHeaderFromScroll.
        overscrollY = 0f
        applyOverscroll()
        val rv = recyclerView ?: return
        val currentOffset = rv.computeVerticalScrollOffset()
        val maxScrollOffset = cachedMaxScrollOffsetPx.takeIf { it > 0 } ?: headerHeightPx
        if (currentOffset >= maxScrollOffset) {
            headerFullyCollapsed = true
        } else if (currentOffset < maxScrollOffset - collapseHysteresisPx) {
            headerFullyCollapsed = false
        }
        val effectiveOffset = if (headerFullyCollapsed) maxScrollOffset else currentOffset
        applyHeaderAndTabsTranslation(effectiveOffset)
    }

    /**
     * Starts as null, so the first update always reports the pinned state.
     */
    private var lastPinnedAtTop: Boolean? = null
    /**
     * Starts at -1, so the first progress value is always reported.
     */
    private var lastPinnedProgress = -1f
    /** 吸顶进度回调：0 = 未滚动，1 = 完全吸顶 */
    var onModuleTabsPinnedProgressChanged: ((Float) -> Unit)? = null

    private fun updateModuleTabsBackground(pinnedProgress: Float) {
        val progress = pinnedProgress.coerceIn(0f, 1f)
        // Progress 0.5 gives alpha 127 on the fixed tab color.
        val alpha = (255 * progress).toInt().coerceIn(0, 255)
        val bgColor = Color.argb(
            alpha,
            Color.red(moduleTabsPinnedBgColor),
            Color.green(moduleTabsPinnedBgColor),
            Color.blue(moduleTabsPinnedBgColor)
        )
        moduleTabsContainer?.setBackgroundColor(bgColor)
        // 0.999 counts the tabs as pinned when float rounding stops progress just short of 1.
        val completelyPinned = progress >= 0.999f
        if (lastPinnedAtTop != completelyPinned) {
            lastPinnedAtTop = completelyPinned
            onModuleTabsPinnedChanged?.invoke(completelyPinned)
        }
        // Progress is reported in steps of at least 0.01, and 0 and 1 are reported on every call,
        // even when repeated.
        if (abs(lastPinnedProgress - progress) >= 0.01f || progress == 0f || progress == 1f) {
            lastPinnedProgress = progress
            onModuleTabsPinnedProgressChanged?.invoke(progress)
        }
    }

    private companion object {
        /**
         * In dp; converted with the display density.
         */
        const val TOOLBAR_HEIGHT = 48
        const val MODULE_TABS_EXTRA_TOP_MARGIN = 0
    }
}
