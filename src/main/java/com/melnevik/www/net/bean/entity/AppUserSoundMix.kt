/*
 * Mirrors a sound mix record with two optional titles, creator and updater ids, two timestamps and
 * a deletion flag.
 */
package com.melnevik.www.net.bean.entity

data class AppUserSoundMix(
    val id: Int,
    val createTime: String,
    val updateTime: String,
    val mixTitle: String?,
    val mixTitleEn: String?,
    val createBy: Long,
    val updateBy: Long,
    val deletedFlag: Boolean
)
