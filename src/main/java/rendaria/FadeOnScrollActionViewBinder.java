/*
 * Binds the single supported XML attribute, "app:ds_target", onto a fade-on-scroll action view as
 * a target id resolved by AttributeParser.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenFadeOnScrollActionView;

public final class FadeOnScrollActionViewBinder implements ViewAttributeBinder<DynamicScreenFadeOnScrollActionView> {

    @Override
    public boolean bindAttribute(final DynamicScreenFadeOnScrollActionView view, final String name, final String value) {
        final Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                break;
            // Any other name returns false and leaves the view unchanged.
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final View view) {
        // Accepts only views of the fade-on-scroll action type.
        return view instanceof DynamicScreenFadeOnScrollActionView;
    }
}
