package rendaria

import android.view.View
import android.view.ViewGroup

/**
 * Finds views in a view tree.
 */
object ViewFinder {

    /**
     * Every view of the given type in the tree of root, root included, in depth-first order.
     */
    @JvmStatic
    fun <T : View> findViewsOfType(root: View, type: Class<T>): List<T> {
        val views = ArrayList<T>()
        collect(root, type, views)
        return views
    }

    private fun <T : View> collect(view: View, type: Class<T>, views: MutableList<T>) {
        if (type.isInstance(view)) {
            views.add(type.cast(view)!!)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collect(view.getChildAt(i), type, views)
            }
        }
    }
}
