/*
 * Enables the target view only while the watched text and each edit field that is set hold
 * content.
 */
package com.obrelin.model.center.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * 设置控件的可用状态
 * @param targetView 可用的控件
 * @param et 修改影响可用控件的输入框
 */
class EnableTextWatcher(private val targetView: TextView, et: EditText?) : TextWatcher {
    private var firstEdit: EditText? = et
    private var secondEdit: EditText? = null
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * s is the text of the field this watcher is attached to, checked together with each field
     * that is set.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        firstEdit?.run {
            secondEdit?.run {
                targetView.isEnabled =
                    (s.isNotEmpty() && firstEdit!!.text.toString().isNotBlank() && secondEdit!!.text.toString().isNotBlank())
            } ?: also {
                // If firstEdit holds only spaces, the target stays disabled even when s is not
                // empty.
                targetView.isEnabled = (s.isNotEmpty() && firstEdit!!.text.toString().isNotBlank())
            }
        } ?: also {
            // With no field set, any non-empty s enables the target, even spaces alone.
            targetView.isEnabled = (s.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
