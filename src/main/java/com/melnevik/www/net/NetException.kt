/*
 * Puts request failures into one exception type that carries a numeric code, a message and an
 * error category. fromThrowable maps transport and HTTP exceptions onto it. fromBusinessError
 * covers failures reported inside a response body, whose code arrives as a string.
 * ResultState.Error holds one of these.
 */
package com.melnevik.www.net

import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetException(
    val errCode: Int,
    error: String?,
    val throwable: Throwable? = null,
    val errorType: ErrorType = ErrorType.UNKNOWN
) : Exception(error) {
    
    /**
     * Falls back to a generic message when error is null. The message inherited from Exception
     * stays null in that case, so errorMsg is the field that always has text.
     */
    val errorMsg: String = error ?: "请求失败，请稍后再试"
    
    enum class ErrorType {
        NETWORK_ERROR,    // 网络错误
        TIMEOUT,          // 超时错误
        SERVER_ERROR,     // 服务器错误
        BUSINESS_ERROR,   // 业务错误
        UNKNOWN          // 未知错误
    }
    
    companion object {
        
        /**
         * 根据Throwable创建NetException
         */
        fun fromThrowable(throwable: Throwable): NetException {
            // The cases are checked top to bottom, and errCode is -1 for everything except an HTTP
            // status or an existing NetException.
            return when {
                throwable is SocketTimeoutException -> {
                    NetException(
                        errCode = -1,
                        error = "请求超时，请检查网络后重试",
                        throwable = throwable,
                        errorType = ErrorType.TIMEOUT
                    )
                }
                
                throwable is ConnectException ||
                throwable is UnknownHostException -> {
                    NetException(
                        errCode = -1,
                        error = "网络连接失败，请检查网络设置",
                        throwable = throwable,
                        errorType = ErrorType.NETWORK_ERROR
                    )
                }
                
                // The HTTP status becomes errCode. For example, 503 yields errCode 503, the
                // "temporarily unavailable" text and SERVER_ERROR, while an unlisted 418 gets the
                // generic text with "418" appended.
                throwable is HttpException -> {
                    val code = throwable.code()
                    val msg = when (code) {
                        401 -> "未授权，请重新登录"
                        403 -> "访问被拒绝"
                        404 -> "请求的资源不存在"
                        500 -> "服务器内部错误"
                        502, 503 -> "服务器暂时不可用，请稍后重试"
                        else -> "服务器错误: $code"
                    }
                    NetException(
                        errCode = code,
                        error = msg,
                        throwable = throwable,
                        errorType = ErrorType.SERVER_ERROR
                    )
                }
                
                // An existing NetException is returned as it is, so converting twice neither nests
                // wrappers nor loses the original category.
                throwable is NetException -> throwable
                
                else -> {
                    NetException(
                        errCode = -1,
                        error = throwable.message ?: "未知错误",
                        throwable = throwable,
                        errorType = ErrorType.UNKNOWN
                    )
                }
            }
        }
        
        /**
         * 根据业务错误码创建NetException
         */
        fun fromBusinessError(code: String, message: String): NetException {
            // A non-numeric code falls back to -1, so "1001" gives 1001 but "E01" gives -1. No
            // cause throwable is attached.
            return NetException(
                errCode = code.toIntOrNull() ?: -1,
                error = message,
                errorType = ErrorType.BUSINESS_ERROR
            )
        }
    }
}
