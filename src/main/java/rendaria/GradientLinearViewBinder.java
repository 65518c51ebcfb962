/*
 * Copies gradient orientation and start and end colors from attribute strings onto a
 * DynamicScreenGradientLinearView, reporting whether each attribute name was recognized.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenGradientLinearView;

/**
 * @see {@link DynamicScreenGradientLinearView}
 */
public final class GradientLinearViewBinder implements ViewAttributeBinder<DynamicScreenGradientLinearView> {
    /**
     * Orientation is passed to the view as the raw string, while both colors are resolved by
     * AttributeParser.getColor2 with the view's Context. Unrecognized names fall out of the switch
     * and return false, leaving the view unchanged.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenGradientLinearView view,
                                final String prefixedName,
                                @NonNull final String value) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_gradientLinearViewOrientation": {
                view.setOrientation(value);
                return true;
            }
            case "app:ds_gradientLinearViewStartColor": {
                view.setStartColor(AttributeParser.getColor2(context, value));
                return true;
            }
            case "app:ds_gradientLinearViewEndColor": {
                view.setEndColor(AttributeParser.getColor2(context, value));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenGradientLinearView;
    }
}
