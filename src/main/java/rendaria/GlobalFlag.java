/*
 * Process-wide switch that starts false and stays true once enable is called.
 */
package rendaria;

public final class GlobalFlag {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
