/*
 * Contract for binding XML layout attributes onto LayoutParams of type T: canBind filters which
 * params apply, and bindAttribute applies one name and value with a Context. The constants hold
 * the android:-prefixed attribute names for width, height, gravity and weight.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

public interface LayoutParamsBinder<T extends ViewGroup.LayoutParams> {

    String ATTR_LAYOUT_WIDTH = "android:layout_width";
    String ATTR_LAYOUT_HEIGHT = "android:layout_height";
    String ATTR_LAYOUT_GRAVITY = "android:layout_gravity";
    String ATTR_LAYOUT_WEIGHT = "android:layout_weight";

    boolean canBind(ViewGroup.LayoutParams layoutParams);

    boolean bindAttribute(Context context, T layoutParams, String attribute, String attributeValue);

}
