/*
 * Contract for applying one configuration string to LayoutParams of type T, returning a boolean.
 */
package rendaria;

import android.view.ViewGroup;

public interface ViewValueSetter<T extends ViewGroup.LayoutParams> {

    boolean setValue(T layoutParams, String configurationValue);

}
