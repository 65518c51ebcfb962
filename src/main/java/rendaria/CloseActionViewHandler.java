/*
 * Binds the single target attribute of a close action view, resolving it to an id through
 * getDynamicScreenId. Every other attribute name returns false, so another binder may handle it.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenCloseActionView;

public final class CloseActionViewHandler implements ViewAttributeBinder<DynamicScreenCloseActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenCloseActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenCloseActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
        }
        return false;
    }
}
