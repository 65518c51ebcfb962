package rendaria;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Starts a worker thread for each name asked for: tasks posted to it leave the main thread.
 */
public final class WorkerThreadProvider implements AttributeHandlerProvider {

    @Override
    public AttributeHandlerGroup getHandlerGroup(String prefixedViewName) {
        HandlerThread thread = new HandlerThread(prefixedViewName);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        return handler::post;
    }
}
