/*
 * Paints a full-size overlay in overlayColor whose alpha climbs from clear at the top to strong
 * lower down, in one of two styles chosen by seamlessBlend. The setters only store state and
 * invalidate, and onDraw reads that state on each pass to pick a path. The default path draws a
 * linear gradient plus a blurred, clipped band over the top part. The seamless path draws one
 * radial gradient centred far above the view, so the fade edge is a shallow arc. The layer type
 * follows the mode: software for the default path, which uses BlurMaskFilter, and hardware for
 * seamless.
 */
package com.melnevik.www.ui.customview

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

class GradientOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Reused by both paths, each of which sets shader and maskFilter before drawing, so nothing
     * carries over from the other mode.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var overlayColor: Int = Color.BLACK
    private var seamlessBlend: Boolean = false
    /**
     * The seamless fade runs from 52% to 82% of the height, measured down the vertical centre
     * line.
     */
    private val blendStartFraction = 0.52f
    private val blendEndFraction = 0.82f
    // 圆心在顶部边缘上方多远，相当于视图高度的倍数，数值越大圆弧越缓
    private val arcCenterOffsetFraction = 8f

    init {
        // Matches seamlessBlend's initial false, so the view starts on the layer the default path
        // uses.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setOverlayColor(color: Int) {
        overlayColor = color
        invalidate()
    }

    fun setSeamlessBlend(enabled: Boolean) {
        // Returning early avoids a needless layer rebuild and redraw when the mode is unchanged.
        if (seamlessBlend == enabled) return
        seamlessBlend = enabled
        setLayerType(if (enabled) LAYER_TYPE_HARDWARE else LAYER_TYPE_SOFTWARE, null)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        // Nothing is drawn before layout or while the view is collapsed to zero size.
        if (width <= 0 || height <= 0) return

        if (seamlessBlend) {
            drawSeamlessBlend(canvas, width, height)
        } else {
            drawDefaultOverlay(canvas, width, height)
        }
    }

    private fun drawSeamlessBlend(canvas: Canvas, width: Float, height: Float) {
        // 用径向渐变模拟“圆弧”边缘
        val centerX = width / 2f
        // With offset 8 and height 100, the centre is at y = -800.
        val centerY = -height * arcCenterOffsetFraction
        // Radii are measured from that centre, so the fade starts 52% of the way down on the
        // midline: 52 + 800 = 852, and the outer radius is 82 + 800 = 882.
        val innerRadius = blendStartFraction * height - centerY
        val outerRadius = blendEndFraction * height - centerY

        // The gradient interpolates linearly between stops, so 25 stops are used to approximate
        // the eased curve.
        val steps = 24
        val colors = IntArray(steps + 1)
        val positions = FloatArray(steps + 1)

        for (i in 0..steps) {
            val fraction = i / steps.toFloat()
            // Stops are spread evenly over the band from innerRadius to outerRadius, as fractions
            // of outerRadius.
            val position = (innerRadius + fraction * (outerRadius - innerRadius)) / outerRadius
            // Smoothstep 3t²−2t³ over the band: t=0.25 gives about 0.16, t=0.5 gives 0.5.
            val eased = fraction * fraction * (3f - 2f * fraction)
            // CLAMP keeps alpha 0 inside innerRadius and 255 beyond outerRadius.
            positions[i] = position
            // Alpha is truncated: at fraction 0.5 it becomes 127.
            colors[i] = ColorUtils.setAlphaComponent(overlayColor, (255 * eased).toInt())
        }

        paint.maskFilter = null
        // With a radius of outerRadius, the first stop lands at 852 / 882 ≈ 0.966 for height 100,
        // so the whole fade is a thin ring at the edge of a huge circle.
        paint.shader = RadialGradient(
            centerX,
            centerY,
            outerRadius,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        // Columns away from the centre lie farther from the circle's centre, so their fade starts
        // slightly higher, which gives the arc.
        canvas.drawRect(0f, 0f, width, height, paint)
    }

    private fun drawDefaultOverlay(canvas: Canvas, width: Float, height: Float) {
        // Clear at the top, alpha 60 at 8% and 150 at 15%, then a steady 225 from 55% to the
        // bottom.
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
            floatArrayOf(0f, 0.08f, 0.15f, 0.55f, 0.75f, 1f),
            Shader.TileMode.CLAMP
        )

        paint.shader = gradient
        paint.maskFilter = null
        canvas.drawRect(0f, 0f, width, height, paint)

        // The filter and paint are created anew on each draw, with a blur radius of 25 pixels.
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
            // The paint alpha scales the shader alpha, so a stop of 100 comes out near 100 × 180 /
            // 255 ≈ 70.
            alpha = 180
        }

        // The gradient ends at half height and CLAMP holds alpha 100 down to 60%. The clip cuts
        // the blur halo off at that line.
        val clip = RectF(0f, 0f, width, height * 0.6f)
        // Save and restore keep the clip from reaching anything drawn later on this canvas.
        canvas.save()
        canvas.clipRect(clip)
        canvas.drawRect(clip, blurPaint)
        canvas.restore()
    }
}
