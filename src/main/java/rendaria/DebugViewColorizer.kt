/*
 * Paints a colored background with a thin black outline on the views under a container, so their
 * bounds can be seen, with the color chosen by view type. colorizeViewTree walks the children
 * depth-first and hands each one to colorizeView. colorizeView replaces the background of matching
 * view types and leaves every other view as it was.
 */
package rendaria

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

internal object DebugViewColorizer {
    private fun createColorDrawable(colorHex: String): Drawable {
        val drawable = GradientDrawable()
        // The stroke is 1 pixel wide and drawn around the fill color parsed from the hex string.
        drawable.setStroke(1, Color.BLACK)
        drawable.setColor(Color.parseColor(colorHex))
        return drawable
    }

    /**
     * Only descendants are recolored; the container passed in keeps its own background.
     */
    fun colorizeViewTree(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            colorizeView(view)
            if (view is ViewGroup) {
                colorizeViewTree(view)
            }
        }
    }

    private fun colorizeView(view: View) {
        // Branches are tested in order, so a view matching several types gets the first listed
        // color. The else branch returns before the assignment, so unmatched views keep their
        // existing background.
        view.background = when (view) {
            is TextView -> createColorDrawable("#DD009974")
            is ImageView -> createColorDrawable("#DD004AA0")
            is DynamicScreenVideoReaderView -> createColorDrawable("#DD068AD4")
            is DynamicScreenCornerFrameLayout,
            is DynamicScreenCornerLinearLayout,
            is DynamicScreenCornerView -> createColorDrawable("#DD980080")
            else -> return
        }
    }
}
