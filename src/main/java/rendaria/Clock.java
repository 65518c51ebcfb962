package rendaria;

/**
 * Source of the current time in milliseconds.
 */
public interface Clock {
    // Time in ms
    long now();
}
