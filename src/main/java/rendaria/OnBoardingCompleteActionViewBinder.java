/*
 * Applies XML attributes to DynamicScreenOnBoardingCompleteActionView. canBind accepts only that
 * type, and bindAttribute handles only app:ds_target, which it resolves through
 * AttributeParser.getDynamicScreenId with the view's context before setting it as the target
 * resource id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenOnBoardingCompleteActionView;

public final class OnBoardingCompleteActionViewBinder implements ViewAttributeBinder<DynamicScreenOnBoardingCompleteActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenOnBoardingCompleteActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenOnBoardingCompleteActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // Names must match exactly; a null attribute throws NullPointerException here.
        switch (attribute) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                break;
            // Anything else returns false and changes nothing.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
