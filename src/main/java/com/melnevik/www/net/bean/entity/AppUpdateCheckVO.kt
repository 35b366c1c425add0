/*
 * Carries an update-check result: force flag, latest version, update notes, download link and
 * optional message.
 */
package com.melnevik.www.net.bean.entity

data class AppUpdateCheckVO(
    val forceUpdate: Boolean,
    val latestVersion: String,
    val updateContent: String,
    val downloadUrl: String,
    val msg: String?
)
