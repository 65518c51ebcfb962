/*
 * Builds the file-backed importer from DynamicScreen2's global context. Images go to a
 * dynamic_screen_input_images folder under the app's files directory. The dialog manager is passed
 * as the input store and the notification manager as the executor. The host starts its own
 * HandlerThread, so posted import tasks run one after another off the main thread. It decodes URIs
 * with ImageDecoder above Android P and with the MediaStore helper on older versions.
 */
package rendaria;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.InputImageImportActivity;

import java.io.File;
import java.io.IOException;

public class ImageImporterFactory {

    private FileInputImageImporter.ImageImportHost createCallbacks() {
        // A new thread and looper are started on every createCallbacks call, so each importer
        // posts its tasks to its own background queue.
        HandlerThread thread = new HandlerThread("ds-input-image-import");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        return new FileInputImageImporter.ImageImportHost() {
            @Override
            public void startImportActivity(InputImageImportMetadata metadata) {
                InputImageImportActivity.a(metadata);
            }

            @Override
            public void post(Runnable runnable) {
                handler.post(runnable);
            }

            @Override
            public void showToast(String message) {
                // The context is fetched from DynamicScreen2 on each call rather than captured
                // when the host is built.
                Context context = DynamicScreen2.Companion.getContext();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public Bitmap decodeBitmap(Uri sourceUri) throws IOException {
                Context context = DynamicScreen2.Companion.getContext();
                int sdkVersion = Build.VERSION.SDK_INT;
                ContentResolver contentResolver1 = context.getContentResolver();
                // P is API 28, so ImageDecoder is used from API 29 onward. Older versions use
                // MediaStore.Images.Media.getBitmap with the same content resolver.
                if (sdkVersion > Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(contentResolver1, sourceUri);
                    return ImageDecoder.decodeBitmap(source);
                } else {
                    return MediaStore.Images.Media.getBitmap(contentResolver1, sourceUri);
                }
            }
        };
    }

    /**
     * Each call creates a new importer and, through createCallbacks, a new handler thread.
     */
    public InputImageImporter createImporter() {
        File directory = new File(DynamicScreen2.Companion.getContext().getFilesDir(), "dynamic_screen_input_images");

        return new FileInputImageImporter(directory,
                DynamicScreen2.Companion.getDialogManager(),
                DynamicScreen2.Companion.getNotificationManager(),
                createCallbacks()
        );
    }
}
