package rendaria;

import android.view.View;
import android.widget.Button;

/**
 * Binds the attributes proper to buttons. android:stateListAnimator="@null" removes the raised
 * shadow that buttons animate on press; other values are left to the theme.
 */
public final class ButtonAttributeBinder implements ViewAttributeBinder<Button> {

    @Override
    public boolean canBind(View view) {
        return view instanceof Button;
    }

    @Override
    public boolean bindAttribute(Button view, String attribute, String attributeValue) {
        if ("android:stateListAnimator".equals(attribute)) {
            if ("@null".equals(attributeValue)) {
                view.setStateListAnimator(null);
            }
            return true;
        }
        return false;
    }
}
