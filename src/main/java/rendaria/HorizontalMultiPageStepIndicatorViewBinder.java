/*
 * Maps seven attributes onto a DynamicScreenHorizontalMultiPageContainerStepIndicatorView: page,
 * stroke and fill colors, the centered and snap booleans, and radius and stroke width as pixel
 * sizes. Each recognized attribute sets one view property and returns true; anything else returns
 * false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenHorizontalMultiPageContainerStepIndicatorView;

/**
 * Binds the view with the attribute set.
 *
 * @see DynamicScreenHorizontalMultiPageContainerStepIndicatorView
 */
public final class HorizontalMultiPageStepIndicatorViewBinder implements ViewAttributeBinder<DynamicScreenHorizontalMultiPageContainerStepIndicatorView> {

    /**
     * The parameter called name holds the attribute's value text, resolved with the view's
     * Context. The three color attributes share one rule, so a change to how colors are read must
     * be made in all three cases.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenHorizontalMultiPageContainerStepIndicatorView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewPageColor": {
                // A value beginning with "#", such as "#FF0000", is parsed directly as hex.
                // Anything else is resolved as a ColorStateList and only its default color is
                // kept, so colors for pressed or other states are dropped.
                view.setPageColor(name.startsWith("#")
                                  ? AttributeParser.parseHexColor(name)
                                  : AttributeParser.getColorStateList2(view.getContext(), name).getDefaultColor());
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewCentered": {
                // Booleans go through getBoolean2, so the same resolution applies to both centered
                // and snap.
                view.setCentered(AttributeParser.getBoolean2(context, name));
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewRadius": {
                // Radius and stroke width both pass through resolveDimensionPixelSize, which turns
                // the value into a pixel size for the view's Context.
                view.setRadius(AttributeParser.resolveDimensionPixelSize(context, name));
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeWidth": {
                view.setStrokeWidth(AttributeParser.resolveDimensionPixelSize(context, name));
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewStrokeColor": {
                view.setStrokeColor(name.startsWith("#")
                                    ? AttributeParser.parseHexColor(name)
                                    : AttributeParser.getColorStateList2(view.getContext(), name).getDefaultColor());
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewFillColor": {
                view.setFillColor(name.startsWith("#")
                                  ? AttributeParser.parseHexColor(name)
                                  : AttributeParser.getColorStateList2(view.getContext(), name).getDefaultColor());
                return true;
            }
            case "app:ds_horizontalMultiPageContainerStepIndicatorViewSnap": {
                view.setSnap(AttributeParser.getBoolean2(context, name));
                return true;
            }
            // Unknown attribute names leave the view untouched and report false.
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenHorizontalMultiPageContainerStepIndicatorView;
    }
}
