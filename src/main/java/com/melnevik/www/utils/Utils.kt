/*
 * Gathers app-wide helpers for phone checks, resource and package lookups, dp conversion, URI and
 * file access, date and ID-card parsing, and locale-based policy links. Resource, version and dp
 * helpers read appContext. appContext is taken from MyApplication.instance when this object is
 * first used, so that instance must exist by then.
 */
package com.melnevik.www.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.alibaba.fastjson.JSONObject
import com.melnevik.www.app.MyApplication
import java.io.FileInputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object Utils {
    var appContext: Context = MyApplication.instance

    fun isValidChinesePhone(phone: String?): Boolean {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. So
        // "13800000000" passes, "12800000000" fails and null gives false.
        val phoneRegex = "^1[3-9]\\d{9}$".toRegex()
        return phone?.matches(phoneRegex) ?: false
    }

    /**
     * Throws ClassCastException whenever toJSON returns something other than a JSONObject.
     */
    fun toJsonObject(obj: Any): JSONObject {
        // 直接转换为 JSONObject，无任何额外处理
        return JSONObject.toJSON(obj) as JSONObject
    }

    fun hidePhoneMiddle(phone: String): String {
        if (phone.length != 11) return phone // 非11位手机号，不处理
        // Replaces indices 3 to 6 and keeps the first three and last four digits, so "13800001234"
        // becomes "138****1234".
        return phone.replaceRange(3, 7, "****")
    }


    fun getResourceColor(resId: Int): Int {
        return ContextCompat.getColor(appContext, resId)
    }

    /**
     * The extension below would compile to the same JVM signature as this function, hence its
     * separate JvmName.
     */
    fun getStringByName(context: Context, name: String, default: String = ""): String = context.getStringByName(name, default)

    @JvmName("getStringByNameExt")
    fun Context.getStringByName(name: String, default: String = ""): String {
        val id = resources.getIdentifier(name, "string", packageName)
        // getIdentifier returns 0 for an unknown name, which falls back to default.
        return if (id != 0) getString(id) else default
    }


    fun getResourceDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(appContext, resId)
    }


    fun getAppVersionName(): String = appVersionName

    /**
     * The JvmName keeps this getter's JVM name apart from getAppVersionName above, which would
     * otherwise clash with it.
     */
    @get:JvmName("appVersionName")
    val appVersionName: String
        /**
         * 获取APP版本号
         * @return APP版本号字符串，如"1.0.0"
         */
        get() {
            var versionName = "Unknown"
            try {
                val packageInfo =
                    appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                // A null versionName, or a missing package after the stack trace is printed,
                // leaves "Unknown".
                versionName = packageInfo.versionName ?: versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }


    fun dpToPx(dp: Int): Int {
        val context = appContext
        // For 1 dp at density 2.625 this gives 3.125, truncated to 3.
        val density = context.resources.displayMetrics.density
        // 加0.5f用于四舍五入取整
        return (dp * density + 0.5f).toInt()
    }


    /**
     * 从 URI 获取真实文件路径
     */
    fun getPathFromUri(uri: Uri, activity: Activity): String? {
        var path: String? = null
        // 处理 content:// 类型的 Uri
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Reads the "_data" column of the first row. A null cursor, an empty result or a
            // missing column leaves path null, as does any scheme other than content or file.
            val cursor = activity.contentResolver.query(uri, null, null, null, null)

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex("_data")
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex)
                    }
                }
                cursor.close()
            }
        }
        // 处理 file:// 类型的 Uri
        else if ("file".equals(uri.scheme, ignoreCase = true)) {
            path = uri.path
        }

        return path
    }

    /**
     * 通过路径获取Bitmap
     *
     * @param filePath 文件路径
     * @return Bitmap对象，失败返回null
     */
    fun getBitmapFromPathWithStream(filePath: String): Bitmap? {
        return try {
            // use closes the stream. A failure to open the file is caught and gives null, and
            // decodeStream returns null for data it cannot decode.
            FileInputStream(filePath).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }
    /**
     * 转换日期格式
     *
     * @param inputDate String 类型的输入日期，格式为 yyyyMMdd
     * @return String 转换后的日期格式为 yyyy-MM-dd
     */
    @Throws(ParseException::class)
    fun formatDateCompat(inputDate: String): String {
        val inputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Input that does not match yyyyMMdd throws ParseException, which callers must handle.
        val date = inputFormat.parse(inputDate)
        return outputFormat.format(date)

    }

    /**
     * 将dp值转换为px值
     * @param value dp值
     * @return 对应的px值
     */
    fun dpToPx(value: Float): Int {
        val context = appContext
        val displayMetrics = context.resources.displayMetrics
        // applyDimension multiplies by density and toInt truncates, so 1f at density 2.625 gives
        // 2, while the Int overload rounds to 3.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value,
            displayMetrics
        ).toInt()
    }


    /**
     * 获取应用版本号（long类型）
     * @return 版本号（兼容旧版与新版系统）
     */
    fun getVersionCode(): Long {
       try {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        // On newer platforms this combines versionCodeMajor with versionCode into one long; a
        // missing package yields 0.
        return PackageInfoCompat.getLongVersionCode(packageInfo)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return 0
    }
    }


    /**
     * 从18位身份证号码中获取性别
     * @param idCard 18位身份证号码
     * @return "男" 或 "女"
     */
    fun getGenderFromIdCard(idCard: String): String {
        if (idCard.length != 18) {
            throw IllegalArgumentException("身份证号必须是18位")
        }

        // The range 0..16 is inclusive and covers the first 17 characters; the 18th character is
        // not checked.
        if (!idCard.substring(0..16).all { it.isDigit() }) {
            throw IllegalArgumentException("前17位必须是数字")
        }

        // The 17th character decides: an odd digit such as 3 gives "男", an even one such as 2
        // gives "女".
        val genderDigit = idCard[16].toString().toInt()
        return if (genderDigit % 2 == 1) "男" else "女"
    }

    /**
     * Prints the genders for two sample numbers, then prints the length error message for a
     * three-character input.
     */
    fun main() {
        val id1 = "110105199901013032"
        println(getGenderFromIdCard(id1))


        val id2 = "110105200002023027"
        println(getGenderFromIdCard(id2))

        try {
            println(getGenderFromIdCard("123"))
        } catch (e: IllegalArgumentException) {
            println(e.message)
        }
    }

    /**
     * 判断当前系统语言是否为中文
     * 简体和繁体中文均返回 true
     */
    fun isChineseLanguage(): Boolean {
        val locale = Locale.getDefault()
        // Only the language code is compared, so zh with any region or script counts as Chinese.
        return locale.language == "zh"
    }

    /**
     * 获取隐私政策URL
     * @return 中文返回中文链接，其他语言返回英文链接
     */
    @get:JvmName("privacyPolicyURL")
    val privacyPolicyURL: String get() = getPrivacyPolicyURL()

    /**
     * The property above delegates here, and the locale is checked on each call, so the link
     * follows language changes at runtime.
     */
    fun getPrivacyPolicyURL(): String {
        return if (isChineseLanguage()) {
            "https://app.example/policy/cnPrivacyPolicy.html"
        } else {
            "https://app.example/policy/enPrivacyPolicy.html"
        }
    }

    /**
     * 获取用户协议URL
     * @return 中文返回中文链接，其他语言返回英文链接
     */
    @get:JvmName("userAgreementURL")
    val userAgreementURL: String get() = getUserAgreementURL()

    /**
     * Uses the same locale switch as getPrivacyPolicyURL, and the property above calls it on every
     * read.
     */
    fun getUserAgreementURL(): String {
        return if (isChineseLanguage()) {
            "https://app.example/policy/cnUserAgreement.html"
        } else {
            "https://app.example/policy/enUserAgreement.html"
        }
    }

}
