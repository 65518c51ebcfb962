/*
 * Contract that pairs a view-type check, canBind, with applying one named attribute to a view of
 * type T.
 */
package rendaria;

import android.view.View;

public interface ViewAttributeBinder<T extends View> {

    boolean canBind(View view);

    boolean bindAttribute(T view, String attribute, String attributeValue);

}
