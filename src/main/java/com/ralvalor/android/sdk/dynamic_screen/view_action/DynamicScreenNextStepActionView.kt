package com.ralvalor.android.sdk.dynamic_screen.view_action

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.NextStepAction

/**
 * Declares a next-step button on the view whose id is given by ds_target.
 * Its children are never drawn: they only give the next actions and the filter. The action is
 * built once, in onFinishInflate, from the attributes and the setters called before then.
 */
class DynamicScreenNextStepActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), DynamicScreenActionView {

    private var targetResId = 0

    private var eventPayload: String? = null

    private var surveyQuestionId: String? = null

    private var animationDurationMs: Int? = null

    private var action: NextStepAction? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenNextStepActionView, defStyleAttr, 0)
        targetResId = array.getResourceId(R.styleable.DynamicScreenNextStepActionView_ds_target, 0)
        eventPayload = array.getString(R.styleable.DynamicScreenNextStepActionView_ds_nextActionEventPayload)
        surveyQuestionId = array.getString(R.styleable.DynamicScreenNextStepActionView_ds_survey_question_id)
        if (array.hasValue(R.styleable.DynamicScreenNextStepActionView_ds_nextPageAnimationDurationMs)) {
            animationDurationMs = array.getInt(R.styleable.DynamicScreenNextStepActionView_ds_nextPageAnimationDurationMs, 0)
        }
        array.recycle()
    }

    fun setTargetResId(targetResId: Int) {
        this.targetResId = targetResId
    }

    fun setEventPayload(eventPayload: String?) {
        this.eventPayload = eventPayload
    }

    fun setSurveyQuestionId(surveyQuestionId: String?) {
        this.surveyQuestionId = surveyQuestionId
    }

    fun setAnimationDurationMs(animationDurationMs: Int?) {
        this.animationDurationMs = animationDurationMs
    }

    override fun getAction(): Action {
        return action ?: throw IllegalStateException("getAction should be called after inflate")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val children = DynamicScreenActionViewUtils.getChildViews(this)
        action = NextStepAction(
            targetResId, eventPayload, surveyQuestionId, animationDurationMs, DynamicScreenActionViewUtils.getActions(children),
            DynamicScreenActionViewUtils.findFilter(children)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children only describe the action and are never laid out.
    }
}
