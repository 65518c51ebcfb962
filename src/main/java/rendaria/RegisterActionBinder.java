/*
 * Applies attribute values to a register action view: canBind accepts only views of that type, and
 * bindAttribute maps each known attribute name to a setter, converting the value through
 * AttributeParser with the view's context. It returns true when the name was handled and false for
 * any other name.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterActionView;

public final class RegisterActionBinder implements ViewAttributeBinder<DynamicScreenRegisterActionView> {

    @Override public boolean canBind(View view) {
        return view instanceof DynamicScreenRegisterActionView;
    }

    @Override public boolean bindAttribute(DynamicScreenRegisterActionView view,
                                           String attributeName,
                                           String attributeValue) {
        Context context = view.getContext();
        // The string switch compares with equals, so names must match exactly with the prefix;
        // e.g. "ds_target" without "app:" falls through to false.
        switch(attributeName) {
            case "app:ds_termsAcceptanceCheckbox":
                // Checkbox, email, password and target values are resolved as ids through
                // getDynamicScreenId; only the inverse flag is parsed as a boolean.
                view.setTermsAcceptanceCheckboxResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttributeParser.getBoolean2(context, attributeValue));
                return true;
            case "app:ds_registerActionEmail":
                view.setEmail(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
            case "app:ds_registerActionPassword":
                view.setPassword(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
        }
        return false;
    }
}
