/*
 * Passes each observed value straight to the wrapped function. Equality and hash code follow that
 * function, so two wrappers around the same function are treated as the same observer when one is
 * added or removed.
 */
package com.melnevik.www.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Helper class to wrap function as Observer
private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }
    override fun getFunctionDelegate(): Function<*> {
        return function
    }
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) && (other is FunctionAdapter) && getFunctionDelegate() == other.getFunctionDelegate()
    }
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
