/*
 * Table-driven binder for layout params of one class. Callers register a setter per attribute name
 * with putHandler, and bindAttribute looks the name up and delegates to it. canBind checks the
 * params object against the class given at construction, so subclasses of that class also match.
 */
package rendaria;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class LayoutParamsAttributeHandlerMap<T extends ViewGroup.LayoutParams> implements LayoutParamsBinder<T> {

    private Map<String, ViewValueSetter<T>> handlers = new HashMap<>();

    private Class<T> paramsClass;

    public LayoutParamsAttributeHandlerMap(Class<T> paramsClass) {
        this.paramsClass = paramsClass;
    }

    @Override
    public boolean canBind(ViewGroup.LayoutParams params) {
        return paramsClass.isInstance(params);
    }

    public ViewValueSetter<T> putHandler(
            String attrName,
            ViewValueSetter<T> valueConverter
    ) {
        // Registering a name twice replaces the earlier setter and returns it. A first
        // registration returns null.
        return handlers.put(attrName, valueConverter);
    }

    @Override
    public boolean bindAttribute(Context context, T params, String attrName, String attrValue) {
        ViewValueSetter<T> handler = handlers.get(attrName);
        if (handler != null) {
            // The context argument is not passed on. The setter's own result decides whether the
            // attribute counts as bound.
            return handler.setValue(params, attrValue);
        }
        return false;
    }
}
