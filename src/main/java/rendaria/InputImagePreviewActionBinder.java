/*
 * Binds two attributes on the image-preview view. The target is resolved with getDynamicScreenId
 * and the import id with getStringValue. Those two names return true; any other name returns false
 * and leaves the view unchanged.
 */
package rendaria;

import static rendaria.AttributeParser.getDynamicScreenId;
import static rendaria.AttributeParser.getStringValue;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputImagePreviewActionView;

public final class InputImagePreviewActionBinder implements ViewAttributeBinder<DynamicScreenInputImagePreviewActionView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenInputImagePreviewActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenInputImagePreviewActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(getDynamicScreenId(context, value));
                return true;
            // This is the same attribute name the import binder reads, so a preview view and an
            // import view can be given the same id.
            case "app:ds_inputImageImportId":
                view.setInputImageId(getStringValue(context, value));
                return true;
        }
        return false;
    }
}
