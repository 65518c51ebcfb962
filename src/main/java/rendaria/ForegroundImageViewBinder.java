/*
 * Binds "app:ds_foregroundImageViewForeground" onto a foreground image view, resolving the value
 * to a resource id with AttributeParser and setting it as the foreground resource.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenForegroundImageView;

public final class ForegroundImageViewBinder implements ViewAttributeBinder<DynamicScreenForegroundImageView> {

    @Override
    public boolean bindAttribute(final DynamicScreenForegroundImageView view, final String name, final String value) {
        final Context context = view.getContext();
        switch (name) {
            case "app:ds_foregroundImageViewForeground":
                view.setForegroundResource(AttributeParser.getResourceId(context, value));
                break;
            // Every other attribute name is reported unhandled with false.
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final View view) {
        // Accepts only foreground image views.
        return view instanceof DynamicScreenForegroundImageView;
    }
}
