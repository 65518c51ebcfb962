/*
 * Bridges the Android application lifecycle to a set of ActivityCallbacks listeners. install
 * creates one shared registry, registers it with the Application on the first call and returns
 * that same registry on every later call. addCallbacks adds listeners. Only activity creation and
 * destruction are passed on to them; the other lifecycle hooks do nothing. Adding listeners and
 * both dispatch loops lock on the same listener set.
 */
package prirodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityLifecycleRegistry implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared registry set by install. It stays null until install has run once.
     */
    public static ActivityLifecycleRegistry instance;

    /**
     * As a set, it keeps each listener once, so a repeated add has no effect. It is a raw type, so
     * dispatch casts entries back to ActivityCallbacks.
     */
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public final void addCallbacks(ActivityCallbacks listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
            return;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this.listeners) {
            // Calls every registered listener in iteration order with the created activity. The
            // saved-state bundle is not passed on.
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ActivityCallbacks callbacks = (ActivityCallbacks) iterator.next();
                callbacks.onActivityCreated(activity);
            }

        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ActivityCallbacks callbacks = (ActivityCallbacks) iterator.next();
                callbacks.onActivityDestroyed(activity);
            }

        }
    }

    /**
     * These lifecycle hooks are required by the interface but deliberately do nothing.
     */
    @Override public final void onActivityStarted(Activity activity) {}
    @Override public final void onActivityResumed(Activity activity) {}
    @Override public final void onActivityPaused(Activity activity) {}
    @Override public final void onActivityStopped(Activity activity) {}
    @Override public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    public static ActivityLifecycleRegistry install(Application application) {
        Precondition.checkNotNull(application);
        // Only the first call creates and registers the registry. Later calls return that
        // instance, even when given a different Application.
        if (instance == null) {
            instance = new ActivityLifecycleRegistry();
            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;
    }
}
