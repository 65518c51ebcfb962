package rendaria;

/**
 * Told once an image import has ended, whether it succeeded or not.
 */
public interface ImportCallback {

    void onComplete();
}
