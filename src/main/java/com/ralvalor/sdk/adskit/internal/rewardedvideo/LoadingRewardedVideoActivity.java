/*
 * Shows a loading screen for the placement passed in the launching intent, and then either shows a
 * ready rewarded video at once or requests one under a timeout. onCreate builds a presenter over
 * the shared manager and a timeout registry. Each onResume registers the presenter's listener and
 * records the placement, then shows a loaded video or starts a timer and requests a load. Each
 * onPause removes that listener and cancels the placement's timer, so the two must stay paired.
 * startActivity is the entry point that supplies the placement extra this activity requires.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.ralvalor.sdk.basekit.Precondition;
import com.safedk.android.utils.Logger;

import prirodor.RewardedVideoContract;
import prirodor.RewardedVideoEventHandler;
import prirodor.RewardedVideoManager;
import prirodor.RewardedVideoManagerHolder;
import prirodor.RewardedVideoPresenter;
import prirodor.RewardedVideoProvider;
import prirodor.RewardedVideoScreen;
import prirodor.TimeoutRegistry;
import prirodor.TimeoutRegistryContract;
import prirodor.TimeoutRunnable;

/**
 * Loading activity for rewarded videos.
 */
public class LoadingRewardedVideoActivity extends AppCompatActivity implements RewardedVideoScreen {

    /**
     * Placement key, which needs to be in the provided extras.
     */
    private static final String EXTRA_KEY_PLACEMENT = "extra.key.meta_placement";

    /**
     * Rewarded video contract.
     */
    private RewardedVideoContract presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_rewarded_video);
        // The manager comes from a static holder that must be set before this activity is created;
        // otherwise creation throws.
        RewardedVideoManager manager = RewardedVideoManagerHolder.instance;
        if (manager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        // When the manager is not available the timeout is zero, so a timer started in onResume is
        // posted with no delay; otherwise the configured timeout is used.
        TimeoutRegistry registry = new TimeoutRegistry(manager.isAvailable() ? manager.config.timeout : 0);
        presenter = new RewardedVideoPresenter(this, manager, registry);
    }

    @Override
    public void onPause() {
        // Undoes onResume: the listener is removed so events stop reaching this screen while
        // paused, then the timer for the current placement is cancelled.
        RewardedVideoPresenter rewardedVideoPresenter = (RewardedVideoPresenter) this.presenter;
        RewardedVideoProvider provider = (RewardedVideoProvider) rewardedVideoPresenter.manager;
        RewardedVideoEventHandler listener = rewardedVideoPresenter.listener;
        ((RewardedVideoManager) provider).listeners.remove(listener);
        TimeoutRegistryContract registryContract = rewardedVideoPresenter.timeoutRegistry;
        String metaPlacement = rewardedVideoPresenter.currentPlacement;
        TimeoutRegistry registry = (TimeoutRegistry) registryContract;
        // Cancel the pending timeout of the current placement, if any
        TimeoutRunnable timer = (TimeoutRunnable) registry.pendingTimeouts.get(metaPlacement);
        // Both the posted callback and the map entry must go, because onResume throws if an entry
        // for this placement is still present.
        if (timer != null) {
            registry.handler.removeCallbacks(timer);
            registry.pendingTimeouts.remove(metaPlacement);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placement is read again on every resume, and checkExtras throws if the intent does
        // not carry it.
        String metaPlacement = checkExtras().getString(EXTRA_KEY_PLACEMENT);
        RewardedVideoPresenter rewardedVideoPresenter = (RewardedVideoPresenter) this.presenter;
        RewardedVideoProvider provider = (RewardedVideoProvider) rewardedVideoPresenter.manager;
        RewardedVideoEventHandler listener = rewardedVideoPresenter.listener;
        RewardedVideoManager manager = (RewardedVideoManager) provider;
        Precondition.checkNotNull(listener);
        // The contains check keeps the same listener from being added twice across repeated
        // resumes.
        if (!manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
        rewardedVideoPresenter.currentPlacement = metaPlacement;
        RewardedVideoManager currentManager = (RewardedVideoManager) rewardedVideoPresenter.manager;
        // Show directly when a rewarded video is already loaded for this placement
        if (currentManager.isAvailable()) {
            // Meta placements map to mediation placements; a meta placement with no mapping throws
            // instead of falling back to a load.
            String mediationPlacement = (String) currentManager.config.placements.get(metaPlacement);
            if (mediationPlacement == null) {
                throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
            }
            // Showing returns early, so no timer is started and no load is requested for a video
            // that is already loaded.
            if (currentManager.wrapper.hasRewardedVideo(mediationPlacement)) {
                ((RewardedVideoManager) rewardedVideoPresenter.manager).showRewardedVideo(metaPlacement);
                return;
            }
        }
        // Otherwise start the loading timeout and request a load
        TimeoutRegistry registry = (TimeoutRegistry) rewardedVideoPresenter.timeoutRegistry;
        // A leftover timer for this placement means the previous pause did not cancel it, which is
        // treated as an error.
        if (registry.pendingTimeouts.containsKey(metaPlacement)) {
            throw new IllegalStateException("A timer has already been started for this placement: " + metaPlacement);
        }
        // The timer is posted and recorded under the placement before the load is requested, so
        // onPause can find it and cancel it by placement.
        TimeoutRunnable timer = new TimeoutRunnable(registry, metaPlacement);
        registry.handler.postDelayed(timer, registry.timeoutMillis);
        registry.pendingTimeouts.put(metaPlacement, timer);
        ((RewardedVideoManager) rewardedVideoPresenter.manager).loadRewardedVideo(metaPlacement);
    }

    /**
     * Checks that we receive the required extras to initialize this activity.
     *
     * @return The bundle containing the extras required.
     */
    private Bundle checkExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey(EXTRA_KEY_PLACEMENT)) {
            return extras;
        } else {
            throw new IllegalStateException("You must start this activity by calling startActivity(Context, String)");
        }
    }

    /**
     * Logs the call, then starts the given intent if it is not null.
     *
     * @param context Context allowing to start the activity.
     * @param intent  The intent to start.
     */
    public static void startActivityWithLogging(Context context, Intent intent) {
        // The fixed debug line is logged on every call, even when the intent is null and nothing
        // is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Starts the current Activity.
     *
     * @param context       Context allowing to start the activity.
     * @param metaPlacement The placement to use to load the rewarded video.
     */
    public static void startActivity(Context context, String metaPlacement) {
        Intent intent = new Intent(context, LoadingRewardedVideoActivity.class);
        // A context that is not an activity has no task to start into, so NEW_TASK is required;
        // CLEAR_TOP clears activities above an existing instance in that task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(EXTRA_KEY_PLACEMENT, metaPlacement);
        startActivityWithLogging(context, intent);
    }

    @Override
    public void displayErrorMessage() {
        // Part of the screen interface given to the presenter; shows a short localized error
        // toast.
        Toast.makeText(this, getString(R.string.mwm_adskit_rewarded_video_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideScreen() {
        // Finishing a resumed activity pauses it first, so the listener and timer cleanup in
        // onPause still runs.
        finish();
    }
}
