package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 获取热门关键词的类型
 */
private class GetHotKeywordsType : TypeToken<List<String?>?>()
