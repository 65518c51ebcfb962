/*
 * Fans out error reports to registered listeners on the executor's thread. reportError wraps the
 * type and message into an Error; when called from another thread the dispatch is posted to the
 * executor and rerun there, so listeners are always invoked on that thread.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen;
import com.ralvalor.android.sdk.dynamic_screen.main.Error;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorReporter implements DynamicScreenErrorReporter {

    private final ThreadExecutor executor;
    private final List<DynamicScreen.ErrorListener> errorListeners = new CopyOnWriteArrayList<>();

    public ErrorReporter(final ThreadExecutor executor) {
        NullChecks.requireNonNull(executor);

        this.executor = executor;
    }

    @Override
    public void addErrorListener(final DynamicScreen.ErrorListener listener) {
        if (this.errorListeners.contains(listener)) {
            return;
        }

        this.errorListeners.add(listener);
    }

    @Override
    public void removeErrorListener(final DynamicScreen.ErrorListener listener) {
        this.errorListeners.remove(listener);
    }

    @Override
    public void reportError(final Error.Type type, final String message) {
        NullChecks.requireNonNull(message);

        // The message is prefixed with the type's name and a newline: a type whose name() is
        // "PARSE" with message "bad tag" yields "PARSE\nbad tag". A null type fails on name().
        dispatchError(new Error(type, type.name() + "\n" + message));
    }

    private void dispatchError(final Error error) {
        NullChecks.requireNonNull(error);

        if (!this.executor.isCurrentThread()) {
            this.executor.post(new Runnable() {
                @Override
                public void run() {
                    dispatchError(error);
                }
            });

            return;
        }

        // Iterates a snapshot of the copy-on-write list, so a listener can add or remove listeners
        // during its callback without disturbing this loop.
        for (final DynamicScreen.ErrorListener listener : this.errorListeners) {
            listener.onErrorReported(error);
        }
    }
}
