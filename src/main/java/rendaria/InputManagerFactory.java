/*
 * Creates a fresh ListenerRegistry on each call and returns it as the ActionCallbacks.
 */
package rendaria;

public final class InputManagerFactory {

    public final ActionCallbacks create() {
        return new ListenerRegistry();
    }

}
