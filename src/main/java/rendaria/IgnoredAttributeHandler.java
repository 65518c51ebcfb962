package rendaria;

import android.view.View;

/**
 * Takes the attributes of a remote layout that are not set on the view itself, so no other binder
 * sees them: the layout_* attributes (read into the layout params by the inflater) and the
 * tools: and xmlns: attributes of the layout editor.
 */
public final class IgnoredAttributeHandler implements ViewAttributeBinder<View> {

    @Override
    public boolean canBind(View view) {
        return true;
    }

    @Override
    public boolean bindAttribute(View view, String attribute, String attributeValue) {
        return attribute.startsWith("android:layout_")
                || attribute.startsWith("app:layout_")
                || attribute.startsWith("tools:")
                || attribute.startsWith("xmlns:");
    }
}
