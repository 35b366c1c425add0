package com.melnevik.www.net

/**
 * Error and Loading use Nothing, so with out T they can be assigned to any ResultState<T>.
 */
open class ResultState<out T> {
    
    companion object {
        fun <T> onAppSuccess(data: T): ResultState<T> = Success(data)
        fun onAppLoading(): ResultState<Nothing> = Loading()
        fun onAppError(error: NetException): ResultState<Nothing> = Error(error)
    }
    
    class Success<out T>(val data: T) : ResultState<T>()
    class Error(val error: NetException) : ResultState<Nothing>()
    class Loading : ResultState<Nothing>()
}
