/*
 * Holds the action type string that identifies text injection actions.
 */
package rendaria

internal class ActionTypes {

    companion object {
        const val INJECT_TEXT_ACTION_TYPE = "inject_text_action"
    }

}
