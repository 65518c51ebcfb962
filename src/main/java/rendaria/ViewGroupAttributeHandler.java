/*
 * Binds the two child-clipping attributes of view groups, parsing each boolean with the group's
 * context. canBind limits it to ViewGroup instances, and any other attribute name returns false.
 */
package rendaria;

import android.view.View;
import android.view.ViewGroup;

public final class ViewGroupAttributeHandler implements ViewAttributeBinder<ViewGroup> {
    @Override
    public boolean canBind(View view) {
        return view instanceof ViewGroup;
    }

    @Override
    public boolean bindAttribute(ViewGroup viewGroup, String attribute, String value) {
        switch(attribute) {
            case "android:clipChildren":
                viewGroup.setClipChildren(AttributeParser.getBoolean2(viewGroup.getContext(), value));
                return true;
            case "android:clipToPadding":
                viewGroup.setClipToPadding(AttributeParser.getBoolean2(viewGroup.getContext(), value));
                return true;
        }

        return false;
    }
}
