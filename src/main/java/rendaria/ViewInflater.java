/*
 * Declares inflation into a root ViewGroup, either from an XmlResourceParser or by tag.
 */
package rendaria;

import android.content.res.XmlResourceParser;
import android.view.ViewGroup;

public interface ViewInflater {
    void inflateXml(XmlResourceParser inflater, ViewGroup root);

    void inflateResource(String tag, ViewGroup root);
}
