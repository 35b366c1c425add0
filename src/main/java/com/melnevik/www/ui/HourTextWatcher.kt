/*
 * Keeps an hour field within 0 to 23 and copies its number into a shared IntRef. It pads single
 * digits 3 to 9 to two digits.
 */
package com.melnevik.www.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

private class HourTextWatcher(private val etHour: EditText, private val currentHour: Ref.IntRef) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        if (text.isNotEmpty()) {
            // Text that is not a number is read as 0.
            val value = text.toIntOrNull() ?: 0
            // Setting the text runs this watcher again. "23" then passes and is stored, so typing
            // 25 stores 23. Likewise, padding "7" to "07" reruns the watcher, which stores 7 and
            // stops.
            if (value > 23) {
                etHour.setText("23")
                etHour.setSelection(2)
            } else {
                currentHour.element = value
                // a single digit that no two-digit hour starts with is padded to two digits; 0, 1
                // and 2 wait for the next digit
                if (text.length == 1 && value > 2) {
                    etHour.setText(String.format("%02d", value))
                    etHour.setSelection(2)
                }
            }
        } else {
            // An emptied field counts as hour 0.
            currentHour.element = 0
        }
    }
}
