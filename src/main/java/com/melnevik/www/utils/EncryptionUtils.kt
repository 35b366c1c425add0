/*
 * Returns an empty string when any value in the response JSON equals "300010". Otherwise it
 * decrypts the object with AESUtils.decode, prints the text and returns it.
 */
package com.melnevik.www.utils

import com.alibaba.fastjson.JSONObject

object EncryptionUtils {

    fun decodeU(res: JSONObject): String {
        if (res.containsValue("300010")) {
            return ""
        }
        val  decrypt  = AESUtils.decode(res, "AppConstants.tuoguan_privateKey", true)
        val result : String = decrypt.toString()
        println("解密报文>>"+result)
        return result
    }

}
