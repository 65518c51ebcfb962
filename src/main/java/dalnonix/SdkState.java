/*
 * Static flags for SDK initialization and consent; initialization can only be set true, never
 * cleared.
 */
package dalnonix;

public final class SdkState {
   private static boolean initialized;
   private static boolean consentGranted;

   public static void setConsentGranted(Boolean granted) {
      // Unboxing a null Boolean here throws NullPointerException.
      consentGranted = granted;
   }

   public static void setInitialized() {
      initialized = true;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isConsentGranted() {
      return consentGranted;
   }
}
