/*
 * Sets LayoutParams width and height from android:layout_width and android:layout_height,
 * converting each value to pixels with AttributeParser.resolveDimensionPixelSize.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

public final class LayoutParamsAttrAdapter implements LayoutParamsBinder {

  @Override
  public boolean bindAttribute(Context context, ViewGroup.LayoutParams lp, String name, String value) {
    switch (name) {
      case "android:layout_width": {
        lp.width = AttributeParser.resolveDimensionPixelSize(context, value);
        return true;
      }

      case "android:layout_height": {
        lp.height = AttributeParser.resolveDimensionPixelSize(context, value);
        return true;
      }

      default:
        return false;
    }
  }

  @Override
  public boolean canBind(ViewGroup.LayoutParams viewLayoutParams) {
    // Accepts any LayoutParams type, so the two size attributes apply under every parent.
    return true;
  }

}
