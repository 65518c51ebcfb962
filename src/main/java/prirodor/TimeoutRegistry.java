/*
 * Shared timeout state: a Handler on the constructing thread's looper, the timeout in
 * milliseconds, pending TimeoutRunnables keyed by meta placement, and the targets they notify.
 */
package prirodor;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class TimeoutRegistry implements TimeoutRegistryContract {
    public final Handler handler;
    public final int timeoutMillis;
    public final HashMap pendingTimeouts;
    public final ArrayList targets;

    public TimeoutRegistry(int timeout) {
        this.handler = new Handler();
        this.pendingTimeouts = new HashMap();
        this.targets = new ArrayList();
        // Converts seconds to milliseconds, so 15 becomes 15000.
        this.timeoutMillis = timeout * 1000;
    }
}
