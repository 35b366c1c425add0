package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 解析加密响应数据的类型
 */
private class ParseEncryptionResponseDataType : TypeToken<Any?>()
