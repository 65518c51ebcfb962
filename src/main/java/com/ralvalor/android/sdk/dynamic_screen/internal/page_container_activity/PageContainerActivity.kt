/*
 * Hosts a page container screen inside an activity. The companion writes a placement request, an
 * optional page container id and a close behaviour into intent extras, and reads them back when
 * the activity is created. onCreate accepts those extras only if they equal the request held by
 * DynamicScreen2.promoManager; it then builds a PageContainerPresenter and forwards each
 * lifecycle, back and permission event to it. The presenter drives the screen through the
 * callbacks object from createCallbacks. Loader, retry and page views switch visibility by state,
 * and the page view's listener finishes the activity.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import rendaria.DynamicScreen2

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager.CloseActionBehaviour
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import com.ralvalor.sdk.basekit.log.Log
import rendaria.DynamicConfiguration.Orientation
import rendaria.DynamicConfiguration.PageContainer
import rendaria.PlacementRequest

private class NoOpUserAction : PageContainerActivityContract.PageContainerActivityCallbacks {
    override fun onStop() {}
    override fun onStart(savedInstanceState: Boolean) {}
    override fun onBackPressed() {}
    override fun onPause(activity: Activity) {}
    override fun onResume(activity: Activity) {}
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) { }
    override fun onRetryClicked() { }
}

class PageContainerActivity : AppCompatActivity() {

    // region Companion

    companion object PageContainerActivityHelper {
        /**
         * Extra keys and the string forms of CloseActionBehaviour. putExtras and
         * readCloseBehaviour must use the same three values, or reading fails.
         */
        private const val PLACEMENT_KEY_EXTRA = "page_container_activity.extra.placement_key"
        private const val PLACEMENT_REQUEST_ID_EXTRA =
            "page_container_activity.extra.placement_request_id"
        private const val PLACEMENT_REQUEST_TIMESTAMP_EXTRA =
            "page_container_activity.extra.placement_request_timestamp_ms"
        private const val BACK_PRESSED_BEHAVIOUR_EXTRA = "EXTRA_KEY_BACK_PRESSED_BEHAVIOUR"
        private const val CLOSE_ACTION_NOTHING_VALUE = "CLOSE_ACTION_BEHAVIOUR_NOTHING"
        private const val CLOSE_ACTION_FINISH_VALUE = "CLOSE_ACTION_BEHAVIOUR_FINISH"
        private const val CLOSE_ACTION_FINISH_AFFINITY_VALUE = "CLOSE_ACTION_FINISH_AFFINITY"

        /**
         * Use this method to start this activity.
         *
         * @param activity is the current activity used to start ours.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            pageContainerUuid: PageContainerUuid,
            backPressedBehaviour: CloseActionBehaviour
        ) {
            // This overload also stores the page container id. The other overload leaves it out,
            // and readExtra then yields a null pageContainerUuid.
            val intent = Intent(activity, PageContainerActivity::class.java)
            intent.putExtra(PAGE_CONTAINER_UUID_EXTRA, pageContainerUuid.value)
            putExtras(intent, placementRequest, backPressedBehaviour)
            activity.startActivity(intent)
        }

        /**
         * Use this method to start this activity.
         *
         * @param activity is the current activity used to start ours.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: CloseActionBehaviour
        ) {
            val intent = Intent(activity, PageContainerActivity::class.java)
            putExtras(intent, placementRequest, closeActionBehaviour)
            activity.startActivity(intent)
        }

        /**
         * Splits the placement request into three primitive extras, because the request object
         * itself is not put in the intent, and stores the behaviour as a string.
         */
        private fun putExtras(
            intent: Intent,
            placementRequest: PlacementRequest,
            backPressedBehaviour: CloseActionBehaviour
        ) {
            intent.putExtra(PLACEMENT_KEY_EXTRA, placementRequest.placementKey)
            intent.putExtra(PLACEMENT_REQUEST_ID_EXTRA, placementRequest.requestId)
            intent.putExtra(PLACEMENT_REQUEST_TIMESTAMP_EXTRA, placementRequest.timestamp)
            val behaviour = when (backPressedBehaviour) {
                CloseActionBehaviour.NOTHING -> CLOSE_ACTION_NOTHING_VALUE
                CloseActionBehaviour.FINISH -> CLOSE_ACTION_FINISH_VALUE
                CloseActionBehaviour.FINISH_AFFINITY -> CLOSE_ACTION_FINISH_AFFINITY_VALUE
            }
            intent.putExtra(BACK_PRESSED_BEHAVIOUR_EXTRA, behaviour)
        }

        /**
         * Rebuilds the presenter input from the extras. The placement request and the behaviour
         * are required and throw if missing, while the uuid may be absent.
         */
        private fun readExtra(bundle: Bundle): PageContainerPresenter.Extra {
            val placementRequest = readPlacementRequest(bundle)
            val behaviour = readCloseBehaviour(bundle)
            return PageContainerPresenter.Extra(
                placementRequest = placementRequest,
                pageContainerUuid = bundle.getString(PAGE_CONTAINER_UUID_EXTRA),
                closeActionBehaviour = behaviour
            )
        }

        /**
         * Reverses the mapping in putExtras. Any string that is not one of the three constants
         * throws IllegalStateException through error().
         */
        private fun readCloseBehaviour(bundle: Bundle): CloseActionBehaviour {
            val value = readString(bundle, BACK_PRESSED_BEHAVIOUR_EXTRA)
            return when (value) {
                CLOSE_ACTION_NOTHING_VALUE -> CloseActionBehaviour.NOTHING
                CLOSE_ACTION_FINISH_VALUE -> CloseActionBehaviour.FINISH
                CLOSE_ACTION_FINISH_AFFINITY_VALUE -> CloseActionBehaviour.FINISH_AFFINITY
                else -> error("Behaviour not supported: $value")
            }
        }

        /**
         * Throws if any of the three request fields is missing, so a partial intent never produces
         * a PlacementRequest.
         */
        private fun readPlacementRequest(bundle: Bundle): PlacementRequest {
            val key = readString(bundle, PLACEMENT_KEY_EXTRA)
            val requestId = readString(bundle, PLACEMENT_REQUEST_ID_EXTRA)
            val timestamp = readLong(bundle, PLACEMENT_REQUEST_TIMESTAMP_EXTRA)
            return PlacementRequest(requestId = requestId, placementKey = key, timestamp = timestamp)
        }

        /**
         * containsKey is checked first because Bundle.getLong returns 0 for an absent key, which
         * would look like a valid timestamp.
         */
        private fun readLong(
            bundle: Bundle,
            key: String
        ): Long =
            if (bundle.containsKey(key)) {
                bundle.getLong(key)
            } else {
                error("Bundle does not contains long for key $key")
            }

        private fun readString(bundle: Bundle, key: String): String =
            if (bundle.containsKey(key)) {
                // A key that is present but holds null also fails, so the caller always gets a
                // non-null string.
                bundle.getString(key) ?: error("Bundle value is null for key $key")
            } else {
                error("Bundle does not contains string for key $key")
            }

        // Tints the indeterminate drawable of the loader with the given color resource
        private fun ProgressBar.tintLoader(colorResId: Int) {
            val color = ContextCompat.getColor(context, colorResId)
            // SRC_IN keeps the drawable's alpha shape but replaces its colours with the given
            // colour.
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        /**
         * Maps false to GONE rather than INVISIBLE, so hidden containers take no layout space.
         */
        private fun Boolean.visibility(): Int = if (this) View.VISIBLE else View.GONE

        private const val PAGE_CONTAINER_UUID_EXTRA = "page_container_activity.extra.page_container_uuid"

        /**
         * Wraps the page container id string so the two start overloads cannot be confused by
         * argument type.
         */
        data class PageContainerUuid(val value: String)
    }

    // endregion

    // region Fields

    private lateinit var userAction: PageContainerActivityContract.PageContainerActivityCallbacks
    /**
     * These hold views found inside the inflated custom UI. They stay null until setCustomUi has
     * run.
     */
    private var loaderContainer: View? = null
    private var retryContainer: View? = null
    private var retryButton: View? = null

    // endregion

    // region UI

    private val pageContainerView: PageContainerView by lazyView(R.id.dynamic_screen_page_container_activity_page_container_view)
    /**
     * Resolved lazily with NONE thread safety. The first access must happen on the main thread
     * after setContentView, and the looked-up view is cached from then on.
     */
    private val retryCustomUiContainer: ViewGroup by lazyView(R.id.dynamic_screen_page_container_activity_retry_custom_ui_container)
    private val loaderCustomUiContainer: ViewGroup by lazyView(R.id.dynamic_screen_page_container_activity_loader_custom_ui_container)

    // endregion

    // region Callbacks

    private val pageContainerViewListener: PageContainerView.Listener = createVisibilityListener()

    // endregion

    private fun createNoOpUserAction(): PageContainerActivityContract.PageContainerActivityCallbacks {
        return NoOpUserAction()
    }

    /**
     * The page view's listener finishes the screen: true calls finishAffinity, closing this
     * activity and those below it in the task with the same affinity, and false calls finish.
     */
    private fun createVisibilityListener(): PageContainerView.Listener =
        object : PageContainerView.Listener {
            override fun setNavigationEnabled(finishAffinity: Boolean) {
                finishActivity(finishAffinity)
            }
        }

    /**
     * The screen interface that the presenter calls. It works on the views from setContentView, so
     * it is created only on the valid path in onCreate.
     */
    private fun createCallbacks(): PageContainerActivityContract.PageContainerView2 =
        object : PageContainerActivityContract.PageContainerView2 {
            // Lets the page view decide what a close action does. Its Boolean result is passed
            // back to the presenter unchanged.
            override fun handleCloseAction(closeActionBehaviour: CloseActionBehaviour): Boolean =
                pageContainerView.onCloseAction(closeActionBehaviour)

            override fun setLoading(isLoading: Boolean) {
                // Uses a safe call, so a loading update that arrives before setCustomUi is ignored
                // instead of throwing.
                loaderContainer?.visibility = isLoading.visibility()
            }

            // Each slot uses the supplied custom layout when one is given, and the default layout
            // otherwise. Both are inflated into their container and their ids are looked up
            // activity-wide with findViewById. This must run before showState, which dereferences
            // both containers with !!.
            override fun setCustomUi(pageContainerCustomUi: PageContainerCustomUi) {
                if (pageContainerCustomUi.getRetryCustomUI() != null) {
                    val retryCustomUI = pageContainerCustomUi.getRetryCustomUI()
                    layoutInflater.inflate(retryCustomUI.getLayoutResID(), retryCustomUiContainer, true)
                    retryContainer = findViewById(retryCustomUI.getRetryContainerId())
                    retryButton = findViewById(retryCustomUI.getRetryButtonId())
                } else {
                    // The default retry UI is used when the custom UI supplies no retry layout,
                    // with the library's own container and button ids.
                    layoutInflater.inflate(R.layout.dynamic_screen_page_container_activity_default_retry_custom_ui, retryCustomUiContainer, true)
                    retryContainer = findViewById(R.id.dynamic_screen_page_container_activity_default_retry_custom_ui_retry_container)
                    retryButton = findViewById(R.id.dynamic_screen_page_container_activity_default_retry_custom_ui_retry)
                }
                if (pageContainerCustomUi.getLoaderCustomUI() != null) {
                    val loaderCustomUI = pageContainerCustomUi.getLoaderCustomUI()
                    layoutInflater.inflate(loaderCustomUI.getLayoutResID(), loaderCustomUiContainer, true)
                    loaderContainer = findViewById(loaderCustomUI.getLoaderContainerId())
                } else {
                    // The default loader is also tinted. A custom loader layout keeps its own
                    // colours.
                    layoutInflater.inflate(R.layout.dynamic_screen_page_container_activity_default_loader_custom_ui, loaderCustomUiContainer, true)
                    loaderContainer = findViewById(R.id.dynamic_screen_page_container_activity_default_loader_custom_ui_loader_container)
                    val loader = findViewById<ProgressBar>(R.id.dynamic_screen_page_container_activity_default_loader_custom_ui_loader)
                    loader.tintLoader(R.color.dynamic_screen_page_container_activity_loader)
                }
                // A retry click is reported to whatever userAction is at that moment. The
                // presenter decides what a retry does.
                retryButton!!.setOnClickListener { _ -> userAction.onRetryClicked() }
            }

            // Each of the three known states shows its own view and hides the other two. For
            // Synchronizing, the loader is VISIBLE while retry and page are GONE. Any other state
            // hides all three.
            override fun showState(state: PageContainerActivityContract.PageContainerState) {
                val isSynchronizing = state == PageContainerActivityContract.PageContainerState.Synchronizing
                val isIdle = state == PageContainerActivityContract.PageContainerState.Idle
                val isLoaded = state is PageContainerActivityContract.PageContainerState.Loaded
                loaderContainer!!.visibility = isSynchronizing.visibility()
                retryContainer!!.visibility = isIdle.visibility()
                pageContainerView.visibility = isLoaded.visibility()
                if (state is PageContainerActivityContract.PageContainerState.Loaded) {
                    // Binding happens on every Loaded state passed in, with the listener that can
                    // finish the activity.
                    pageContainerView.bind(
                        state.placementRequest,
                        state.layerNavigationFlow,
                        state.pageContainer,
                        pageContainerViewListener
                    )
                    // The configured orientation is mapped to a fixed portrait, a sensor-driven
                    // landscape, or full sensor rotation. Setting requestedOrientation can trigger
                    // a configuration change.
                    val screenOrientation = when (state.pageContainer.orientation) {
                        Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        Orientation.BOTH -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                    requestedOrientation = screenOrientation
                }
            }
        }

    // region Android lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // readExtra throws when the intent has no extras or a required key is missing, so only
        // well-formed extras reach the validity check.
        val extra = readExtra()
        // The extras are accepted only if the global promo manager still holds an equal request.
        // If it does not, the screen is closed without building a presenter.
        if (isValid(extra)) {
            setContentView(R.layout.dynamic_screen_page_container_activity)
            userAction = createPresenter(extra)
            // true means a fresh creation, and false means the activity is being recreated from
            // saved state.
            userAction.onStart(savedInstanceState == null)
        } else {
            Log.w(
                "PageContainerActivity",
                "onCreate with invalid extra. Could be a JVM restoration"
            )
            // Assigned before finish() because onPause, onDestroy and the other overrides still
            // run and all read the lateinit userAction.
            userAction = createNoOpUserAction()
            finish()
        }
    }

    /**
     * Exposes the page container currently bound to the page view. Reading it triggers the lazy
     * view lookup.
     */
    fun getPageContainer2(): PageContainer? = pageContainerView.pageContainer

    private fun <T : View> lazyView(viewId: Int): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { findView<T>(viewId) }

    private fun <T : View> findView(id: Int): T = findViewById<T>(id)

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's onStop is tied to activity destruction, not to the onStop lifecycle
        // step.
        userAction.onStop()
    }

    override fun onBackPressed() {
        // super is not called, so pressing back only does what the presenter decides and does not
        // finish the activity by itself.
        userAction.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        userAction.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        userAction.onResume(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The activity is passed along with the results so the presenter can act on it.
        userAction.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    // endregion

    // region Help

    private fun readExtra(): PageContainerPresenter.Extra {
        val intent = intent
            ?: error("intent is null")
        val extras = intent.extras
            ?: error("extras are null")
        return readExtra(extras)
    }

    private fun finishActivity(fromPromo: Boolean) {
        if (fromPromo) {
            finishAffinity()
        } else {
            finish()
        }
    }

    /**
     * Compares with equals, so all fields of the placement request must match the one held by
     * promoManager.screen.
     */
    private fun isValid(extra: PageContainerPresenter.Extra): Boolean {
        val promoRequest = DynamicScreen2.promoManager.screen
        return promoRequest == extra.placementRequest
    }

    /**
     * Wires the presenter to the screen callbacks and to the managers, listener and custom UI held
     * by DynamicScreen2, which must be initialized before this activity is created.
     */
    private fun createPresenter(extra: PageContainerPresenter.Extra): PageContainerActivityContract.PageContainerActivityCallbacks {
        return PageContainerPresenter(
            screen = createCallbacks(),
            dynamicConfigurationSynchronizationManager = DynamicScreen2.pageFactory,
            extra = extra,
            layerNavigationFlowManager = DynamicScreen2.purchaseManager,
            layerPlacementManager = DynamicScreen2.promoManager,
            listener = DynamicScreen2.listener,
            permissionManager = DynamicScreen2.remoteConfig,
            pageContainerCustomUi = DynamicScreen2.pageContainerCustomUi
        )
    }

    // endregion
}
