/*
 * Fills [INPUT_TEXT_ID:id] placeholders in a text view with the values the screen input manager
 * currently holds for each known text key. The view's first text is kept as the template, so each
 * later call rebuilds from it and shows the latest input values.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction
import rendaria.ScreenInputManager

class InjectInputTextAction internal constructor(
    targetResId: Int,
    nextActionCandidates: List<Action>,
    filter: Filter,
) : BaseAction(targetResId, nextActionCandidates, filter) {

    companion object {
        private const val INPUT_TEXT_ID_PATTERN = "[INPUT_TEXT_ID:%s]"
    }

    private var defaultText: String? = null

    fun injectInputText(
        textView: TextView,
        inputInternalManager: ScreenInputManager,
    ) {
        if (defaultText == null) {
            // Store the default text in the first call
            defaultText = textView.text.toString()
        }
        // Folds over every text key, and a placeholder stays as it is when its key has no value;
        // for example, [INPUT_TEXT_ID:city] with the value "Oslo" becomes "Oslo".
        textView.text = inputInternalManager.textKeys.fold(defaultText!!) { resultText, inputTextId ->
            val placeholder = INPUT_TEXT_ID_PATTERN.replace("%s", inputTextId)
            if (resultText.contains(placeholder)) {
                val inputText = inputInternalManager.getInputTextValue(inputTextId)
                if (inputText != null) {
                    return@fold resultText.replace(placeholder, inputText)
                }
            }
            resultText
        }
    }

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }
}
