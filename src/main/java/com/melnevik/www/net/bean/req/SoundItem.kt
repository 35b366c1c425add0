package com.melnevik.www.net.bean.req

/**
 * Equal soundId and volume make two items equal, so duplicates collapse in sets.
 */
data class SoundItem(
    /**
     * 	参数	含义
    soundId	音乐id
    volume	音乐音量*/
    val soundId:Long, val volume:Double)
