package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 提交反馈信息的类型
 */
private class SubmitFeedbackType : TypeToken<Any?>()
