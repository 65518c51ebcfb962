/*
 * Each create call returns a new TrackingHttpClient as the EventSender.
 */
package dalnonix;

public final class EventSenderFactory {

   public final EventSender create() {
      return new TrackingHttpClient();
   }
}
