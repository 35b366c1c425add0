/*
 * Wraps a plain function as a LiveData Observer that forwards each value to it.
 */
package com.melnevik.www.ui

import androidx.lifecycle.Observer
import kotlin.Function

/**
 * 适配器，用于将 Function1 转换为 Observer
 */
class RemixPlayObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>,
    kotlin.jvm.internal.FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> =
        function
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Equality and hash both follow the wrapped function, so two adapters around the same lambda
     * count as one observer.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is kotlin.jvm.internal.FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
