/*
 * Holds an assessment's details; only id is required, and every other field is nullable and
 * defaults to null.
 */
package com.melnevik.www.net.bean.entity

data class AppAssessmentDetailVO(
    val id: Long,
    val coverUrl: String? = null,
    val title: String? = null,
    val introduction: String? = null,
    val estimatedMinutes: Int? = null,
    val questionCount: Int? = null,
    val questionVersion: Int? = null,
)
