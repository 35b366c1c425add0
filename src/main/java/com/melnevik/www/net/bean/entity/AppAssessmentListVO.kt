/*
 * Holds a short assessment entry: a required id plus a nullable cover URL and title.
 */
package com.melnevik.www.net.bean.entity

data class AppAssessmentListVO(
    val id: Long,
    val coverUrl: String? = null,
    val title: String? = null,
)
