/*
 * Collects feedback text and an optional contact, checks the text, and hands both to
 * FeedbackViewModel. Submitting starts from the submit button, which calls submitFeedback; the
 * outcome comes back through the submitFeedbackResult LiveData watched in createObserver. The
 * isSubmitting flag and the button's enabled state are shared between the two paths, so a second
 * submission is blocked until the first one ends. A successful submission closes the page.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityFeedbackBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.FeedbackViewModel

/**
 * 意见反馈页面
 */
class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {

    private val viewModel: FeedbackViewModel by viewModels()
    /**
     * Set to true only when the result LiveData emits its first parseState case, and cleared in
     * each outcome branch; submitFeedback checks it to ignore taps while a request is running.
     */
    private var isSubmitting = false

    override fun getLayoutId(): Int =
        R.layout.activity_feedback

    companion object {
        /**
         * Accepts any Context and opens the page with the slide-in-from-right transition.
         */
        fun startActivity(activity: Context) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            ActivityTransitionUtils.startActivityWithSlideInRight(activity, intent)
        }
    }

    override fun init() {
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()
        mDatabind.titleBar.setTitle(getString(R.string.feedback))

        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        mDatabind.btnSubmit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                submitFeedback()
            }
        })
    }

    override fun createObserver() {
        // parseState sends each emission to one of three callbacks: the first locks the UI and
        // shows the progress HUD, the second handles a reply, and the third handles a failed
        // request.
        viewModel.submitFeedbackResult.observe(this) { resultState ->
            parseState(resultState, {
                isSubmitting = true
                mProgressHUD.showWithStatus(getString(R.string.please_wait))
                mDatabind.btnSubmit.isEnabled = false
            }, {
                mProgressHUD.dismiss()
                // A reply can still carry an error, so parseResponse splits it again; only the
                // success branch finishes the activity, and the error branch re-enables the button
                // so the user can retry.
                parseResponse(it, { response ->
                    isSubmitting = false
                    mDatabind.btnSubmit.isEnabled = true
                    ToastUtils.showShortToast(getString(R.string.feedback_submit_success))
                    finish()
                }, { error ->
                    isSubmitting = false
                    mDatabind.btnSubmit.isEnabled = true
                    ToastUtils.showShortToast(error)
                })
            }, { error ->
                mProgressHUD.dismiss()
                isSubmitting = false
                mDatabind.btnSubmit.isEnabled = true
                ToastUtils.showShortToast(error.errorMsg)
            })
        }
    }

    private fun submitFeedback() {
        // 防止重复提交
        if (isSubmitting) {
            return
        }

        // Both inputs are trimmed, so content made only of spaces counts as empty and is rejected
        // below.
        val content = mDatabind.etContent.text.toString().trim()
        val contact = mDatabind.etContact.text.toString().trim()

        if (content.isEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_hint), Toast.LENGTH_SHORT).show()
            return
        }

        // A blank contact is passed as null rather than as an empty string.
        viewModel.submitFeedback(content, if (contact.isNotBlank()) contact else null)
    }

    override fun onBackPressed() {
        // The title bar's back button also goes through here, so both exits use the slide-out-left
        // transition.
        super.onBackPressed()
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
