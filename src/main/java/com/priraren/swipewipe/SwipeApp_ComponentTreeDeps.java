/*
 * Empty final class with no declared members, state or behaviour.
 */
package com.priraren.swipewipe;

public final class SwipeApp_ComponentTreeDeps {
}
