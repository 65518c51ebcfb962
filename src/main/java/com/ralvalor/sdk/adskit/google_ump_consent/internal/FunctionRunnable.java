/*
 * Lets a Kotlin no-argument function be passed wherever a Runnable is expected; run calls invoke
 * on it and discards whatever it returns.
 */
package com.ralvalor.sdk.adskit.google_ump_consent.internal;

import kotlin.jvm.functions.Function0;

// Runnable adapter around a Kotlin function
public final class FunctionRunnable implements Runnable
{
    public final Function0 function;

    public FunctionRunnable(final Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        final Function0 target = this.function;
        target.invoke();
    }
}
