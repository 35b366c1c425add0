package com.melnevik.www.ui

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.SleepSoundBean

/**
 * 音频列表类型定义
 */
class RemixPlaySoundListType : TypeToken<List<SleepSoundBean>>()
