/*
 * Applies corner-styling attributes to a DynamicScreenCornerFrameLayout: per-corner radii, one
 * radius for all corners, stroke width, stroke color and background color. Sizes are resolved with
 * AttributeParser.resolveDimensionPixelSize using the view's own context. Colors follow a two-way
 * rule shared by the stroke and background cases. canBind picks the view type, and bindAttribute
 * returns false for any other name so the caller can try a different binder.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout;

public final class CornerFrameLayoutAttributeHandler implements ViewAttributeBinder<DynamicScreenCornerFrameLayout> {

    @Override
    public boolean bindAttribute(DynamicScreenCornerFrameLayout view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_cornerFrameLayoutTopLeft":
                view.setCornerTopLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutTopRight":
                view.setCornerTopRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutBottomLeft":
                view.setCornerBottomLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutBottomRight":
                view.setCornerBottomRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutAll":
                view.setCorner(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutStrokeColor":
                // A value starting with "#" is parsed as a hex color. Anything else, such as a
                // resource reference, is looked up as a color state list, and only its default
                // color, the one used when no state matches, is kept.
                view.setStrokeColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_cornerFrameLayoutStrokeWidth":
                view.setStrokeWidth(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerFrameLayoutBackgroundColor":
                view.setBgColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenCornerFrameLayout;
    }
}
