/*
 * Gathers the actions declared in an inflated dynamic screen and adds one video performance
 * tracking action for each video reader view. collectActions finds the metadata view under the
 * root and reads the action of each direct child that is a DynamicScreenActionView. While doing so
 * it checks that no two InjectInputTextAction, and no two ShowHideOnConditionsAction, share a
 * target resource id. The two id sets are the only state: installAction fills them during one
 * collectActions pass, and they are emptied around that pass, so an instance keeps no ids between
 * calls.
 */
package rendaria

import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenMetadataView
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenActionView

class ActionCollector {
    /**
     * Target ids seen so far in the current pass. This set is separate from the show/hide set, so
     * one InjectInputTextAction and one ShowHideOnConditionsAction may share a target.
     */
    private val installedInjectInputTargets = HashSet<Int>()
    private val installedShowHideTargets = HashSet<Int>()

    private fun installAction(action: Action) {
        // Only the two target-bearing action types are checked; every other action type gets no
        // duplicate check.
        when (action) {
            is InjectInputTextAction -> registerInjectInputTextTarget(action)
            is ShowHideOnConditionsAction -> registerShowHideTarget(action)
            else -> {
                //nothing
            }
        }
    }

    private fun createVideoTrackingAction(videoReaderView: DynamicScreenVideoReaderView): TrackDistantAssetVideoPerformanceAction {
        return TrackDistantAssetVideoPerformanceAction(videoReaderView, videoReaderView.id, emptyList(), BooleanConstFilter(true))
    }

    private fun createVideoTrackingActions(layout: View): List<TrackDistantAssetVideoPerformanceAction> {
        // Yields one tracking action per DynamicScreenVideoReaderView that ViewFinder returns for
        // the layout, in the same order. A layout without video views gives an empty list.
        val views: List<DynamicScreenVideoReaderView> = ViewFinder.findViewsOfType(layout, DynamicScreenVideoReaderView::class.java)
        val actions: MutableList<TrackDistantAssetVideoPerformanceAction> = ArrayList()
        for (videoReaderView in views) {
            val action: TrackDistantAssetVideoPerformanceAction = createVideoTrackingAction(videoReaderView)
            actions.add(action)
        }
        return actions
    }

    fun collectActions(rootView: View): List<Action> {
        val metadataView: DynamicScreenMetadataView = findMetadataView(rootView)
        val actions: MutableList<Action> = ArrayList<Action>()
        // Cleared first, so ids left by an earlier call that threw on a duplicate cannot make this
        // pass fail on a target it has not seen.
        installedInjectInputTargets.clear()
        installedShowHideTargets.clear()
        // Only direct children of the metadata view are read, in child order, and children of
        // other types are skipped.
        for (i in 0 until metadataView.childCount) {
            val actionView = metadataView.getChildAt(i)
            if (actionView is DynamicScreenActionView) {
                val action: Action = actionView.getAction()
                installAction(action)
                actions.add(action)
            }
        }
        // Cleared again once checking is done; the video tracking actions appended below never go
        // through the duplicate check.
        installedInjectInputTargets.clear()
        installedShowHideTargets.clear()
        actions.addAll(createVideoTrackingActions(rootView))
        return actions
    }

    private fun findMetadataView(rootView: View): DynamicScreenMetadataView {
        // findViewById searches the root and its descendants. Without the metadata view no action
        // can be collected, so the call fails with the numeric id in the message.
        return rootView.findViewById(R.id.ds_metadata_id)
                ?: throw IllegalStateException("Cannot find DynamicScreenMetadataView with id "
                        + "R.id.ds_metadata_id: "
                        + R.id.ds_metadata_id)
    }

    private fun registerInjectInputTextTarget(action: InjectInputTextAction) {
        // HashSet.add returns false for a repeated id. For example, with two InjectInputTextAction
        // whose targetResId is 42, the second one throws, which aborts the whole collectActions
        // call.
        if (!installedInjectInputTargets.add(action.targetResId)) {
            throw IllegalStateException(
                    "Multiples InjectInputTextAction targeting the same ds_target is prohibited")
        }
    }

    private fun registerShowHideTarget(action: ShowHideOnConditionsAction) {
        if (!installedShowHideTargets.add(action.targetResId)) {
            throw IllegalStateException(
                    "Multiples ShowHideWithInputsConditionsAction targeting the same ds_target is prohibited")
        }
    }
}
