/*
 * Holds one assessment option as a key and its content, both optional.
 */
package com.melnevik.www.net.bean.entity

data class AssessmentOptionDTO(
    val key: String? = null,
    val content: String? = null
)
