/*
 * Draws the same two-layer overlay as the default path of GradientOverlayView, but with no
 * seamless mode and no guard against zero size. The main gradient reaches its early stops sooner,
 * at 4% and 10% instead of 8% and 15%, so the top darkens faster. A blurred band clipped to the
 * top 60% is then drawn over it.
 */
package com.melnevik.www.ui.customview

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

class StoryGradientOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Defaults to black, and setOverlayColor invalidates so the next onDraw picks up the new tint.
     */
    private var overlayColor: Int = Color.BLACK

    init {
        // Stays on a software layer for the whole life of the view, and the blurred band is drawn
        // on it.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()

        // For a height of 1000 px, alpha is 60 at 40 px and 150 at 100 px, then holds at 225 from
        // 550 px to the bottom.
        val gradient = LinearGradient(
            0f,
            0f,
            0f,
            height,
            intArrayOf(
                ColorUtils.setAlphaComponent(overlayColor, 0),
                ColorUtils.setAlphaComponent(overlayColor, 60),
                ColorUtils.setAlphaComponent(overlayColor, 150),
                ColorUtils.setAlphaComponent(overlayColor, 225),
                ColorUtils.setAlphaComponent(overlayColor, 225),
                ColorUtils.setAlphaComponent(overlayColor, 225)
            ),
            floatArrayOf(0f, 0.04f, 0.1f, 0.55f, 0.75f, 1f),
            Shader.TileMode.CLAMP
        )

        paint.shader = gradient
        paint.maskFilter = null
        canvas.drawRect(0f, 0f, width, height, paint)

        // The filter and paint are created fresh on each draw, with a 25-pixel blur.
        val blurFilter = BlurMaskFilter(25f, BlurMaskFilter.Blur.NORMAL)
        val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            maskFilter = blurFilter
            shader = LinearGradient(
                0f,
                0f,
                0f,
                height * 0.5f,
                intArrayOf(
                    ColorUtils.setAlphaComponent(overlayColor, 0),
                    ColorUtils.setAlphaComponent(overlayColor, 40),
                    ColorUtils.setAlphaComponent(overlayColor, 100)
                ),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            // Scales the band's stop alphas of 0, 40 and 100 to about 0, 28 and 70.
            alpha = 180
        }

        // Clipping to the top 60% trims the blur's spread below that line, and save and restore
        // limit the clip to this band.
        val clip = RectF(0f, 0f, width, height * 0.6f)
        canvas.save()
        canvas.clipRect(clip)
        canvas.drawRect(clip, blurPaint)
        canvas.restore()
    }
}
