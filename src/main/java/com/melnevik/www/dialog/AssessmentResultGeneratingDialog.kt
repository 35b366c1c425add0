/*
 * Shows a centered, wrap-content dialog that cannot be closed by back or outside taps, with a
 * snowman image sliding right to left across a track view in an endless loop. The animation is
 * started from onStart through a posted runnable, so the track and image have been laid out first.
 * It is cancelled both in dismiss and in the dismiss listener. Each start cancels any earlier
 * animator, so only one runs at a time. The close icon runs the optional callback and then
 * dismisses.
 */
package com.melnevik.www.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.melnevik.www.R
import com.melnevik.www.utils.NoDoubleClickListener

class AssessmentResultGeneratingDialog(
    private val activity: Activity,
    private val onCloseClick: (() -> Unit)? = null
) : Dialog(activity, R.style.AppCenterDialogTheme) {

    private lateinit var snowmanTrack: FrameLayout
    private lateinit var ivSnowman: ImageView

    private var snowmanAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_assessment_result_generating)
        // With cancel and outside taps off, the close icon is the only way this dialog closes
        // itself.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.also {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes = it.attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        snowmanTrack = findViewById(R.id.snowmanTrack)
        ivSnowman = findViewById(R.id.ivSnowman)
        findViewById<View>(R.id.ivClose).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The callback runs before dismiss, so it still sees the dialog as showing.
                onCloseClick?.invoke()
                dismiss()
            }
        })

        setOnDismissListener {
            stopSnowmanAnimation()
        }
    }

    override fun onStart() {
        super.onStart()
        // Posting waits until layout has run; before that both widths are zero and
        // startSnowmanAnimation would return without animating.
        snowmanTrack.post {
            startSnowmanAnimation()
        }
    }

    override fun dismiss() {
        stopSnowmanAnimation()
        super.dismiss()
    }

    private fun startSnowmanAnimation() {
        stopSnowmanAnimation()
        val trackWidth = snowmanTrack.width
        val snowmanWidth = ivSnowman.width
        // If either view still has no width there is no retry, and the snowman stays still until
        // the next onStart.
        if (trackWidth <= 0 || snowmanWidth <= 0) {
            return
        }
        // For a 300 px track and a 60 px snowman, the image moves from x 300 to -60, that is 360
        // px in 4200 ms, and jumps back to 300 on each repeat.
        val startX = trackWidth.toFloat()
        val endX = -snowmanWidth.toFloat()
        ivSnowman.translationX = startX
        snowmanAnimator = ObjectAnimator.ofFloat(
            ivSnowman,
            View.TRANSLATION_X,
            startX,
            endX
        ).apply {
            duration = 4200L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopSnowmanAnimation() {
        // Nulling the field makes a second call a no-op, since dismiss and the dismiss listener
        // both call this.
        snowmanAnimator?.cancel()
        snowmanAnimator = null
    }
}
