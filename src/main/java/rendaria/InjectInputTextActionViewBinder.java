/*
 * Binds only app:ds_target on a DynamicScreenInjectInputTextActionView, resolving the value to a
 * dynamic screen id with the view's Context.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInjectInputTextActionView;

/**
 * @see DynamicScreenInjectInputTextActionView
 */
public final class InjectInputTextActionViewBinder implements ViewAttributeBinder<DynamicScreenInjectInputTextActionView> {


    /**
     * Returns true for app:ds_target, after setting the target id, and false for every other
     * attribute; the parameter called name carries the value.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenInjectInputTextActionView view,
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
        return view instanceof DynamicScreenInjectInputTextActionView;
    }
}
