/*
 * Keeps the hour field within 0 to 23 and mirrors it into a shared IntRef: values above 23 are
 * replaced by 23, a lone digit from 3 to 9 is padded, and an empty field stores 0.
 */
package com.melnevik.www.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * 小时输入框文本监听器 - 自动补零
 */
class RemixPlayHourTextWatcher(
    private val etHour: EditText,
    private val currentHour: Ref.IntRef
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        if (text.isNotEmpty()) {
            val num = text.toIntOrNull() ?: 0
            if (num > 23) {
                // setText re-enters afterTextChanged with "23", and that call stores 23; typing
                // "45" leaves both the field and the ref at 23.
                etHour.setText("23")
                etHour.setSelection(2)
            } else {
                currentHour.element = num
                // 如果输入了一位数字，自动补零 (only 3 to 9, which start no two-digit hour)
                if (text.length == 1 && num > 2) {
                    // "5" becomes "05"; the re-entered call sees two characters and stops.
                    etHour.setText(String.format("%02d", num))
                    etHour.setSelection(2)
                }
            }
        } else {
            currentHour.element = 0
        }
    }
}
