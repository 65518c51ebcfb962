/*
 * Base for actions that keep the candidate list as an unmodifiable copy, so later changes to the
 * caller's list do not show through.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import java.util.Collections

abstract class BaseAction(
    override val targetResId: Int,
    nextActionCandidates: List<Action>,
    override val filter: Filter
) : Action {

    override val nextActionCandidates =
        Collections.unmodifiableList(ArrayList(nextActionCandidates))
}
