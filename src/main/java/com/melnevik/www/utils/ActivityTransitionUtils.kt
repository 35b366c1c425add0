package com.melnevik.www.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melnevik.www.R

object ActivityTransitionUtils {

    /**
     * 打开页面：从右侧滑入。A context that is not an Activity starts it without the transition.
     */
    fun startActivityWithSlideInRight(context: Context, intent: Intent) {
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    /**
     * 关闭页面：向右侧滑出
     */
    fun finishWithSlideOutLeft(activity: Activity) {
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
