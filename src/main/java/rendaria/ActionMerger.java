/*
 * Declares two operations on a list of actions: one returns a list of actions, the other returns a
 * single action.
 */
package rendaria;

import com.ralvalor.android.sdk.dynamic_screen.action.Action;

import java.util.List;

public interface ActionMerger {

    List<Action> filterActions(List<? extends Action> actions);

    Action mergeActions(List<? extends Action> actions);
}
