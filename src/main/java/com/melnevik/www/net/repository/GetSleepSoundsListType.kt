package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.SleepSoundBean

/**
 * 获取睡眠声音列表的类型
 */
private class GetSleepSoundsListType : TypeToken<List<SleepSoundBean?>?>()
