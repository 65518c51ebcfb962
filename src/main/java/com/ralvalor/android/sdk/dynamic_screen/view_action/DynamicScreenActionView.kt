package com.ralvalor.android.sdk.dynamic_screen.view_action

import com.ralvalor.android.sdk.dynamic_screen.action.Action

/**
 * A view of a remote layout that declares an action instead of drawing anything. The action
 * exists once the view has finished inflating.
 */
interface DynamicScreenActionView {

    fun getAction(): Action
}
