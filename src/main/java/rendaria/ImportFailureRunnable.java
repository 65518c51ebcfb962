/*
 * On failure, shows a toast, sets the task's stored image path to null and then calls the task's
 * completion callback, in that order.
 */
package rendaria;

public class ImportFailureRunnable implements Runnable {

    final ImportTask task;

    public ImportFailureRunnable(ImportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.importer.callbacks.showToast("Failed to import image");
        task.importer.store.setInputImagePath(task.metadata.getId(), null);
        task.callback.onComplete();
    }
}
