package rendaria;

import android.net.Uri;

import java.io.File;

/**
 * One image import, run off the main thread: it writes the scaled image, then reports the result
 * on the importer's executor (the main thread).
 */
public class ImportTask implements Runnable {

    final FileInputImageImporter importer;
    final InputImageImportMetadata metadata;
    final Uri sourceUri;
    final ImportCallback callback;

    public ImportTask(FileInputImageImporter importer, InputImageImportMetadata metadata, Uri sourceUri, ImportCallback callback) {
        this.importer = importer;
        this.metadata = metadata;
        this.sourceUri = sourceUri;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = importer.writeScaledBitmap(metadata, sourceUri);
        if (file != null) {
            importer.locator.post(new ImportSuccessRunnable(this, file));
        } else {
            importer.locator.post(new ImportFailureRunnable(this));
        }
    }
}
