/*
 * Click listener that drops clicks arriving within a set interval of the last accepted one and
 * forwards the rest to onThrottledClick. Timing uses SystemClock.uptimeMillis.
 */
package rendaria;

import android.os.SystemClock;
import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    public final static long DEFAULT_INTERVAL_MS = 400;

    private final long intervalMs;
    private long lastClickTime;

    public ThrottledClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public ThrottledClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastClickTime;
        // With the default 400 ms, a click exactly 400 ms after the last accepted one is dropped,
        // and one at 401 ms goes through.
        if (elapsed <= intervalMs) {
            return;
        }
        onThrottledClick(v);
        // Only accepted clicks update the timestamp, so dropped clicks do not extend the blocking
        // window.
        lastClickTime = now;
    }

    public abstract void onThrottledClick(View v);
}
