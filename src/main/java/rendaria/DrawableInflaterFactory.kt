/*
 * Creates a DrawableInflaterImpl bound to the given application context.
 */
package rendaria

import android.content.Context

class DrawableInflaterFactory(
    private val appContext: Context
) {
    fun createDrawableInflater(): DrawableLoader = DrawableInflaterImpl(
        context = appContext
    )
}
