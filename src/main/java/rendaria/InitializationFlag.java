/*
 * Static one-way flag: markInitialized sets it true and no method here clears it.
 */
package rendaria;

final public class InitializationFlag {
    private static boolean initialized = false;

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
