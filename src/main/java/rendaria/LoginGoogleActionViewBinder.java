/*
 * Applies XML attributes to DynamicScreenLoginGoogleActionView. canBind accepts only that type,
 * and bindAttribute recognizes only app:ds_target, which it resolves through
 * AttributeParser.getDynamicScreenId with the view's context and stores as the target resource id.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenLoginGoogleActionView;

public final class LoginGoogleActionViewBinder implements ViewAttributeBinder<DynamicScreenLoginGoogleActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenLoginGoogleActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenLoginGoogleActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // Exact, case-sensitive string match; a null attribute name throws NullPointerException.
        switch (attribute) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                break;
            // Unrecognized names change nothing and return false.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
