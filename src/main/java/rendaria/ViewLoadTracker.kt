package rendaria

import android.view.View
import java.util.WeakHashMap

/**
 * Counts the remote images still loading for each view, apart for its foreground. A view is
 * dropped from the counts once none is left.
 */
internal object ViewLoadTracker {

    private val loadingCounts = WeakHashMap<View, Int>()
    private val foregroundLoadingCounts = WeakHashMap<View, Int>()

    fun addViewLoading(view: View) = add(loadingCounts, view)

    fun removeViewLoading(view: View) = remove(loadingCounts, view)

    fun addViewLoadingForeground(view: View) = add(foregroundLoadingCounts, view)

    fun removeViewLoadingForeground(view: View) = remove(foregroundLoadingCounts, view)

    @Synchronized
    private fun add(counts: WeakHashMap<View, Int>, view: View) {
        counts[view] = (counts[view] ?: 0) + 1
    }

    @Synchronized
    private fun remove(counts: WeakHashMap<View, Int>, view: View) {
        val count = (counts[view] ?: return) - 1
        if (count <= 0) counts.remove(view) else counts[view] = count
    }
}
