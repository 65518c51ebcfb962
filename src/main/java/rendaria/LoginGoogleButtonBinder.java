/*
 * Applies XML attributes to DynamicScreenLoginGoogleButton. canBind accepts only that type, and
 * bindAttribute knows a single attribute, app:ds_loginGoogleText, whose value passes through
 * AttributeParser.getStringValue before becoming the button text.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenLoginGoogleButton;

public final class LoginGoogleButtonBinder implements ViewAttributeBinder<DynamicScreenLoginGoogleButton> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenLoginGoogleButton;
    }

    @Override
    public boolean bindAttribute(DynamicScreenLoginGoogleButton view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // Names must match exactly; a null attribute throws NullPointerException in this switch.
        switch (attribute) {
            case "app:ds_loginGoogleText":
                view.setText(AttributeParser.getStringValue(context, attributeValue));
                break;
            // Every other name returns false and leaves the button untouched.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
