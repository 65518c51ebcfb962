/*
 * Thread abstraction that EventSenderImpl uses to post, delay and cancel work; HandlerScheduler
 * implements it.
 */
package com.ralvalor.sdk.eventkit;

interface Scheduler {
    void post(Runnable callback);

    void postDelayed(Runnable callback, long delayMillis);

    void cancel(Runnable delayedTask);

    boolean isOnCurrentThread();
}
