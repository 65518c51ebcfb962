/*
 * Applies attribute strings to a DynamicScreenCornerView: four per-corner radii, a shared radius,
 * stroke width and color, and background color. Sizes come from resolveDimensionPixelSize with the
 * view's context. A color starting with "#" is parsed as hex; otherwise the default color of the
 * resolved color state list is used. Names it does not know return false so another binder can
 * take them.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView;

public final class CornerViewAttributeHandler implements ViewAttributeBinder<DynamicScreenCornerView> {

    @Override
    public boolean bindAttribute(DynamicScreenCornerView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_cornerViewTopLeft":
                view.setCornerTopLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewTopRight":
                view.setCornerTopRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewBottomLeft":
                view.setCornerBottomLeft(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewBottomRight":
                view.setCornerBottomRight(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewAll":
                view.setCorner(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewStrokeColor":
                // Stroke color resolves by the same hex-or-color-state-list rule as the
                // background.
                view.setStrokeColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            case "app:ds_cornerViewStrokeWidth":
                view.setStrokeWidth(AttributeParser.resolveDimensionPixelSize(context, value));
                return true;
            case "app:ds_cornerViewBackgroundColor":
                // Unlike the other corner handlers, which call setBgColor, this one passes the
                // background color to setBackgroundColor.
                view.setBackgroundColor(value.startsWith("#")
                        ? AttributeParser.parseHexColor(value)
                        : AttributeParser.getColorStateList2(view.getContext(), value).getDefaultColor());
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenCornerView;
    }
}
