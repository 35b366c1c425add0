/*
 * Returns the activity's ViewModelStore, fetched from the activity on each invocation.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider5(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
