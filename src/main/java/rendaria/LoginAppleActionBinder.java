/*
 * Binds only the ds_target attribute of the Apple login view, resolving it with
 * getDynamicScreenId. Every other attribute name returns false and leaves the view unchanged.
 */
package rendaria;

import static rendaria.AttributeParser.getDynamicScreenId;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginAppleActionView;

public final class LoginAppleActionBinder implements ViewAttributeBinder<DynamicScreenLoginAppleActionView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenLoginAppleActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenLoginAppleActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(getDynamicScreenId(context, value));
                return true;
        }
        return false;
    }
}
