/*
 * Inflates dynamic layouts, given as an XML resource parser or as raw XML text, into a parent
 * ViewGroup through a DynamicLayoutInflater. A factory installed at construction swaps in
 * AppCompat views: an ImageView using srcCompat or tint becomes an AppCompatImageView and a
 * TextView using autoSizeTextType becomes an AppCompatTextView; otherwise the factory returns
 * null. Parse failures are logged and swallowed, so the public methods never throw
 * XmlPullParserException.
 */
package rendaria;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlViewInflater implements ViewInflater {

    private final DynamicLayoutInflater inflater;

    /**
     * Private, so instances come only from create; the factory is set here, before any inflate
     * call can run.
     */
    private XmlViewInflater(final Context context) {
        this.inflater = DynamicLayoutInflater.createDefault(context);
        this.inflater.setFactory2(this.createInflateListener());
    }

    private boolean hasAutoSizeTextType(final AttributeSet attributeSet) {
        final int len = attributeSet.getAttributeCount();
        for (int i = 0; i < len; ++i) {
            // Only the exact name "autoSizeTextType" matches; a prefixed form such as
            // "app:autoSizeTextType" is not checked for.
            if ("autoSizeTextType".equals(attributeSet.getAttributeName(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * "srcCompat" is matched bare while tint is matched both bare and with its "app:" prefix. Each
     * must equal the reported name exactly.
     */
    private boolean hasTintOrSrcCompat(final AttributeSet attributeSet) {
        final int len = attributeSet.getAttributeCount();
        for (int i = 0; i < len; ++i) {
            final String attrName = attributeSet.getAttributeName(i);
            if ("srcCompat".equals(attrName)) {
                return true;
            }

            if ("app:tint".equals(attrName) || "tint".equals(attrName)) {
                return true;
            }
        }

        return false;
    }

    private DynamicLayoutInflater.ExtendedViewFactory createInflateListener() {
        return new DynamicLayoutInflater.ExtendedViewFactory() {

            @Override
            public View createView(View parent, String name, Context ctx, AttributeSet attrs, AttributeProcessor attributeProcessor) {
                // Both overloads end in createCustomView; parent and attributeProcessor are
                // ignored.
                return createCustomView(name, ctx, attrs);
            }

            @Override
            public View createView(String name, Context ctx, AttributeSet attrs, AttributeProcessor attributeProcessor) {
                return createView(null, name, ctx, attrs, attributeProcessor);
            }
        };
    }

    private void inflateParser(final XmlResourceParser parser, final ViewGroup parent) throws XmlPullParserException {

        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        // inflate it with our special inflater
        inflater.inflate2(parser, parent, true);
    }

    private View createCustomView(final String name, final Context ctx, final AttributeSet attrs) {
        // conditionally create a compat version of the view
        View view = null;
        if ("ImageView".equals(name)) {
            // AppCompatImageView is for srcCompat and tint
            if (hasTintOrSrcCompat(attrs)) {
                // The view is built from the context alone; attrs are not passed to its
                // constructor.
                view = new AppCompatImageView(ctx);
            }

        } else if ("TextView".equals(name)) {
            // AppCompatTextView is for autoSizeTextType
            if (hasAutoSizeTextType(attrs)) {
                view = new AppCompatTextView(ctx);
            }
        }

        // Null for every other tag, or when the checked attributes are absent; e.g. a plain
        // TextView without autoSizeTextType gets null.
        return view;
    }

    private void inflateString(final String xml, final ViewGroup parent) throws XmlPullParserException {

        // forces namespace usage
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        // The string's bytes from getBytes() are read back with UTF-8 declared as their encoding.
        parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");

        // inflate it with our special inflater
        inflater.inflate2(parser, parent, true);
    }

    /**
     * Each call builds a new inflater and factory for the given context.
     */
    public static XmlViewInflater create(final Context ctx) {
        return new XmlViewInflater(ctx);
    }

    @Override
    public void inflateXml(final XmlResourceParser parser, final ViewGroup parent) {
        try {
            inflateParser(parser, parent);
        } catch (XmlPullParserException e) {
            // Only XmlPullParserException is caught; other runtime exceptions from inflation still
            // propagate.
            Log.e("MWM", "inflate failed", e);
        }
    }

    /**
     * layout holds the XML text itself, parsed from a string, not a resource name or id.
     */
    @Override
    public void inflateResource(String layout, final ViewGroup parent) {
        try {
            inflateString(layout, parent);
        } catch (XmlPullParserException e) {
            Log.e("MWM", "inflate failed", e);
        }
    }
}
