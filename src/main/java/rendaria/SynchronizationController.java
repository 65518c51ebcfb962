package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.main.Listener;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Synchronization controller that allows to trigger and listen to the synchronization process.
 */
public interface SynchronizationController {

    enum SyncStatus {
        /**
         * The initial state, before any synchronization has been requested.
         */
        IDLE,

        /**
         * In progress.
         */
        SYNCHRONIZING,

        /**
         * Synchronized.
         */
        SYNCHRONIZED;

        /**
         * Built once from values(), so getEntries returns a shared list rather than a fresh array
         * on every call.
         */
        private static final EnumEntries<SyncStatus> entries = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<SyncStatus> getEntries() {
            return entries;
        }
    }



    enum SyncTrigger {

        /**
         * The application requested a synchronization.
         */
        APPLICATION_SYNCHRONIZATION_CALL,

        /**
         * A retry button was clicked.
         */
        RETRY_BUTTON_CLICKED,

        /**
         * The onboarding was marked as completed.
         */
        ON_BOARDING_MARKED_COMPLETED;

        /**
         * Cached once from values(); getEntries always returns this same list.
         */
        private static final EnumEntries<SyncTrigger> entries = EnumEntriesKt.enumEntries(values());

        public static EnumEntries<SyncTrigger> getEntries() {
            return entries;
        }
    }

    /**
     * Adds a [FailureListener].
     */
    void addListener(FailureListener listener);

    /**
     * Requests to start the synchronization process.
     *
     * @param trigger The source of this request.
     */
    void requestSync(SyncTrigger trigger);

    /**
     * Provides the current status of this controller.
     */
    SyncStatus getStatus();

    /**
     * Removes the given [FailureListener].
     */
    void removeListener(FailureListener listener);

    DynamicConfiguration getSynchronizer();

    interface FailureListener {
        /**
         * Receives the controller status at the moment of failure together with the reason the
         * placement layer request failed.
         */
        void onRequestFailed(SyncStatus syncStatus, Listener.PlacementLayerRequestFailedReason reason);

    }


}
