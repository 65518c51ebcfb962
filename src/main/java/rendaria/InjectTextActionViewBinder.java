/*
 * Binds the target id, the text to inject, and an HTML-parsing switch onto a
 * DynamicScreenInjectTextActionView.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenInjectTextActionView;

/**
 * @see DynamicScreenInjectTextActionView
 */
public final class InjectTextActionViewBinder implements ViewAttributeBinder<DynamicScreenInjectTextActionView> {


    /**
     * The parameter called name holds the value text. The injected text goes through
     * getStringValue and the target through getDynamicScreenId, both with the view's Context;
     * unknown attributes return false.
     */
    @Override
    public boolean bindAttribute(@NonNull final DynamicScreenInjectTextActionView view,
                                @NonNull final String prefixedName,
                                @NonNull final String name) {
        final Context context = view.getContext();

        switch (prefixedName) {
            case "app:ds_target": {
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, name));
                return true;
            }
            case "app:ds_injectTextString": {
                view.setStringToInject(AttributeParser.getStringValue(context, name));
                return true;
            }
            case "app:ds_injectTextDisableHtmlParsing": {
                // The flag is resolved by getBoolean2 and passed straight to the view.
                view.setDisableHtmlParsing(AttributeParser.getBoolean2(context, name));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(@NonNull final View view) {
        return view instanceof DynamicScreenInjectTextActionView;
    }
}
