/*
 * Declares a callback contract that receives progress, swipe and cancel events and keeps a set of
 * ActionListener objects, which in turn receive completion, progress and swipe notifications.
 */
package rendaria;

public interface ActionCallbacks {

    void onProgress(int progress);

    void onSwipe(DynamicConfiguration.MultiPageContainer multiPageContainer, int position, int scrollState);

    void onCancel();

    void addListener(ActionListener listener);

    void removeListener(ActionListener listener);

    interface ActionListener {

        void onComplete();

        void onProgressChanged(int progress);

        void onSwipeChanged(DynamicConfiguration.MultiPageContainer container, int position, int scrollState);
    }
}
