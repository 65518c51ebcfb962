/*
 * Runs on the main thread after a resolution: it builds the AbTest from the captured key,
 * variation and local flag, saves it to the resolver's store, and only then notifies the callback
 * if one was given.
 */
package com.ralvalor.sdk.abtestkit;

public class ResolvedAbTestRunnable implements Runnable {

    public final NetworkAbTestResolver resolver;
    public final AbTestResolver.Callback callback;
    public final String key;
    public final String variation;
    public final boolean local;

    public ResolvedAbTestRunnable(NetworkAbTestResolver resolver,
                                  String key, String variation, boolean local,
                                  AbTestResolver.Callback callback) {
        this.resolver = resolver;
        this.key = key;
        this.variation = variation;
        this.local = local;
        this.callback = callback;
    }

    @Override
    public void run() {
        final AbTest abTest = new AbTest(key, variation, local);
        resolver.store.saveTest(abTest);
        if (callback != null) {
            callback.onVariationResolved(abTest);
        }
    }
}
