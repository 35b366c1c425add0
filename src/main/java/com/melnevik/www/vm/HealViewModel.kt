package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppAssessmentDetailVO
import com.melnevik.www.net.bean.entity.AppAssessmentListVO
import com.melnevik.www.net.bean.entity.AppAssessmentQuestionVO
import com.melnevik.www.net.bean.entity.AppAssessmentResultVO
import com.melnevik.www.net.bean.entity.AppDailyQuoteTodayVO
import com.melnevik.www.net.bean.entity.AppHealingArticleDetailVO
import com.melnevik.www.net.bean.entity.AppHealingArticleListVO
import com.melnevik.www.net.bean.entity.PageListData
import com.melnevik.www.net.bean.req.AppAssessmentResultForm
import com.melnevik.www.net.repository.NetRepository

/**
 * ViewModel for the heal module
 * Handles daily quote, self-assessment, and healing articles
 */
class HealViewModel : BaseViewModel() {

    /**
     * Built on the first request, not when the ViewModel is constructed.
     */
    private val repository by lazy { NetRepository() }

    /** Daily healing quote */
    val dailyQuoteResult = MutableLiveData<ResultState<ApiResponse<AppDailyQuoteTodayVO>>>()

    /** Self-assessment list */
    val assessmentsResult = MutableLiveData<ResultState<ApiResponse<PageListData<AppAssessmentListVO>>>>()

    /** Assessment detail */
    val assessmentDetailResult = MutableLiveData<ResultState<ApiResponse<AppAssessmentDetailVO>>>()

    /** Assessment questions */
    val assessmentQuestionsResult = MutableLiveData<ResultState<ApiResponse<List<AppAssessmentQuestionVO>>>>()

    /** Assessment result */
    val assessmentResultResult = MutableLiveData<ResultState<ApiResponse<AppAssessmentResultVO>>>()

    /** Healing articles list */
    val articlesResult = MutableLiveData<ResultState<ApiResponse<PageListData<AppHealingArticleListVO>>>>()

    /** Healing article detail */
    val articleDetailResult = MutableLiveData<ResultState<ApiResponse<AppHealingArticleDetailVO>>>()

    // ==================== Daily Quote ====================

    /**
     * Get today's daily healing quote
     */
    fun getDailyQuoteToday() {
        request({ repository.getDailyQuoteToday() }, dailyQuoteResult)
    }

    // ==================== Self-Assessment ====================

    /**
     * Get self-assessment list
     * @param pageNum Page number (1-based)
     * @param pageSize Items per page
     */
    fun getAssessments(pageNum: Long = 1, pageSize: Long = 20) {
        // All pages share assessmentsResult, so a later call replaces the state of an earlier one
        // for every observer.
        request({ repository.getHealingAssessments(pageNum, pageSize) }, assessmentsResult)
    }

    /**
     * Get assessment detail
     * @param id Assessment ID
     */
    fun getAssessmentDetail(id: Long) {
        request({ repository.getHealingAssessmentDetail(id) }, assessmentDetailResult)
    }

    /**
     * Get assessment questions
     * @param id Assessment ID
     */
    fun getAssessmentQuestions(id: Long) {
        // Takes the same assessment id as getAssessmentDetail, and its result is kept apart in
        // assessmentQuestionsResult.
        request({ repository.getHealingAssessmentQuestions(id) }, assessmentQuestionsResult)
    }

    /**
     * Submit assessment result
     * @param id Assessment ID
     * @param form Assessment result form with answers
     */
    fun submitAssessmentResult(id: Long, form: AppAssessmentResultForm) {
        // The submit outcome has its own LiveData, so it never replaces the detail or question
        // states already shown for the same id.
        request({ repository.submitHealingAssessmentResult(id, form) }, assessmentResultResult)
    }

    // ==================== Healing Articles ====================

    /**
     * Get healing articles list
     * @param pageNum Page number (1-based)
     * @param pageSize Items per page
     * @param keyword Search keyword (optional)
     */
    fun getArticles(pageNum: Long = 1, pageSize: Long = 20, keyword: String? = null) {
        // Every page and keyword search posts into the one articlesResult, so an observer must
        // remember which pageNum and keyword it last asked for. A null keyword is passed to the
        // repository unchanged.
        request({ repository.getHealingArticlesPage(pageNum, pageSize, keyword) }, articlesResult)
    }

    /**
     * Get healing article detail
     * @param id Article ID
     */
    fun getArticleDetail(id: Long) {
        request({ repository.getHealingArticleDetail(id) }, articleDetailResult)
    }
}
