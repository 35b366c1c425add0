/*
 * Returns the activity's default ViewModelProvider.Factory, read from the activity on every
 * invocation rather than captured once.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

// Default factory for the "by viewModels" delegate
private class ViewModelFactoryProvider1(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
