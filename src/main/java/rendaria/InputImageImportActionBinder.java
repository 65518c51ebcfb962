/*
 * Maps the image-import view's XML attributes to its setters. The maximum width and height in
 * pixels go through getInteger2, the target through getDynamicScreenId, and the import id through
 * getStringValue, each with the view's context. Handled names return true; any other name returns
 * false and leaves the view unchanged.
 */
package rendaria;

import static rendaria.AttributeParser.getDynamicScreenId;
import static rendaria.AttributeParser.getInteger2;
import static rendaria.AttributeParser.getStringValue;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInputImageImportActionView;

public final class InputImageImportActionBinder implements ViewAttributeBinder<DynamicScreenInputImageImportActionView> {
    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenInputImageImportActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenInputImageImportActionView view, String name, String value) {
        Context context = view.getContext();
        switch (name) {
            case "app:ds_inputImageImportMaxWidthPixel":
                view.setInputImageImportMaxWidth(getInteger2(context, value));
                return true;
            case "app:ds_inputImageImportMaxHeightPixel":
                view.setInputImageImportMaxHeight(getInteger2(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(getDynamicScreenId(context, value));
                return true;
            // Unlike the text-input binder, which passes its id through raw, this import id is
            // resolved with getStringValue.
            case "app:ds_inputImageImportId":
                view.setInputImageId(getStringValue(context, value));
                return true;
        }
        return false;
    }
}
