/*
 * Declares hiding the keyboard for an activity, and showing the keyboard or focusing input for a
 * text field.
 */
package rendaria;

import android.app.Activity;
import android.widget.EditText;

public interface KeyboardController {

    void hideKeyboard(Activity activity);

    void showKeyboard(EditText editText);

    void focusInput(EditText editText);

}
