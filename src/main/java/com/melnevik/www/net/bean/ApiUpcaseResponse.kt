/*
 * Generic response with capitalized fields, integer ErrCode, message, data and ParameterBean;
 * plain getters expose the fields, and isSucces checks ErrCode.
 */
package com.melnevik.www.net.bean

data class ApiUpcaseResponse<T>(
    val ErrCode: Int,
    val ErrMsg: String,
    val Data:T,
    val Parameter: ParameterBean
){
    fun isSucces(): Boolean {
        return ErrCode == 0      //0为请求成功信号
    }
    fun getResponseCode(): Int {
        return ErrCode
    }
    fun getResponseData(): T {
        return Data
    }
    fun getResponseMsg(): String {
        return ErrMsg
    }
}
