/*
 * Hands back the activity's own ViewModelStore, so ViewModels created through it are held in that
 * activity's store.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStore生产者
 */
class RemixPlayStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
