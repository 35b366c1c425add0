/*
 * Supplies CreationExtras for a view model. It uses the given producer's result when a producer is
 * passed and otherwise falls back to the activity's default creation extras.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

private class ViewModelExtrasProvider6(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return if (extrasProducer != null) extrasProducer.invoke() ?: activity.defaultViewModelCreationExtras else activity.defaultViewModelCreationExtras
    }
}
