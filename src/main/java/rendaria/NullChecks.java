/*
 * Static helpers that throw NullPointerException when the argument is null. The second overload
 * appends the caller's message to the fixed text.
 */
package rendaria;

public final class NullChecks {

    private NullChecks() {
    }

    public static void requireNonNull(Object que) {
        if (que == null) {
            throw new NullPointerException("Object can not be null");
        }
    }

    public static void requireNonNull(Object que, String message) {
        if (que == null) {
            // For example, the message "view" yields "Object can not be null. view".
            throw new NullPointerException("Object can not be null. " + message);
        }
    }

}
