/*
 * Binds the single attribute "app:ds_target" onto a completion-video action view. The id that
 * AttributeParser.getDynamicScreenId resolves is stored as the view's target. Every other name
 * returns false so another binder can handle it.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenCompletionVideoActionView;

public final class CompletionVideoActionAttributeHandler implements ViewAttributeBinder<DynamicScreenCompletionVideoActionView> {


    @Override
    public boolean bindAttribute(DynamicScreenCompletionVideoActionView view, String attribute, String value) {
        Context context = view.getContext();
        switch (attribute) {
            case "app:ds_target":
                // The id is looked up with the view's own context, so no separate context is
                // needed.
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenCompletionVideoActionView;
    }
}
