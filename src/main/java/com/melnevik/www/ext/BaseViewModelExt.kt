/*
 * Extension helpers for BaseActivity and BaseFragment that turn network results into callbacks.
 * The parseResponse helpers send an ApiResponse to onSuccess with its data or to onError with its
 * message. parseUpcaseResponse does the same for ApiUpcaseResponse through its accessor methods.
 * parseState dispatches on ResultState and shows a short Toast for an Error when no onError is
 * given. The top-level functions at the end take the activity or fragment as an ordinary first
 * argument and delegate to the extensions.
 */
package com.melnevik.www.ext

import android.widget.Toast

import com.melnevik.www.base.BaseActivity
import com.melnevik.www.base.BaseFragment
import com.melnevik.www.net.NetException
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.ApiUpcaseResponse

/**
 * 解析请求结果，请求结果是一个 ApiResponse
 */
fun <T> BaseActivity<*>.parseResponse(
    response: ApiResponse<T>?,
    onSuccess: (T?) -> Unit,
    onError: (String) -> Unit
) {
    // A null response or a false isSucces goes to onError, and a null msg is passed as an empty
    // string.
    if (response?.isSucces == true) {
        onSuccess(response.data)
    } else {
        onError(response?.msg ?: "")
    }
}


/**
 * 解析请求结果，请求结果是一个 ApiResponse
 */
fun <T> BaseFragment<*>.parseResponse(
    response: ApiResponse<T>?,
    onSuccess: (T?) -> Unit,
    onError: (String) -> Unit
) {
    if (response?.isSucces == true) {
        onSuccess(response.data)
    } else {
        onError(response?.msg ?: "")
    }
}

fun <T> BaseActivity<*>.parseUpcaseResponse(
    resultResponse: ApiUpcaseResponse<T>,
    onSuccess: (T) -> Unit,
    onError: (String) -> Unit
) {
    // Unlike parseResponse, this takes a non-null response, and data and message come from its
    // getter methods.
    if (resultResponse.isSucces()) {
        onSuccess(resultResponse.getResponseData())
    } else {
        onError(resultResponse.getResponseMsg())
    }
}

/**
 * 解析请求结果，请求结果是一个sealed class
 *onLoading、onSuccess、onError 设计为函数可空参类型，目的是可以按需解析，不需要的回调可以不传
 onSuccess 携带一个泛型参数
 */
fun <T> BaseActivity<*>.parseState(
    resultState: ResultState<out T>?,
    onLoading: (() -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
    onError: ((NetException) -> Unit)? = null
) {
    // Loading calls onLoading; a null callback means that state is ignored, except for Error.
    when (resultState) {
        is ResultState.Loading -> {
            // A null resultState matches no branch, so nothing is called.
            onLoading?.let { it() }
        }
        is ResultState.Success -> onSuccess?.let { it(resultState.data) }

        is ResultState.Error -> {
            //如果没有实现自定义的onError请求，则默认通过 Toast 提示错误信息
            onError?.let { it(resultState.error) } ?: let {
                // The activity itself serves as the Toast context.
                Toast.makeText(this, resultState.error.errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

/**
 * 解析请求结果，请求结果是一个sealed class
 *onLoading、onSuccess、onError 设计为函数可空参类型，目的是可以按需解析，不需要的回调可以不传
 onSuccess 携带一个泛型参数
 */
fun <T> BaseFragment<*>.parseState(
    resultState: ResultState<out T>?,
    onLoading: (() -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
    onError: ((NetException) -> Unit)? = null
) {
    // As in the activity version, a null resultState matches no branch and does nothing.
    when (resultState) {
        is ResultState.Loading -> onLoading?.let { it() }

        is ResultState.Success -> onSuccess?.let { it(resultState.data) }

        is ResultState.Error -> {
            //如果没有实现自定义的onError请求，则默认通过 Toast 提示错误信息
            onError?.let { it(resultState.error) } ?: let {
                // requireContext throws IllegalStateException if the fragment is not attached when
                // an Error arrives without an onError callback.
                Toast.makeText(requireContext(), resultState.error.errorMsg, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}

/**
 * Each extension already compiles to a static method taking the receiver first, so an identically
 * shaped top-level function needs a different JVM name. Both wrappers share parseResponseIn
 * because their first parameter types differ.
 */
@JvmName("parseResponseIn")
fun <T> parseResponse(activity: BaseActivity<*>, response: ApiResponse<T>?, onSuccess: (T?) -> Unit, onError: (String) -> Unit) =
    activity.parseResponse(response, onSuccess, onError)

@JvmName("parseResponseIn")
fun <T> parseResponse(fragment: BaseFragment<*>, response: ApiResponse<T>?, onSuccess: (T?) -> Unit, onError: (String) -> Unit) =
    fragment.parseResponse(response, onSuccess, onError)

/**
 * The defaults match the extension's, so callers can omit the callbacks they don't need here too.
 */
@JvmName("parseStateIn")
fun <T> parseState(activity: BaseActivity<*>, resultState: ResultState<out T>?, onLoading: (() -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null, onError: ((NetException) -> Unit)? = null) = activity.parseState(resultState, onLoading, onSuccess, onError)

@JvmName("parseStateIn")
fun <T> parseState(fragment: BaseFragment<*>, resultState: ResultState<out T>?, onLoading: (() -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null, onError: ((NetException) -> Unit)? = null) = fragment.parseState(resultState, onLoading, onSuccess, onError)
