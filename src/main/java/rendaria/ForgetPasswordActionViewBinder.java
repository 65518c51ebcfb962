/*
 * Binds two attributes onto a forget-password action view; both values go through
 * AttributeParser.getDynamicScreenId, so the email setting receives an id, not the literal text.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenForgetPasswordActionView;

public final class ForgetPasswordActionViewBinder implements ViewAttributeBinder<DynamicScreenForgetPasswordActionView> {

    @Override
    public boolean bindAttribute(final DynamicScreenForgetPasswordActionView view, final String name, final String value) {
        final Context context = view.getContext();
        switch (name) {
            case "app:ds_forgetPasswordActionEmail":
                // The email attribute is resolved to an id exactly as the target is.
                view.setEmail(AttributeParser.getDynamicScreenId(context, value));
                break;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                break;
            // Unrecognised names return false without touching the view.
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final View view) {
        return view instanceof DynamicScreenForgetPasswordActionView;
    }
}
