/*
 * Passes two string attributes to an embedded UI host view: a class path and an embedded UI id,
 * each resolved through AttributeParser.getStringValue with the view's context. Matching names
 * return true and all others return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenEmbeddedUiHostView;

public final class EmbeddedUiHostViewHandler implements ViewAttributeBinder<DynamicScreenEmbeddedUiHostView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenEmbeddedUiHostView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenEmbeddedUiHostView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_embedded_ui_host_view_class_path":
                // The class path is handed over as a string; this handler does not load or check
                // the class.
                view.setEmbeddedUiHostClassPath(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_embedded_ui_host_view_id":
                view.setEmbeddedUiId(AttributeParser.getStringValue(context, attrValue));
                return true;
        }
        return false;
    }
}
