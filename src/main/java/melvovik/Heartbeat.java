package melvovik;

/**
 * Has no methods; instances are passed to listeners and concatenated into error messages.
 */
public interface Heartbeat {



    /*
    marker interface for heartbeats
     */
}
