/*
 * Inflates the title bar layout into itself, keeps its back button in btnBack and makes it finish
 * the host by default. setTitle writes to the inflated title text.
 */
package com.melnevik.www.ui.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.melnevik.www.R

class TitleBarView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    lateinit var btnBack: RelativeLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.titlebar_white_layout, this, true)

        btnBack = findViewById(R.id.btn_back)
        // The context must be an Activity: any other context makes this cast throw when the button
        // is clicked.
        btnBack.setOnClickListener { (context as Activity).finish() }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setBackBtnClickListener(listener: View.OnClickListener) {
        // Replaces the default finish listener set in init.
        btnBack.setOnClickListener(listener)
    }
}
