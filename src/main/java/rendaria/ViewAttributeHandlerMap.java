package rendaria;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute binder for a concrete view type that dispatches each attribute name
 * to the handler registered with putHandler.
 */
public class ViewAttributeHandlerMap<T extends View> implements ViewAttributeBinder<T> {

    /**
     * Keyed by the exact attribute name string, such as "app:ds_target". Each entry is the
     * callback for that name.
     */
    private Map<String, AttrCallback<T>> handlers = new HashMap<>();

    private Class<T> viewClass;

    public ViewAttributeHandlerMap(Class<T> viewClass) {
        this.viewClass = viewClass;
    }

    @Override
    public boolean canBind(View view) {
        // Class.isInstance also accepts subclasses of the registered view class.
        return viewClass.isInstance(view);
    }

    public AttrCallback<T> putHandler(
            String attrName,
            AttrCallback<T> valueConverter
    ) {
        // Registering an existing name replaces the old callback and returns it; a new name
        // returns null.
        return handlers.put(attrName, valueConverter);
    }

    @Override
    public boolean bindAttribute(T view, String attrName, String attrValue) {
        AttrCallback<T> handler = handlers.get(attrName);
        if (handler != null) {
            // The callback's own result is returned, so a registered handler may still report an
            // attribute as unbound.
            return handler.bindAttribute(view, attrValue);
        }
        return false;
    }
}
