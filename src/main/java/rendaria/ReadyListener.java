/*
 * Single-method callback fired through onReady, passing no arguments and returning nothing.
 */
package rendaria;

public interface ReadyListener {

    void onReady();

}
