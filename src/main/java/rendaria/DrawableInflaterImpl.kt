/*
 * Turns vector drawable XML into Drawable objects, either from a compiled XML resource id or from
 * an XML string. A resource is parsed by the platform VectorDrawable after the parser skips to the
 * root tag, and parser failures are wrapped in DynamicScreenException. A string is read with a
 * namespace-aware pull parser and handed to VectorDrawableInflater together with an optional tint.
 * loadDrawableInto reads an ImageView's current tint, loads the string with that tint and sets the
 * result as the view's image.
 */
package rendaria

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.Xml
import android.widget.ImageView
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class DrawableInflaterImpl(
    private val context: Context,
) : DrawableLoader {

    /**
     * Created once per instance and reused for every string-based load.
     */
    private val vectorInflater = VectorDrawableInflater(context)

    companion object {
        // The parser is closed in finally whether parsing succeeds or throws. XML and IO failures
        // are rethrown as DynamicScreenException with the original cause; other exceptions pass
        // through unchanged.
        private fun loadFromResourceId(resources: Resources, vectorId: Int): VectorDrawable {
            val parser = resources.getXml(vectorId)
            return try {
                parseVectorDrawable(resources, parser)
            } catch (exception: XmlPullParserException) {
                throw DynamicScreenException(
                    message = "Failed with XmlPullParserException",
                    cause = exception
                )
            } catch (exception: IOException) {
                throw DynamicScreenException(
                    message = "Failed with IOException",
                    cause = exception
                )
            } finally {
                parser.close()
            }
        }

        private fun parseVectorDrawable(
            resources: Resources,
            parser: XmlPullParser
        ): VectorDrawable {
            // The attribute set reads from the parser's current position, so after the loop below
            // it reflects the root tag's attributes.
            val attrs = Xml.asAttributeSet(parser)
            var type: Int
            // Moves past prolog events such as the declaration or comments. type keeps the last
            // event, so the check below can tell a real start tag from reaching the end of the
            // document.
            while (parser.next().also { type = it } != XmlPullParser.START_TAG &&
                type != XmlPullParser.END_DOCUMENT) {
                // Skip until the first start tag or the end of the document
            }
            // An XML resource with no element fails here instead of inflating an empty drawable.
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }

            val drawable = VectorDrawable()
            drawable.inflate(resources, parser, attrs)
            return drawable
        }
    }

    /**
     * Resource ids take the platform VectorDrawable path, while string XML takes the separate
     * inflater below.
     */
    override fun loadDrawable(resId: Int): Drawable = loadFromResourceId(context.resources, resId)

    override fun loadDrawable(xmlInString: String, tintColor: Int?): Drawable {
        // Only this exact UTF-8 declaration text is removed; a declaration written any other way
        // stays in the string.
        val reader = StringReader(xmlInString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", ""))

        try {
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val parser = factory.newPullParser()
            parser.setInput(reader)
            // nextTag moves to the root element, so parser.name below is the root tag's name. It
            // throws XmlPullParserException if the first non-whitespace content is not a tag.
            parser.nextTag()


            // tintColor, which may be null, is passed through as the alpha argument. Only
            // XmlPullParserException is wrapped with the tint and the full XML text; other
            // failures from the inflater propagate unchanged.
            return vectorInflater.inflate(
                name = parser.name,
                parser = parser,
                attrs = Xml.asAttributeSet(parser),
                theme = context.theme,
                alpha = tintColor
            )
        } catch (e: XmlPullParserException) {
            throw DynamicScreenException(
                "Failed to inflate in InflaterDrawableImpl.\n" +
                    "tintColor:$tintColor\n" +
                    "xmlInString:\n$xmlInString", e
            )
        }
    }

    override fun loadDrawableInto(
        imageView: ImageView,
        xmlInString: String
    ) {
        val filter = imageView.colorFilter
        // A PorterDuffColorFilter's color is read from its private mColor field by reflection.
        // Otherwise the default color of imageTintList is used, or null when the view has no tint
        // list.
        val tintColor = if (filter != null && filter is PorterDuffColorFilter) {
            val field = filter.javaClass.getDeclaredField("mColor")
            field.isAccessible = true
            field[filter] as Int
        } else {
            imageView.imageTintList?.defaultColor
        }
        val drawable = loadDrawable(xmlInString, tintColor)
        imageView.setImageDrawable(drawable)
    }
}
