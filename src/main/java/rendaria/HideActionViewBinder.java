/*
 * Applies the target and hide-visibility attributes to a DynamicScreenHideActionView, returning
 * whether the attribute name was recognized.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenHideActionView;

/**
 * @see DynamicScreenHideActionView
 */
public final class HideActionViewBinder implements ViewAttributeBinder<DynamicScreenHideActionView> {


    /**
     * The parameter called name holds the attribute's value text. app:ds_target is resolved to a
     * dynamic screen id and ds_hideVisibility to a string, both with the view's Context; any other
     * name returns false without touching the view.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenHideActionView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, name));
                return true;
            }
            case "app:ds_hideVisibility": {
                view.setHideVisibility(AttributeParser.getStringValue(context, name));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenHideActionView;
    }
}
