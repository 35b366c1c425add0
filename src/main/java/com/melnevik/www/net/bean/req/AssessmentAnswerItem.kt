/*
 * Pairs one question's id with the key of the option chosen for it.
 */
package com.melnevik.www.net.bean.req

data class AssessmentAnswerItem(
    val questionId: Long,
    val optionKey: String
)
