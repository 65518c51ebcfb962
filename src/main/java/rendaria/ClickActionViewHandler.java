/*
 * Sets a click action view's target id and event payload from attributes. The target is resolved
 * through getDynamicScreenId and the payload is read as a string. Returns true only for these two
 * names and false for any other.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenClickActionView;

public final class ClickActionViewHandler implements ViewAttributeBinder<DynamicScreenClickActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenClickActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenClickActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
            case "app:ds_clickActionEventPayload":
                view.setEventPayload(AttributeParser.getStringValue(context, attrValue));
                return true;
        }
        return false;
    }
}
