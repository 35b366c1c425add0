/*
 * Inflates the same layout as TitleBarView, but keeps no references to its children. Each setter
 * finds its child by id on every call. The right-hand text starts in whatever visibility the
 * layout gives it, and only setRightVisiable shows it.
 */
package com.melnevik.www.ui.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnevik.www.R

class TitleBarWhiteView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.titlebar_white_layout, this, true)
        // Clicking back finishes the host, so the context must be an Activity or the cast throws
        // on click.
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener { (context as Activity).finish() }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setTitleTextSizeSp(sp: Float) {
        // SP units mean the size also follows the user's font-scale setting.
        findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }

    fun setRightVisiable() {
        findViewById<TextView>(R.id.tv_right).visibility = VISIBLE
    }

    fun setRightText(text: String) {
        findViewById<TextView>(R.id.tv_right).text = text
    }

    fun setRightOnClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(listener)
    }

    fun setBackOnClickListener(listener: View.OnClickListener) {
        // Overrides the default finish behaviour set in init.
        findViewById<RelativeLayout>(R.id.btn_back).setOnClickListener(listener)
    }
}
