/*
 * Stores login data, the token and app flags as key-value entries in the MMKV instance with ID
 * "app", opening it by that ID on each access. loginInfo is kept as Gson JSON; setting it also
 * sets the logged-in flag, and setting null writes an empty string, clears the flag and empties
 * the token. The @JvmName annotations rename property accessors so they don't clash with the
 * explicit get and set functions of the same names.
 */
package com.test.jepacklearn.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.melnevik.www.net.bean.entity.LoginDataBean

object CacheUtil {

    private const val KV_ID_APP = "app"
    private const val KEY_PRIVACY_AGREEMENT_ACCEPTED = "privacy_agreement_accepted"
    private const val KEY_DISMISSED_UPDATE_VERSION = "dismissed_update_version"

    @get:JvmName("loginInfo") @set:JvmName("loginInfo")
    var loginInfo: LoginDataBean?
        get() {
            val json = MMKV.mmkvWithID(KV_ID_APP).decodeString("loginInfo")
            // A missing or empty entry reads as null, which is also how a cleared loginInfo reads
            // back.
            return if (TextUtils.isEmpty(json)) null else Gson().fromJson(json, LoginDataBean::class.java)
        }
        set(loginInfo) {
            val kv = MMKV.mmkvWithID(KV_ID_APP)
            if (loginInfo == null) {
                // The key is overwritten with an empty string rather than removed.
                kv.encode("loginInfo", "")
                setIsLogin(false)
                // Logging out also clears the token.
                token = ""
            } else {
                kv.encode("loginInfo", Gson().toJson(loginInfo))
                setIsLogin(true)
            }
        }

    fun getLoginInfo() = loginInfo

    fun setLoginInfo(loginInfo: LoginDataBean?) { this.loginInfo = loginInfo }

    val isLogin: Boolean
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeBool("logined", false)

    fun setIsLogin(isLogin: Boolean) {
        MMKV.mmkvWithID(KV_ID_APP).encode("logined", isLogin)
    }

    @get:JvmName("token") @set:JvmName("token")
    var token: String
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeString("token", "") ?: ""
        set(token) {
            MMKV.mmkvWithID(KV_ID_APP).encode("token", token)
        }

    fun getToken() = token

    fun setToken(token: String) { this.token = token }

    var agnetUrl: String
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeString("agnetUrl", "") ?: ""
        set(url) {
            MMKV.mmkvWithID(KV_ID_APP).encode("agnetUrl", url)
        }

    val isFirst: Boolean
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeBool("isFirst", true)

    fun setFirst(first: Boolean): Boolean {
        // Returns MMKV's encode result.
        return MMKV.mmkvWithID(KV_ID_APP).encode("isFirst", first)
    }

    @get:JvmName("privacyAgreementAccepted") @set:JvmName("privacyAgreementAccepted")
    var isPrivacyAgreementAccepted: Boolean
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeBool(KEY_PRIVACY_AGREEMENT_ACCEPTED, false)
        set(accepted) {
            MMKV.mmkvWithID(KV_ID_APP).encode(KEY_PRIVACY_AGREEMENT_ACCEPTED, accepted)
        }

    fun isPrivacyAgreementAccepted() = isPrivacyAgreementAccepted

    fun setPrivacyAgreementAccepted(accepted: Boolean) { isPrivacyAgreementAccepted = accepted }

    /** 用户拒绝更新的版本号。 */
    @get:JvmName("dismissedUpdateVersion")
    val dismissedUpdateVersion: String?
        get() = MMKV.mmkvWithID(KV_ID_APP).decodeString(KEY_DISMISSED_UPDATE_VERSION, null)

    fun getDismissedUpdateVersion() = dismissedUpdateVersion

    fun setDismissedUpdateVersion(version: String) {
        MMKV.mmkvWithID(KV_ID_APP).encode(KEY_DISMISSED_UPDATE_VERSION, version)
    }
}
