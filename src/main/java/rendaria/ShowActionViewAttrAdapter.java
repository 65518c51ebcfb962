/*
 * Binds two attributes of a DynamicScreenShowActionView and returns false for other names.
 * app:ds_target becomes the target resource id via getDynamicScreenId, and
 * app:ds_fadeInDurationInMilli becomes the fade-in duration via getInteger2.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenShowActionView;

public final class ShowActionViewAttrAdapter implements ViewAttributeBinder<DynamicScreenShowActionView> {

  @Override
  public boolean bindAttribute(DynamicScreenShowActionView view, String name, String namespace) {
    final Context context = view.getContext();
    switch (name) {
      case "app:ds_target":
        // The parameter named namespace carries the attribute value that AttributeParser resolves.
        view.setTargetResId(AttributeParser.getDynamicScreenId(context, namespace));
        return true;
      case "app:ds_fadeInDurationInMilli":
        view.setFadeInDurationInMilli(AttributeParser.getInteger2(context, namespace));
        return true;

      default:
        return false;
    }
  }

  @Override
  public boolean canBind(View currentView) {
    return currentView instanceof DynamicScreenShowActionView;
  }


}
