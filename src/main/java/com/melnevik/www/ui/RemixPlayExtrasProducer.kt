/*
 * Supplies ViewModel creation extras, preferring the caller's producer and using the activity's
 * default extras only when that producer is null.
 */
package com.melnevik.www.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * CreationExtras生产者
 */
class RemixPlayExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
