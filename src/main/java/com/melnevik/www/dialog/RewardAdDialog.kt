/*
 * Shows a dialog asking whether to watch an ad. The watch button dismisses it and then runs the
 * onWatch callback. Cancel, or the back key, only dismisses it.
 */
package com.melnevik.www.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.melnevik.www.R
import com.melnevik.www.utils.Utils

/**
 * Custom styled dialog: cancel to dismiss, or watch an ad.
 */
class RewardAdDialog(
    private val activity: Activity,
    private val onWatch: () -> Unit
) : Dialog(activity, R.style.AppCenterDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_reward_ad, null)
        setContentView(view)

        setCanceledOnTouchOutside(false)
        // Back press can close the dialog, but touching outside it cannot.
        setCancelable(true)

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_watch).setOnClickListener {
            // The dialog is dismissed before onWatch runs, so anything onWatch shows appears with
            // this dialog already gone.
            dismiss()
            onWatch()
        }

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = window?.attributes?.apply {
            width = Utils.dpToPx(280)
            // The width is fixed at 280 dp and the height follows the content.
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
