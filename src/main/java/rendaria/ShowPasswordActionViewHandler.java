/*
 * Binds only the target attribute of a show-password action view, turning the reference into an id
 * through getDynamicScreenId.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenShowPasswordActionView;

public final class ShowPasswordActionViewHandler implements ViewAttributeBinder<DynamicScreenShowPasswordActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenShowPasswordActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenShowPasswordActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
        }
        // False marks the attribute as not handled by this binder, for any name other than the
        // target.
        return false;
    }
}
