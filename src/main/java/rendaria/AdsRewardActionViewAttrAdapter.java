/*
 * Binds the app:ds_target attribute of a DynamicScreenAdsRewardActionView. The value is resolved
 * with AttributeParser.getDynamicScreenId and passed to setTargetResId.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenAdsRewardActionView;

public final class AdsRewardActionViewAttrAdapter implements ViewAttributeBinder<DynamicScreenAdsRewardActionView> {

  @Override
  public boolean bindAttribute(DynamicScreenAdsRewardActionView view, String name, String namespace) {
    final Context context = view.getContext();
    // Returns true only for app:ds_target. Any other name returns false and leaves the view
    // untouched.
    switch (name) {
      case "app:ds_target":
        // The string in the parameter named namespace is used as the attribute value.
        view.setTargetResId(AttributeParser.getDynamicScreenId(context, namespace));
        return true;

      default:
        return false;
    }
  }

  @Override
  public boolean canBind(View currentView) {
    return currentView instanceof DynamicScreenAdsRewardActionView;
  }


}
