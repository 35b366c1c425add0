/*
 * Each call returns the activity's default ViewModel factory, for use wherever a factory producer
 * lambda is expected.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * ViewModel工厂生产者
 */
class RemixPlayFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
