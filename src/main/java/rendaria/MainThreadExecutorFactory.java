/*
 * Creates an executor bound to the main thread, posting through a new Handler on the main looper.
 */
package rendaria;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutorFactory {

    public ThreadExecutor createMainThreadExecutor() {
        final Looper mainLooper = Looper.getMainLooper();
        return new ThreadHandlerExecutor(mainLooper.getThread(), new Handler(mainLooper));
    }
}
