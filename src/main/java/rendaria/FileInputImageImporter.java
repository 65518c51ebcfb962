/*
 * Imports a picked image into a file named by its metadata id, inside a given directory.
 * importImage hands an ImportTask to the host's post. writeScaledBitmap decodes the source through
 * the host, deletes any earlier file, shrinks the bitmap with computeScaledSize and writes it as
 * WEBP at quality 90. It returns null when decoding fails or the file cannot be opened.
 * ImportSuccessRunnable and ImportFailureRunnable read the package-private store and callbacks
 * fields to show a toast and set or clear the stored path. clearImage sets the stored path for the
 * id to null.
 */
package rendaria;

import static rendaria.NullChecks.requireNonNull;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileInputImageImporter implements InputImageImporter {

    /**
     * Package-private so the result runnables can set or clear the stored image path for a
     * metadata id.
     */
    final ScreenInputManager store;
    final ThreadExecutor locator;
    /**
     * Output folder, created on demand by fileFor. Each image inside it is named by its metadata
     * id.
     */
    private final File directory;
    /**
     * Host hooks. The success and failure runnables also read this field to show their toasts.
     */
    final ImageImportHost callbacks;

    /**
     * Platform hooks the importer needs: decoding a URI to a bitmap (which may throw IOException),
     * starting the import screen, posting work, and showing a short message.
     */
    public static interface ImageImportHost {
        Bitmap decodeBitmap(Uri sourceUri) throws IOException;

        void startImportActivity(InputImageImportMetadata metadata);

        void post(Runnable runnable);

        void showToast(String message);
    }

    /**
     * Each argument goes through requireNonNull before it is stored.
     */
    public FileInputImageImporter(File directory, ScreenInputManager dialogManager, ThreadExecutor executor, ImageImportHost callbacks) {
        requireNonNull(directory);
        requireNonNull(dialogManager);
        requireNonNull(executor);
        requireNonNull(callbacks);

        this.directory = directory;
        this.store = dialogManager;
        this.locator = executor;
        this.callbacks = callbacks;
    }

    public static ImageSize computeScaledSize(int width, int height, InputImageImportMetadata metadata) {
        // Scales down keeping the original ratio, first to fit the max width,
        // then to fit the max height.

        int scaledWidth = width;
        int scaledHeight = height;
        int maxWidth = metadata.getMaxWidth();
        int maxHeight = metadata.getMaxHeight();

        // Neither step enlarges an image, because each runs only when the current size is over its
        // limit. Both steps keep the ratio from the original width and height, using truncating
        // integer division.
        if (width > maxWidth) {
            scaledWidth = maxWidth;
            scaledHeight = scaledWidth * height / width;
        }
        // Example: a 4000x3000 image with limits 1000x500 becomes 1000x750 after the width step.
        // Because 750 > 500, the height step then gives 500 high and 500*4000/3000 = 666 wide.
        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight;
            scaledWidth = scaledHeight * width / height;
        }

        return new ImageSize(scaledWidth, scaledHeight);
    }

    /**
     * Immutable width and height pair returned by computeScaledSize.
     */
    public static class ImageSize  {

        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public String toString() {
            return "ImageSize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Creates the folder if it is absent. The file name is the metadata id, so each id maps to one
     * path and a later import for the same id replaces the earlier file.
     */
    private File fileFor(InputImageImportMetadata metadata) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, metadata.getId());
    }

    @Override
    public void openImport(InputImageImportMetadata metadata) {
        // Delegates directly to the host, which starts the import screen for this metadata.
        callbacks.startImportActivity(metadata);
    }

    /**
     * Decoding runs before the delete, so a failed decode returns null and leaves any earlier file
     * for this id in place.
     */
    File writeScaledBitmap(InputImageImportMetadata metadata, Uri sourceUri) {
        File outputFile = fileFor(metadata);
        Bitmap bitmap;
        try {
            bitmap = callbacks.decodeBitmap(sourceUri);
        } catch (IOException e) {
            logFailure("Fail to decode bitmap. Uri: " + sourceUri + ". Output path:" + outputFile.getAbsolutePath(), e);
            return null;
        }

        // Delete existing file
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // Starts as null so that the finally block closes the stream only if it was opened.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);

            // do a true resize and compress the bitmap.
            ImageSize scaledSize = computeScaledSize(bitmap.getWidth(), bitmap.getHeight(), metadata);
            // Scales to the computed size with filtering off and replaces the decoded bitmap
            // reference with the scaled one.
            bitmap  = Bitmap.createScaledBitmap(bitmap, scaledSize.getWidth(), scaledSize.getHeight(), false);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fos);

            return outputFile;

        } catch (FileNotFoundException e) {
            logException(e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    logException(e);
                }
            }
        }
    }

    private void logFailure(String message, Throwable throwable) {
        Log.e("DynamicScreen", "ImageImport failed: " + message, throwable);
    }

    private void logException(Throwable throwable) {
        Log.e("DynamicScreen", "ImageImport failed", throwable);
    }

    /**
     * Only the stored path is cleared. The image file on disk is not deleted here.
     */
    @Override
    public void clearImage(InputImageImportMetadata metadata) {
        store.setInputImagePath(metadata.getId(), null);
    }

    @Override
    public void importImage(InputImageImportMetadata metadata, Uri sourceUri, ImportCallback callback) {
        // Returns at once. The ImportTask runs wherever the host's post sends it.
        callbacks.post(new ImportTask(this, metadata, sourceUri, callback));
    }
}
