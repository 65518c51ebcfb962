package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction

/**
 * Declares a button, on the view whose id is given by ds_target, that asks for the Android
 * permissions of ds_permissionNames (comma separated). ds_permissionExecuteNextActionsCondition
 * tells when the next actions run: val_always, val_permission_granted or val_permission_denied.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate.
 */
class DynamicScreenPermissionActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var permissionNames: List<String> = emptyList()

    private var executeNextActionsCondition = PermissionAction.ExecuteNextActionsCondition.ALWAYS

    private var action: PermissionAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenPermissionActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenPermissionActionView_ds_target, 0)
        array.getString(R.styleable.DynamicScreenPermissionActionView_ds_permissionNames)?.let { setPermissionNames(it) }
        if (array.hasValue(R.styleable.DynamicScreenPermissionActionView_ds_permissionExecuteNextActionsCondition)) {
            setExecuteNextActionsCondition(
                array.getInt(R.styleable.DynamicScreenPermissionActionView_ds_permissionExecuteNextActionsCondition, 1).toString()
            )
        }
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setPermissionNames(permissionNames: String) {
        this.permissionNames = permissionNames.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    /**
     * Takes the enum name of the attribute (val_always, val_permission_granted,
     * val_permission_denied) or its code (1, 2, 3).
     */
    fun setExecuteNextActionsCondition(condition: String) {
        executeNextActionsCondition = when (condition) {
            "val_permission_granted", "2" -> PermissionAction.ExecuteNextActionsCondition.PERMISSION_GRANTED
            "val_permission_denied", "3" -> PermissionAction.ExecuteNextActionsCondition.PERMISSION_DENIED
            else -> PermissionAction.ExecuteNextActionsCondition.ALWAYS
        }
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = PermissionAction(
            targetResId,
            permissionNames,
            executeNextActionsCondition,
            DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
