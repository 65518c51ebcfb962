/*
 * Wraps the input method manager to hide the keyboard of an activity's focused view, and to focus
 * an input field and show the keyboard on it.
 */
package rendaria;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides and shows the soft keyboard through the input method manager.
 */
public final class SoftKeyboardController implements KeyboardController {

    @Override
    public void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focused == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    @Override
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void focusInput(EditText editText) {
        editText.requestFocus();
        // Puts the cursor after the last character: text "abc" gives selection 3.
        editText.setSelection(editText.length());
    }
}
