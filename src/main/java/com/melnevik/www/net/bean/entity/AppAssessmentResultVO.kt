/*
 * Holds four nullable text fields of an assessment result, each defaulting to null.
 */
package com.melnevik.www.net.bean.entity

data class AppAssessmentResultVO(
    val title: String? = null,
    val conclusion: String? = null,
    val suggestion: String? = null,
    val disclaimer: String? = null,
)
