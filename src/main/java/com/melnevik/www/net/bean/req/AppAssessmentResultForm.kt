/*
 * Carries a list of assessment answers together with the question version they belong to.
 */
package com.melnevik.www.net.bean.req

data class AppAssessmentResultForm(
    val questionVersion: Int,
    val answers: List<AssessmentAnswerItem>
)
