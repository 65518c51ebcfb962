/*
 * Binds attributes onto a go-to-last-step action view: an event payload and a target id resolved
 * by AttributeParser.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenGoToLastStepActionView;

public final class GoToLastStepActionViewBinder implements ViewAttributeBinder<DynamicScreenGoToLastStepActionView> {

    @Override
    public boolean bindAttribute(final DynamicScreenGoToLastStepActionView view, final String name, final String value) {
        final Context context = view.getContext();
        switch (name) {
            case "app:ds_goToLastStepEventPayload":
                // The payload is stored as the raw attribute string, with no AttributeParser
                // resolution, unlike the target.
                view.setEventPayload(value);
                break;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, value));
                break;
            // Other names are left unhandled and return false.
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean canBind(final View view) {
        return view instanceof DynamicScreenGoToLastStepActionView;
    }
}
