package com.ms.engage.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Calls back with a field's text once typing has paused for [delayMillis] (300 ms), so a search
 * runs once per pause instead of once per key. It starts watching the field on init().
 */
class EditTextDebounce(
    private val editText: EditText,
    private val delayMillis: Long = 300L,
    private val onText: (CharSequence) -> Unit
) {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun init(): EditTextDebounce {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                pending?.let { handler.removeCallbacks(it) }
                val text: CharSequence = s?.toString() ?: ""
                val runnable = Runnable { onText(text) }
                pending = runnable
                handler.postDelayed(runnable, delayMillis)
            }
        })
        return this
    }
}
