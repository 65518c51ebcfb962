package rendaria;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a worker thread for each name asked for: tasks posted to it leave the main thread.
 */
public final class WorkerThreadProvider implements AttributeHandlerProvider {

    private final Map<String, Handler> handlers = new HashMap<>();

    @Override
    public synchronized AttributeHandlerGroup getHandlerGroup(String prefixedViewName) {
        Handler handler = handlers.get(prefixedViewName);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(prefixedViewName);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(prefixedViewName, handler);
        }
        return handler::post;
    }
}
