/*
 * Identity that exposes a string identifier and can be invalidated.
 */
package velvera;

public interface AccountIdentity {
    void invalidate();

    String getIdentifier();
}
