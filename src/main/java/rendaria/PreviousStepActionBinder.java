/*
 * Binds the app:ds_target XML attribute onto a DynamicScreenPreviousStepActionView by resolving
 * the value to an id with AttributeParser.getDynamicScreenId and the view's context. canBind
 * selects the view type, and bindAttribute returns true only when it handled that attribute.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenPreviousStepActionView;

public final class PreviousStepActionBinder implements ViewAttributeBinder<DynamicScreenPreviousStepActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenPreviousStepActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenPreviousStepActionView view, String attributeName, String attributeValue) {
        Context context = view.getContext();
        // A String switch matches by equals, so the name must be exactly "app:ds_target"; any
        // other name falls through to false.
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
        }
        return false;
    }
}
