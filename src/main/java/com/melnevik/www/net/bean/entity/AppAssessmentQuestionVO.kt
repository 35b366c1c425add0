/*
 * Every field has a default, so a question builds with no arguments; id then falls back to 0.
 */
package com.melnevik.www.net.bean.entity

data class AppAssessmentQuestionVO(
    val id: Long = 0L,
    val questionNo: Int? = null,
    val content: String? = null,
    val options: List<AssessmentOptionDTO>? = null,
)
