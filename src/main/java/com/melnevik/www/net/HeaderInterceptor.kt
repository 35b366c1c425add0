/*
 * Adds identifying headers to every request before passing it down the OkHttp chain: platform, app
 * version, bearer token, language, OS version and device name. The OS and device strings come from
 * Android system properties read through reflection, with Build fields as fallbacks. They are
 * filtered to printable ASCII because OkHttp rejects header values containing other characters.
 */
package com.melnevik.www.net

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.utils.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val phoneSystem = getSystemVersion()
        val deviceType = getMarketName()
        
        Log.d("HeaderInterceptor", "phone_system: $phoneSystem, device_type: $deviceType")
        
        // Each call to header() replaces any existing value with the same name. When no token is
        // cached, Authorization is sent as "Bearer " with nothing after it.
        val request = original.newBuilder()
            .header("platform", "android")
            .header("version", Utils.getAppVersionName())
            .header("Authorization", "Bearer ${getAuthToken()}")
            .header("language", getLanguageCode()) // 语言代码
            .header("phoneSystem", toHeaderSafe(phoneSystem))
            .header("deviceType", toHeaderSafe(deviceType))
            .build()
        return chain.proceed(request)
    }

    /**
     * 获取系统版本信息，兼容鸿蒙与 EMUI（通过系统属性 hw_sc.build.platform.version）
     * 优先显示 Harmony/EMUI，再回退到标准 Android 版本。
     */
    private fun getSystemVersion(): String {
        // 鸿蒙系统：读取 hw_sc.build.platform.version
        val harmonyLike = getSystemProperty("hw_sc.build.platform.version")
        // A non-blank platform version wins, so "3.0.0" yields "HarmonyOS 3.0.0" even when the
        // device also reports an EMUI version.
        if (!harmonyLike.isNullOrBlank()) {
            return "HarmonyOS $harmonyLike"
        }

        // EMUI 版本
        val emui = getSystemProperty("ro.build.version.emui")
        if (!emui.isNullOrBlank()) {
            return "EMUI $emui (Android ${Build.VERSION.RELEASE})"
        }

        // 标准 Android 版本
        val android = Build.VERSION.RELEASE
        // The bare "Android" fallback below applies only when RELEASE is null or blank.
        if (!android.isNullOrBlank()) return "Android $android"

        // 兜底
        return "Android"
    }

    /**
     * 获取设备市场名称，取第一个可用作请求头的值
     */
    private fun getMarketName(): String {
        // listOfNotNull drops properties that came back null because they are missing, empty or
        // unreadable. The first remaining candidate that is non-blank printable ASCII wins, so a
        // marketing name in Chinese characters is skipped in favour of Build.MODEL.
        val raw = listOfNotNull(
            getSystemProperty("ro.config.marketing_name"),
            getSystemProperty("ro.product.marketname"),
            Build.MODEL,
            Build.DEVICE,
            Build.PRODUCT
        ).firstOrNull { isHeaderSafe(it) }

        // The result is already header-safe, so the later toHeaderSafe call returns it unchanged.
        return raw ?: "unknown"
    }

    private fun isHeaderSafe(value: String): Boolean {
        if (value.isBlank()) return false
        // Accepts only codes from 0x20 (space) to 0x7E (tilde). Tabs, non-ASCII letters and emoji,
        // which are surrogate Chars above 0x7E, all fail.
        return value.all { ch ->
            val code = ch.code
            // 允许常见可见 ASCII + 空格
            code in 0x20..0x7E
        }
    }

    private fun toHeaderSafe(value: String): String {
        if (isHeaderSafe(value)) return value

        // 只保留可见 ASCII（过滤中文/emoji/控制字符），避免触发 OkHttp 报错
        val filtered = buildString {
            for (ch in value) {
                val code = ch.code
                if (code in 0x20..0x7E) append(ch)
            }
        }.trim()

        // When nothing survives, as with a name written only in Chinese, the header carries
        // "unknown" instead of an empty value.
        return if (filtered.isBlank()) "unknown" else filtered
    }

    /**
     * 反射读取 SystemProperties
     */
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String? {
        return try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            // SystemProperties.get is static, so the receiver passed to invoke below is ignored.
            val get = systemProperties.getMethod("get", String::class.java)
            val value = get.invoke(systemProperties, key) as String

            // A missing property comes back as an empty string, so it is mapped to null for the
            // isNullOrBlank and listOfNotNull checks.
            if(value.isNotEmpty())
                return value

            return null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 获取认证 token
     */
    private fun getAuthToken(): String {
        return CacheUtil.getToken() ?: ""
    }

    /**
     * 获取语言代码
     */
    private fun getLanguageCode(): String {
        // Only the language part of the locale counts, so zh_TW and zh_CN both send "zh", and any
        // language other than en sends "other".
        return when (Locale.getDefault().language.lowercase()) {
            "zh" -> "zh" // 中文
            "en" -> "en" // 英文
            else -> "other" // 其他
        }
    }
}
