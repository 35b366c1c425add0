/*
 * Keeps a minute field within 0 to 59 and copies its number into a shared IntRef. It pads single
 * digits 6 to 9 to two digits.
 */
package com.melnevik.www.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

private class MinuteTextWatcher(private val etMinute: EditText, private val currentMinute: Ref.IntRef) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        if (text.isNotEmpty()) {
            // Text that is not a number is read as 0.
            val value = text.toIntOrNull() ?: 0
            // Setting the text runs this watcher again. "59" then passes and is stored, so typing
            // 75 stores 59. Likewise, padding "8" to "08" reruns the watcher, which stores 8 and
            // stops.
            if (value > 59) {
                etMinute.setText("59")
                etMinute.setSelection(2)
            } else {
                currentMinute.element = value
                // Only a digit that no two-digit minute starts with is padded; 0 to 5 wait for the
                // next digit.
                if (text.length == 1 && value > 5) {
                    etMinute.setText(String.format("%02d", value))
                    etMinute.setSelection(2)
                }
            }
        } else {
            // An emptied field counts as minute 0.
            currentMinute.element = 0
        }
    }
}
