package rendaria;

/**
 * A named worker thread that runs the tasks posted to it one at a time, in order.
 */
public interface AttributeHandlerGroup extends MainThreadRunner {
}
