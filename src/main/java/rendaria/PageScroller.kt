package rendaria

import android.content.Context
import android.widget.Scroller

/**
 * [Scroller] that ignores the duration given to [startScroll] and uses its own,
 * [DEFAULT_DURATION] unless changed with [setDuration].
 *
 * @param context context the scroller is created with.
 */
internal class PageScroller(val context: Context) : Scroller(context) {

    companion object {
        private const val DEFAULT_DURATION = 200
    }

    /**
     * Kept in milliseconds, like every Scroller duration; it starts at 200.
     */
    private var duration = DEFAULT_DURATION

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The caller's duration is ignored and replaced by this scroller's own, so every page
        // scroll lasts the same time.
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    /**
     * Set scroller duration.
     *
     * @param duration animation's duration, null restores the default.
     */
    internal fun setDuration(duration: Int?) {
        this.duration = duration ?: DEFAULT_DURATION
    }
}
