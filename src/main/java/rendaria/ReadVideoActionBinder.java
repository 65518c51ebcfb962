/*
 * Binds the app:ds_target XML attribute onto a DynamicScreenReadVideoActionView by resolving the
 * value to an id with AttributeParser.getDynamicScreenId and the view's context. canBind selects
 * the view type, and bindAttribute returns true only when it handled that attribute.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenReadVideoActionView;

public final class ReadVideoActionBinder implements ViewAttributeBinder<DynamicScreenReadVideoActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenReadVideoActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenReadVideoActionView view, String attributeName, String attributeValue) {
        Context context = view.getContext();
        // The match is exact and case-sensitive, since a String switch compares with equals; other
        // names return false unhandled.
        switch (attributeName) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                return true;
        }
        return false;
    }
}
