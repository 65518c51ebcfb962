/*
 * Declares no members, so it carries no constants or behavior.
 */
package prirodor;

public final class AdsKitConstants {
}
