package com.melnevik.www.ui

import com.melnevik.www.net.bean.entity.SleepSoundBean

/**
 * 内容文本的转换函数
 * 参数是 SleepSoundBean，直接返回其 name 字段作为 CharSequence
 */
val RemixPlayContentTextFunction: (SleepSoundBean) -> CharSequence = { it.name }
