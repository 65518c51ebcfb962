/*
 * Applies "android:gravity" to a RelativeLayout by turning the value into gravity flags with
 * AttributeParser.parseGravityFlags. Any other name returns false.
 */
package rendaria;

import android.view.View;
import android.widget.RelativeLayout;

public final class RelativeLayoutAttributeHandler implements ViewAttributeBinder {

    @Override
    public boolean bindAttribute(View view, String attribute, String value) {
        // The binder is declared with the raw ViewAttributeBinder type, so the cast relies on
        // canBind having accepted the view first.
        RelativeLayout layout = (RelativeLayout) view;
        switch (attribute) {
            case "android:gravity":
                layout.setGravity(AttributeParser.parseGravityFlags(value));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean canBind(View view) {
        return view instanceof RelativeLayout;
    }
}
