/*
 * Adapts an Android animator listener so a plain callback runs when the animation ends.
 */
package com.melnevik.www.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 动画结束监听器：动画结束后调用 [onComplete]
 */
internal class AnimateDragEndListener(
    private val onComplete: () -> Unit
) : AnimatorListenerAdapter() {
    /**
     * AnimatorListenerAdapter also receives onAnimationEnd after a cancel, so onComplete runs in
     * that case too.
     */
    override fun onAnimationEnd(animation: Animator) {
        onComplete()
    }
}
