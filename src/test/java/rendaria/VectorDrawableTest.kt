package rendaria

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VectorDrawableTest {

    // A 10x10 viewport: the left half filled red inside a group moved 0 px, the right half left empty.
    private val xml = """
        <vector xmlns:android="http://schemas.android.com/apk/res/android"
            android:width="20dp" android:height="20dp"
            android:viewportWidth="10" android:viewportHeight="10">
            <group android:name="half" android:translateX="0">
                <path android:name="left" android:fillColor="#FFFF0000" android:pathData="M0,0 L5,0 L5,10 L0,10 Z" />
            </group>
        </vector>
    """.trimIndent()

    private fun render(tint: Int?): Bitmap {
        val drawable = DrawableInflaterImpl(ApplicationProvider.getApplicationContext()).loadDrawable(xml, tint)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 100, 100)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun vectorXmlIsDrawnScaledToTheBoundsAndTinted() {
        val plain = render(null)
        assertEquals(Color.RED, plain.getPixel(25, 50))
        assertEquals(Color.TRANSPARENT, plain.getPixel(75, 50))

        val tinted = render(Color.BLUE)
        assertEquals(Color.BLUE, tinted.getPixel(25, 50))
        assertEquals(Color.TRANSPARENT, tinted.getPixel(75, 50))
    }
}
