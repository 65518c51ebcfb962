/*
 * Binds the text-input view's attributes: target, id, length limits and the two error messages.
 * Lengths go through getInteger2 and messages through getStringResource, both with the view's
 * context. Known names return true and any other name returns false.
 */
package rendaria;

import static rendaria.AttributeParser.getDynamicScreenId;
import static rendaria.AttributeParser.getInteger2;
import static rendaria.AttributeParser.getStringResource;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputTextActionView;

public final class InputTextActionBinder implements ViewAttributeBinder<DynamicScreenInputTextActionView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenInputTextActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenInputTextActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(getDynamicScreenId(context, value));
                return true;
            // The value is passed through as written, with no AttributeParser lookup, so an '@'
            // reference reaches the setter unresolved.
            case "app:ds_inputTextId":
                view.setInputTextId(value);
                return true;
            case "app:ds_inputTextMaxLength":
                view.setInputTextMaxLength(getInteger2(context, value));
                return true;
            case "app:ds_inputTextMinLength":
                view.setInputTextMinLength(getInteger2(context, value));
                return true;
            case "app:ds_inputTextMaxError":
                view.setInputTextMaxError(getStringResource(context, value));
                return true;
            case "app:ds_inputTextMinError":
                view.setInputTextMinError(getStringResource(context, value));
                return true;
        }
        return false;
    }


}
