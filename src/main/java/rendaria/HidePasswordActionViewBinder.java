/*
 * Applies the app:ds_target attribute to a DynamicScreenHidePasswordActionView and reports whether
 * the attribute name was handled.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHidePasswordActionView;

/**
 * @see com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHidePasswordActionView
 */
public final class HidePasswordActionViewBinder implements ViewAttributeBinder<DynamicScreenHidePasswordActionView> {


    /**
     * The parameter called name carries the attribute's value, resolved to a dynamic screen id
     * through AttributeParser with the view's Context. Every other attribute returns false and
     * leaves the view unchanged.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenHidePasswordActionView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, name));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenHidePasswordActionView;
    }
}
