package com.melnevik.www.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatSeekBar
import kotlin.math.abs

/**
 * SeekBar for pages that sit in a vertical pager: the thumb moves only once a drag turns out
 * horizontal (or on a plain tap). A drag that turns out vertical never seeks and is handed back to
 * the parent.
 */
class VerticalScrollAwareSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downEvent: MotionEvent? = null
    private var isSeeking = false
    private var isVerticalDrag = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The down is held back until the direction of the drag is known.
                downEvent?.recycle()
                downEvent = MotionEvent.obtain(event)
                isSeeking = false
                isVerticalDrag = false
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (isVerticalDrag) return true
                if (!isSeeking) {
                    val down = downEvent ?: return true
                    val dx = abs(event.x - down.x)
                    val dy = abs(event.y - down.y)
                    if (dy > touchSlop && dy > dx) {
                        isVerticalDrag = true
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                    if (dx <= touchSlop) return true
                    startSeek()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isVerticalDrag) return finishGesture(true)
                // A tap without movement still moves the thumb to the tapped point.
                if (!isSeeking) startSeek()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!isSeeking) return finishGesture(true)
            }
        }
        val handled = super.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            finishGesture(handled)
        }
        return handled
    }

    private fun startSeek() {
        isSeeking = true
        downEvent?.let { super.onTouchEvent(it) }
    }

    private fun finishGesture(result: Boolean): Boolean {
        downEvent?.recycle()
        downEvent = null
        isSeeking = false
        isVerticalDrag = false
        return result
    }
}
