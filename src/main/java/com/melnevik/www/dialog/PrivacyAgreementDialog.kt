/*
 * Shows a privacy agreement dialog that cannot be dismissed by back press or outside touch, so the
 * user must pick one of its two buttons. Its body text is built from string resources, and the two
 * bracketed document titles inside it become coloured, bold links that open their URLs in a
 * browser. Confirming runs the listener set through setOnAgreeListener and then closes the dialog.
 * Cancelling closes it and finishes the host activity. The listener should be set before the user
 * can tap confirm; if none is set, confirm only dismisses.
 */
package com.melnevik.www.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.content.Intent

import androidx.databinding.DataBindingUtil

import com.melnevik.www.R
import com.melnevik.www.databinding.DialogPrivacyAgreementBinding
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.utils.Utils

class PrivacyAgreementDialog(private val activity: Activity) : Dialog(activity) {

    private var onAgree: (() -> Unit)? = null

    fun setOnAgreeListener(listener: () -> Unit) {
        onAgree = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.inflate<DialogPrivacyAgreementBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_privacy_agreement,
            null,
            false
        )
        setContentView(binding.root)

        setCanceledOnTouchOutside(false)
        setCancelable(false)

        binding.tvTitle.text = context.getString(R.string.privacy_dialog_title)
        // The spans are built from the binding's context, and applyLink adds them to the first
        // match of each title in the text.
        binding.tvContent.text = buildContentSpannable(binding)
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would not respond.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background tint that a tapped link would otherwise
        // show.
        binding.tvContent.highlightColor = Color.TRANSPARENT

        binding.tvConfirm.setOnClickListener {
            // The agree callback runs before dismiss.
            onAgree?.invoke()
            dismiss()
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
            activity.finish()
        }

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window attributes are set after setContentView, giving a fixed 280 by 200 dp size,
        // so longer content is limited to that area.
        window?.attributes = window?.attributes?.apply {
            width = Utils.dpToPx(280)
            height = Utils.dpToPx(200)
        }
    }

    private fun buildContentSpannable(binding: DialogPrivacyAgreementBinding): SpannableString {
        val agreementTitle = binding.root.context.getString(R.string.set_text_user_agreement)
        val privacyTitle = binding.root.context.getString(R.string.set_text_1)
        val fullText = binding.root.context.getString(
            R.string.privacy_dialog_content, agreementTitle, privacyTitle
        )
        val spannable = SpannableString(fullText)
        val linkColor = Utils.getResourceColor(R.color.blue_policy_color)

        // Each title is matched with its 《》 brackets, so the formatted resource must contain it in
        // that form or no link is added.
        applyLink(fullText, spannable, linkColor, "《$agreementTitle》", Utils.getUserAgreementURL())
        applyLink(fullText, spannable, linkColor, "《$privacyTitle》", Utils.getPrivacyPolicyURL())

        return spannable
    }

    private fun applyLink(
        fullText: String,
        spannable: SpannableString,
        color: Int,
        linkText: String,
        url: String
    ) {
        // Only the first occurrence is linked. For example, if "《Terms》" (7 characters) starts at
        // index 5, the spans cover 5 up to 12.
        val start = fullText.indexOf(linkText)
        // A missing title is skipped quietly instead of throwing on a negative span index.
        if (start < 0) return
        val end = start + linkText.length
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openInBrowser(url)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun openInBrowser(url: String) {
        // A failed start, such as when no app can handle ACTION_VIEW for the URI, is caught and
        // shown as a short toast.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtils.showShortToast(activity.getString(R.string.cannot_open_link))
        }
    }
}
