package com.melnevik.www.utils

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtils {

    /**
     * Decrypts the Base64 text in res["data"] with AES/ECB/PKCS5Padding under key (UTF-8 bytes).
     * With parse set, the plain text is read back as JSON; otherwise it is returned as is.
     */
    fun decode(res: JSONObject, key: String, parse: Boolean): Any? {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        val plain = String(cipher.doFinal(Base64.decode(res.getString("data"), Base64.NO_WRAP)), Charsets.UTF_8)
        return if (parse) JSON.parse(plain) else plain
    }
}
