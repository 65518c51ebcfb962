package rendaria;

import android.view.View;

/**
 * Applies the value of one XML attribute to a view; false when the value was not applied.
 */
public interface AttrCallback<T extends View> {

    boolean bindAttribute(T view, String attributeValue);
}
