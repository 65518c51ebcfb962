/*
 * Sets corner radii, stroke and background colors on a DynamicScreenCornerLinearLayout from
 * attribute strings whose names all start with "app:ds_cornerLinearLayout". The four per-corner
 * names and the All name each take a size resolved by AttributeParser.resolveDimensionPixelSize,
 * as does the stroke width. setCorner receives the single All value. bindAttribute returns true
 * for each of these names and false for anything else, and canBind decides whether this binder
 * applies to a view.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout;

public final class CornerLinearLayoutAttributeHandler implements ViewAttributeBinder<DynamicScreenCornerLinearLayout> {

    @Override
    public boolean bindAttribute(DynamicScreenCornerLinearLayout view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_cornerLinearLayoutTopLeft":
                view.setCornerTopLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutTopRight":
                view.setCornerTopRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutBottomLeft":
                view.setCornerBottomLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutBottomRight":
                view.setCornerBottomRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutAll":
                view.setCorner(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutStrokeColor":
                // Colors beginning with "#" go to parseHexColor. Any other string is resolved as a
                // color state list and reduced to its default color, so state-specific colors in
                // it are dropped.
                view.setStrokeColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_cornerLinearLayoutStrokeWidth":
                view.setStrokeWidth(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerLinearLayoutBackgroundColor":
                // Background color uses the same rule and is applied through setBgColor.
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
        return view instanceof DynamicScreenCornerLinearLayout;
    }
}
