/*
 * Keeps two buttons in step with a form: on each text change it checks that every EditText holds
 * non-blank text and every CheckBox is ticked, then either disables one button or enables the
 * other.
 */
package com.obrelin.login.business.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView

class ButtonEnableWatcher  constructor(
    private val views : Array<View>,
    private val enableButton : AppCompatTextView,
    private val disableButton: AppCompatTextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // One entry per field: filled for text inputs, ticked for check boxes
        val arrayList = ArrayList<Boolean>()
        views.forEach {
            if (it is EditText) {
                // Text made only of whitespace counts as empty, so "  " adds false.
                arrayList.add(!it.text.trim().toString().trim().isBlank())
            } else if (it is CheckBox) {
                arrayList.add(it.isChecked)
            }
        }

        if(arrayList.isNotEmpty()) {
            // One empty field or unticked box is enough to disable; views of other types add no
            // entry.
            if(arrayList.contains(false)){
                disableButton.isEnabled = false
            } else {
                enableButton.isEnabled = true
            }
            arrayList.clear()
        } else {
            // With no EditText or CheckBox among the views there is nothing to check, so the
            // button is enabled.
            enableButton.isEnabled = true
            arrayList.clear()
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
