/*
 * Turns the root element of drawable XML into a Drawable. Only vector drawables are supported,
 * either as a vector element or as a drawable element whose class attribute is "vector". inflate
 * delegates to inflateRoot with an attribute count of 0.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

internal class VectorDrawableInflater(private val context: Context) {

    @Throws(XmlPullParserException::class, DynamicScreenException::class, IOException::class)
    fun inflate(
        name: String,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?,
        alpha: Int?
    ): Drawable {
        return inflateRoot(name, parser, attrs, 0, theme, alpha)
    }

    @Throws(XmlPullParserException::class, DynamicScreenException::class, IOException::class)
    fun inflateRoot(
        name: String,
        parser: XmlPullParser,
        attrs: AttributeSet,
        attributeCount: Int,
        theme: Resources.Theme?,
        alpha: Int?
    ): Drawable {
        var rootName = name
        if (rootName == "drawable") {
            // The class attribute is read with no namespace, so <drawable class="vector"> gives
            // rootName "vector"; if the attribute is missing, a DynamicScreenException is thrown.
            rootName = attrs.getAttributeValue(null, "class")
                ?: throw DynamicScreenException("<drawable> tag must specify class attribute")
        }

        // Any other root name, such as "shape", throws DynamicScreenException; for "vector" the
        // parser and alpha are handed to InflatedVectorDrawable.
        val drawable = when(rootName){
            "vector" -> InflatedVectorDrawable(context, parser, alpha)
            else -> throw DynamicScreenException("Not supported rootName: $rootName")
        }
        return drawable
    }
}
