/*
 * Writes margin attributes from inflated XML into MarginLayoutParams. Each value is converted with
 * AttributeParser.resolveDimensionPixelSize, and attributes are applied one at a time, so a later
 * attribute overwrites whatever an earlier one set on the same side.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

public class MarginLayoutParamsBinder implements LayoutParamsBinder {

    @Override
    public boolean bindAttribute(final Context context, final ViewGroup.LayoutParams layoutParams, final String name, final String value) {
        // The cast is unconditional; params that are not MarginLayoutParams throw
        // ClassCastException, which canBind lets callers avoid.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        switch (name) {
            case "android:layout_margin":
                final int margin = AttributeParser.resolveDimensionPixelSize(context, value);
                // Sets all four sides at once. If a value resolving to 16 px is followed by
                // layout_marginTop resolving to 4 px, the result is left, right and bottom 16, top
                // 4.
                marginLayoutParams.setMargins(margin, margin, margin, margin);
                break;
            case "android:layout_marginHorizontal":
                // Resolved once and copied to the left side, so both horizontal sides get the same
                // pixels.
                marginLayoutParams.rightMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                marginLayoutParams.leftMargin = marginLayoutParams.rightMargin;
                break;
            case "android:layout_marginVertical":
                final int verticalMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                marginLayoutParams.topMargin = verticalMargin;
                marginLayoutParams.bottomMargin = verticalMargin;
                break;
            case "android:layout_marginStart":
                // Start and end are relative margins, kept apart from left and right and resolved
                // against the layout direction.
                marginLayoutParams.setMarginStart(AttributeParser.resolveDimensionPixelSize(context, value));
                break;
            case "android:layout_marginLeft":
                marginLayoutParams.leftMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                break;
            case "android:layout_marginEnd":
                marginLayoutParams.setMarginEnd(AttributeParser.resolveDimensionPixelSize(context, value));
                break;
            case "android:layout_marginRight":
                marginLayoutParams.rightMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                break;
            case "android:layout_marginTop":
                marginLayoutParams.topMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                break;
            case "android:layout_marginBottom":
                marginLayoutParams.bottomMargin = AttributeParser.resolveDimensionPixelSize(context, value);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof ViewGroup.MarginLayoutParams;
    }
}
