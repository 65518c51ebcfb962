/*
 * Applies XML attributes to DynamicScreenMetadataView. canBind accepts only that type, and
 * bindAttribute handles just app:ds_metadataHighlightViews, converting its value with
 * AttributeParser.getBoolean2 and passing the result to setHighlightViews.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView;

public final class MetadataViewBinder implements ViewAttributeBinder<DynamicScreenMetadataView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenMetadataView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenMetadataView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // Matching is exact and case-sensitive; a null attribute name throws NullPointerException.
        switch (attribute) {
            case "app:ds_metadataHighlightViews":
                view.setHighlightViews(AttributeParser.getBoolean2(context, attributeValue));
                break;
            // Other names return false with no change to the view.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
