/*
 * Event sink that also lets AccountEventListener instances be added and removed.
 */
package velvera;

public interface AccountEventRegistry extends AccountEventSink {
    void addListener(AccountEventListener listener);

    void removeListener(AccountEventListener listener);
}
