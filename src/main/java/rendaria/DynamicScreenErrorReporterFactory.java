/*
 * Builds a new ErrorReporter, bound to DynamicScreen2's notification manager, on each call.
 */
package rendaria;

public class DynamicScreenErrorReporterFactory {

    public DynamicScreenErrorReporter createErrorReporter() {
        return new ErrorReporter(DynamicScreen2.Companion.getNotificationManager());
    }
}
