package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppUserSoundMix

/**
 * 保存音效混合的类型
 */
private class SaveSoundMixType : TypeToken<AppUserSoundMix?>()
