/*
 * Inflater subclass that resolves unqualified view tags by trying the android.widget. and
 * android.webkit. packages in turn, then deferring to the base class. cloneInContext builds the
 * same subclass, so inflaters derived for a new context keep this lookup order.
 */
package rendaria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FrameworkWidgetInflater extends DynamicLayoutInflater {
    private static final String[] WIDGET_PACKAGES = {
            "android.widget.",
            "android.webkit.",
    };

    @Override
    public DynamicLayoutInflater cloneInContext(Context newContext) {
        return new FrameworkWidgetInflater(this, newContext);
    }

    public FrameworkWidgetInflater(DynamicLayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    public FrameworkWidgetInflater(Context context) {
        super(context);
    }

    @Override
    public View createPlatformView(String name, AttributeSet attrs) throws ClassNotFoundException {
        // For a tag like "TextView", createView is tried with "android.widget." first. A
        // ClassNotFoundException or a null result moves on to "android.webkit.".
        for (String prefix : WIDGET_PACKAGES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // In this case we want to let the base class take a crack
                // at it.
            }
        }

        // Only when neither prefix yields a view does the base lookup run with the bare name.
        return super.createPlatformView(name, attrs);
    }
}
