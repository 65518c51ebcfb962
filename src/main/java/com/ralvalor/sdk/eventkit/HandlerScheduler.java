/*
 * Implements Scheduler on an Android Handler, so posting, delaying and cancelling all go through
 * that handler's message queue. create starts a named HandlerThread and binds a handler to its
 * looper, giving the caller a dedicated background thread.
 */
package com.ralvalor.sdk.eventkit;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralvalor.sdk.basekit.Precondition;

class HandlerScheduler implements Scheduler {
    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        Precondition.checkNotNull(handler);
        this.handler = handler;
    }


    @Override
    public void post(Runnable action) {
        handler.post(action);
    }

    @Override
    public void postDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    @Override
    public void cancel(Runnable task) {
        // Removes every pending post of this same Runnable instance, matched by identity.
        handler.removeCallbacks(task);
    }

    @Override
    public boolean isOnCurrentThread() {
        return handler.getLooper().getThread() == Thread.currentThread();
    }

    public static HandlerScheduler create(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        return new HandlerScheduler(handler);
    }
}
