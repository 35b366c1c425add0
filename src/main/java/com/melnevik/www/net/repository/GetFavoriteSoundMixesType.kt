package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO

/**
 * 获取收藏的声音混合的类型
 */
private class GetFavoriteSoundMixesType : TypeToken<List<AppUserSoundMixVO?>?>()
