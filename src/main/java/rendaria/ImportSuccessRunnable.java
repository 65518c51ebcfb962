/*
 * On success, shows a toast, stores the file's absolute path under the metadata id in the
 * importer's store, and then calls the task's completion callback.
 */
package rendaria;

import java.io.File;

public class ImportSuccessRunnable implements Runnable {

    final ImportTask task;
    final File file;

    public ImportSuccessRunnable(ImportTask task, File file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        task.importer.callbacks.showToast("Import succeeded");
        task.importer.store.setInputImagePath(task.metadata.getId(), file.getAbsolutePath());
        task.callback.onComplete();
    }
}
