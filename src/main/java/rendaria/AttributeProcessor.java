package rendaria;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the XML attributes of a remote layout to the views the inflater builds (views are built
 * with their one-argument constructor, so their XML attributes come only from here) and builds
 * their layout params from the layout_* attributes. Each attribute goes to the binders that can
 * bind the view, in order: the ones added later first, then BinderRegistry.BINDERS; for layout
 * params, likewise with LayoutParamsBinderRegistry.BINDERS. Attribute names are prefixed with
 * "android:" for the framework namespace and "app:" for any other, as the binders expect.
 */
public class AttributeProcessor implements Cloneable {

    public static final AttributeProcessor DEFAULT = new AttributeProcessor();

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private List<ViewAttributeBinder> viewAdapters = new ArrayList<>();
    private List<LayoutParamsBinder> paramsAdapters = new ArrayList<>();

    public void addViewAdapter(ViewAttributeBinder adapter) {
        viewAdapters.add(0, adapter);
    }

    public void addParamsAdapter(LayoutParamsBinder adapter) {
        paramsAdapters.add(0, adapter);
    }

    @SuppressWarnings("unchecked")
    public void applyAttributes(View view, AttributeSet attrs) {
        List<ViewAttributeBinder> binders = new ArrayList<>();
        for (ViewAttributeBinder binder : viewAdapters) {
            if (binder.canBind(view)) {
                binders.add(binder);
            }
        }
        for (ViewAttributeBinder binder : BinderRegistry.BINDERS) {
            if (binder.canBind(view)) {
                binders.add(binder);
            }
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = prefixedName(attrs, i);
            String value = attrs.getAttributeValue(i);
            for (ViewAttributeBinder binder : binders) {
                if (binder.bindAttribute(view, name, value)) {
                    break;
                }
            }
        }
    }

    /**
     * Layout params of the parent's type, sized WRAP_CONTENT until layout_width and layout_height
     * say otherwise.
     */
    @SuppressWarnings("unchecked")
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup parent, AttributeSet attrs) {
        ViewGroup.LayoutParams params = parentLayoutParams(parent);
        List<LayoutParamsBinder> binders = new ArrayList<>();
        for (LayoutParamsBinder binder : paramsAdapters) {
            if (binder.canBind(params)) {
                binders.add(binder);
            }
        }
        for (LayoutParamsBinder binder : LayoutParamsBinderRegistry.BINDERS) {
            if (binder.canBind(params)) {
                binders.add(binder);
            }
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = prefixedName(attrs, i);
            String value = attrs.getAttributeValue(i);
            for (LayoutParamsBinder binder : binders) {
                if (binder.bindAttribute(parent.getContext(), params, name, value)) {
                    break;
                }
            }
        }
        return params;
    }

    /**
     * ViewGroup.generateLayoutParams(LayoutParams) is protected: each parent type overrides it to
     * give its own params class.
     */
    private static ViewGroup.LayoutParams parentLayoutParams(ViewGroup parent) {
        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            java.lang.reflect.Method method = ViewGroup.class.getDeclaredMethod("generateLayoutParams", ViewGroup.LayoutParams.class);
            method.setAccessible(true);
            return (ViewGroup.LayoutParams) method.invoke(parent, wrap);
        } catch (ReflectiveOperationException e) {
            return new ViewGroup.MarginLayoutParams(wrap);
        }
    }

    private static String prefixedName(AttributeSet attrs, int index) {
        String name = attrs.getAttributeName(index);
        if (name.indexOf(':') >= 0) {
            return name;
        }
        String namespace = attrs.getAttributeNamespace(index);
        if (namespace == null || namespace.isEmpty()) {
            return name;
        }
        return (ANDROID_NAMESPACE.equals(namespace) ? "android:" : "app:") + name;
    }

    @Override
    public AttributeProcessor clone() {
        try {
            AttributeProcessor copy = (AttributeProcessor) super.clone();
            copy.viewAdapters = new ArrayList<>(viewAdapters);
            copy.paramsAdapters = new ArrayList<>(paramsAdapters);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
