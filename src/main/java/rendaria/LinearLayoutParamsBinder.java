/*
 * Applies weight and gravity attributes to LinearLayout layout params; bindAttribute casts
 * unconditionally, so other params throw ClassCastException, and canBind is the check for that
 * type.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LinearLayoutParamsBinder implements LayoutParamsBinder {

    @Override
    public boolean bindAttribute(final Context context, final ViewGroup.LayoutParams layoutParams, final String name, final String value) {
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
        switch (name) {
            case "android:layout_weight":
                linearParams.weight = AttributeParser.parseFloatOrZero(value);
                break;
            case "android:layout_gravity":
                // The parsed flags replace any earlier gravity rather than being combined with it.
                linearParams.gravity = AttributeParser.parseGravityFlags(value);
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LinearLayout.LayoutParams;
    }
}
