/*
 * Submits app feedback by wrapping the text and optional contact in an AppFeedbackForm. The
 * repository call goes to the inherited request helper, and observers read the outcome from
 * submitFeedbackResult.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.req.AppFeedbackForm
import com.melnevik.www.net.repository.NetRepository

class FeedbackViewModel : BaseViewModel() {
    private val repository by lazy { NetRepository() }

    val submitFeedbackResult = MutableLiveData<ResultState<ApiResponse<*>>>()

    /**
     * 提交应用建议
     */
    fun submitFeedback(content: String, contact: String?) {
        // A null contact is passed into the form unchanged.
        request(
            request = { repository.submitFeedback(AppFeedbackForm(content, contact)) },
            resultState = submitFeedbackResult
        )
    }
}
