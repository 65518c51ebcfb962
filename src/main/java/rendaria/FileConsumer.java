package rendaria;

import java.io.File;

/**
 * Callback receiving a file.
 */
public interface FileConsumer {

    /**
     * Called with a file.
     *
     * @param file The file.
     */
    void accept(File file);

}
