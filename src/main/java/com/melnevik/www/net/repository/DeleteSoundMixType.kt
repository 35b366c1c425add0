package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 删除音效混合的类型
 */
private class DeleteSoundMixType : TypeToken<Any?>()
