/*
 * Accepts a Kotlin task to run once the implementation considers itself ready.
 */
package velvera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ActionQueue {
    void runWhenReady(Function0<Unit> task);
}
