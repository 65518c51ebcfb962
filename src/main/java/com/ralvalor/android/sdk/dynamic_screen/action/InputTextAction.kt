/*
 * Describes a text field with length bounds. The constructor rejects bad bounds and missing error
 * messages. bindEditText attaches a watcher that checks each edit, stores passing text in the
 * ScreenInputManager under inputTextId and stores null for failing text. The watcher then loads
 * the stored value into the field, which runs the check once on it.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.IdRes
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.ScreenInputManager

class InputTextAction(
    @IdRes targetResId: Int,
    private val inputTextId: String,
    private val inputTextMinLength: Int,
    private val inputTextMaxLength: Int,
    private val inputTextMinError: String?,
    private val inputTextMaxError: String?,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(
    targetResId = targetResId,
    nextActionCandidates = nextActionCandidates,
    filter = filter
) {

    /**
     * This flag lives on the action, not on a view, so once it is set it stays true for later
     * bindEditText calls and for every field bound to this instance.
     */
    private var inputTextMinLengthReached = false

    /**
     * These checks run at construction, so a bad configuration throws IllegalStateException before
     * any view is bound.
     */
    init {
        validateMinLength()
        validateMaxLength()
        validateMinError()
        validateMaxError()
    }

    /**
     * A max of 0 skips the comparison. For example, min 5 with max 3 throws, while min 3 with max
     * 10 passes.
     */
    private fun validateMinLength() {
        when {
            inputTextMinLength < 0 -> {
                throw IllegalStateException("InputTextMinLength must not be negative")
            }
            inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength -> {
                throw IllegalStateException("InputTextMinLength must not be greater than InputTextMaxLength")
            }
        }
    }

    private fun validateMaxLength() {
        when {
            inputTextMaxLength < 0 -> {
                throw IllegalStateException("InputTextMaxLength must not be negative")
            }
            inputTextMinLength != 0 && inputTextMaxLength < inputTextMinLength -> {
                throw IllegalStateException("InputTextMaxLength must not be smaller than InputTextMinLength")
            }
        }
    }

    /**
     * A positive min needs a message because afterTextChanged assigns that message to
     * editText.error.
     */
    private fun validateMinError() {
        if (inputTextMinLength > 0) {
            if (inputTextMinError.isNullOrEmpty()) {
                throw IllegalStateException("InputTextMinError must not be null or empty because InputTextMinLength is set")
            }
        }
    }

    private fun validateMaxError() {
        if (inputTextMaxLength > 0) {
            if (inputTextMaxError.isNullOrEmpty()) {
                throw IllegalStateException("InputTextMaxError must not be null or empty because InputTextMaxLength is set")
            }
        }
    }

    /**
     * With min 3 and max 10: typing "ab" stores null and shows no error. "abc" sets the reached
     * flag and stores "abc". Deleting back to "ab" then shows the min error and stores null.
     * Eleven characters show the max error.
     */
    fun bindEditText(editText: EditText, inputManager: ScreenInputManager) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val inputTextValue = s.toString()
                var isValid = true
                // A min of 0 turns this check off, and a max of 0 does the same for the check
                // below.
                if (inputTextMinLength != 0) {
                    if (inputTextValue.length >= inputTextMinLength) {
                        // Set the min length flag so we can know it was already true at some point
                        inputTextMinLengthReached = true
                    }
                    if (inputTextValue.length < inputTextMinLength) {
                        isValid = false
                        // Display an error only if the user reached the min length at some point
                        if (inputTextMinLengthReached) {
                            editText.error = inputTextMinError
                        }
                    }
                }
                if (inputTextMaxLength != 0) {
                    if (inputTextValue.length > inputTextMaxLength) {
                        isValid = false
                        editText.error = inputTextMaxError
                    }
                }
                // The error is cleared only here, so a shown error stays until the text passes
                // both checks.
                if (isValid) {
                    editText.error = null
                    inputManager.setInputText(inputTextId, inputTextValue)
                } else {
                    inputManager.setInputText(inputTextId, null)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /* Nothing to do */
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                /* Nothing to do */
            }
        })
        // This call comes after the listener is attached, so the stored value passes through the
        // watcher and is written back.
        editText.setText(inputManager.getInputTextValue(inputTextId))
    }

    override fun toString(): String {
        return "InputTextAction(inputTextId='$inputTextId', inputTextMinLength=$inputTextMinLength, inputTextMaxLength=$inputTextMaxLength, inputTextMinError=$inputTextMinError, inputTextMaxError=$inputTextMaxError, inputTextMinLengthReached=$inputTextMinLengthReached)"
    }
}
