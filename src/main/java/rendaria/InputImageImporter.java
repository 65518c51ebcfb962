/*
 * Declares image import operations: open the import screen, import from a URI with a completion
 * callback, and clear an image.
 */
package rendaria;

import android.net.Uri;

public interface InputImageImporter {

    void openImport(InputImageImportMetadata metadata);

    void importImage(InputImageImportMetadata metadata, Uri sourceUri, ImportCallback callback);

    void clearImage(InputImageImportMetadata metadata);
}
