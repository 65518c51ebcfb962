/*
 * Binds corner attributes onto a DynamicScreenCornerTextView, matching the other corner handlers
 * but with the "app:ds_cornerTextView" prefix. Radii and stroke width are resolved with
 * resolveDimensionPixelSize against the view's context, while stroke and background colors go
 * through a hex-or-resource choice. Unknown names return false, leaving them for another binder,
 * and canBind restricts this binder to that view class.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerTextView;

public final class CornerTextViewAttributeHandler implements ViewAttributeBinder<DynamicScreenCornerTextView> {

    @Override
    public boolean bindAttribute(DynamicScreenCornerTextView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_cornerTextViewTopLeft":
                view.setCornerTopLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewTopRight":
                view.setCornerTopRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewBottomLeft":
                view.setCornerBottomLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewBottomRight":
                view.setCornerBottomRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewAll":
                // The All value is one size handed to setCorner rather than to the four per-corner
                // setters.
                view.setCorner(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewStrokeColor":
                // For example, "#80FFFFFF" starts with "#" and is parsed by parseHexColor.
                // "@color/accent" does not, so getColorStateList2 resolves it and getDefaultColor
                // picks the stateless color.
                view.setStrokeColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_cornerTextViewStrokeWidth":
                view.setStrokeWidth(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerTextViewBackgroundColor":
                // The background color follows the same rule and goes to setBgColor.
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
        return view instanceof DynamicScreenCornerTextView;
    }
}
