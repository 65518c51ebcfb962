/*
 * Binds the login view's target, password and email attributes and returns false for any other
 * name. All three values are resolved through getDynamicScreenId rather than passed as literal
 * strings, so password and email are given as ids.
 */
package rendaria;

import static rendaria.AttributeParser.getDynamicScreenId;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginActionView;

public final class LoginActionBinder implements ViewAttributeBinder<DynamicScreenLoginActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenLoginActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenLoginActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(getDynamicScreenId(context, value));
                return true;
            case "app:ds_loginActionPassword":
                view.setPassword(getDynamicScreenId(context, value));
                return true;
            case "app:ds_loginActionEmail":
                view.setEmail(getDynamicScreenId(context, value));
                return true;
        }
        return false;
    }


}
