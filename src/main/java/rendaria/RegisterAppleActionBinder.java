/*
 * Binds attributes onto a register-with-Apple action view: the terms checkbox id, its inverse flag
 * and the target id, each parsed through AttributeParser using the view's context, returning true
 * only for those names.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenRegisterAppleActionView;

public final class RegisterAppleActionBinder implements ViewAttributeBinder<DynamicScreenRegisterAppleActionView> {

    @Override public boolean canBind(View view) {
        return view instanceof DynamicScreenRegisterAppleActionView;
    }

    @Override public boolean bindAttribute(DynamicScreenRegisterAppleActionView view,
                                           String attributeName,
                                           String attributeValue) {
        Context context = view.getContext();
        // Unlike the plain register binder this has no email or password cases, so those names
        // fall through and return false.
        switch(attributeName) {
            case "app:ds_termsAcceptanceCheckbox":
                view.setTermsAcceptanceCheckboxResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttributeParser.getBoolean2(context, attributeValue));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
        }
        return false;
    }
}
