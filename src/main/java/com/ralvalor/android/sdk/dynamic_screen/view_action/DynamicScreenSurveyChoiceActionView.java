/*
 * Declares an invisible layout container that describes one survey answer action. It reads a
 * question id, an answer id, how the answer changes the selection, what to do to a target view and
 * a default flag. When inflation ends, it combines these with its child views' actions and filter
 * into a SurveyChoiceAction. Integer XML enum values and string setters map onto the same enum
 * constants, with SET and NOTHING as fallbacks. getAction is valid only after onFinishInflate has
 * built the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction;
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice;

import java.util.List;

public class DynamicScreenSurveyChoiceActionView extends ViewGroup implements DynamicScreenActionView {

    static public final String TARGET = "ds_target";
    static public final String QUESTION_ID_ATTR = "ds_surveyChoiceQuestionId";
    static public final String ANSWER_ID_ATTR = "ds_surveyChoiceAnswerId";
    static public final String ANSWER_TYPE_ATTR = "ds_surveyChoiceAnswerType";
    static public final String ACTION_ON_TARGET_ATTR = "ds_surveyChoiceActionOnTarget";
    static public final String DEFAULT_ATTR = "ds_surveyChoiceDefault";

    private int targetResId;
    private String questionId;
    private String answerId;
    /**
     * These initial values match the fallbacks init assigns, so a new view starts as SET, NOTHING
     * and false either way.
     */
    private SurveyChoice.AnswerType answerType = SurveyChoice.AnswerType.SET;
    private SurveyChoiceAction.ActionOnTargetType actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
    private boolean defaultValue = false;

    private SurveyChoiceAction action;

    public DynamicScreenSurveyChoiceActionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DynamicScreenSurveyChoiceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DynamicScreenSurveyChoiceActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenSurveyChoiceActionView, defStyle, 0);

        // A missing target resolves to 0, while question and answer ids stay null when absent.
        targetResId = a.getResourceId(R.styleable.DynamicScreenSurveyChoiceActionView_ds_target, 0);

        questionId = a.getString(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceQuestionId);
        answerId = a.getString(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerId);

        // A missing attribute reads as 1 and falls to the default branch; for example, 4 maps to
        // TOGGLE, while 1 or an unlisted number such as 7 maps to SET.
        int answerTypeInt = a.getInteger(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceAnswerType,1);
        switch (answerTypeInt) {
            case 2:
                answerType = SurveyChoice.AnswerType.ADD;
                break;
            case 3:
                answerType = SurveyChoice.AnswerType.REMOVE;
                break;
            case 4:
                answerType = SurveyChoice.AnswerType.TOGGLE;
                break;
            default:
                answerType = SurveyChoice.AnswerType.SET;
                break;
        }

        // Only 2 is recognised; 1, a missing attribute or any other number gives NOTHING.
        int actionOnTargetInt = a.getInteger(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceActionOnTarget,1);
        switch (actionOnTargetInt) {
            case 2:
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                break;
            default:
                actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                break;
        }

        defaultValue = a.getBoolean(R.styleable.DynamicScreenSurveyChoiceActionView_ds_surveyChoiceDefault, false);

        // Returns the TypedArray to the system pool, so it must not be read after this line.
        a.recycle();

    }

    @Override
    public Action getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // Built from the fields as they stand now; setters called later reassign fields and so do
        // not alter this action.
        action = new SurveyChoiceAction(
                targetResId, questionId, answerId, answerType,
                actionOnTarget, defaultValue,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do because the ViewGroup has no display.
    }


    public void setActionOnTarget(String actionOnTarget) {
        // Null is handled before the switch because switching on a null String throws
        // NullPointerException.
        if (actionOnTarget == null) {
            this.actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
            return;
        }
        // Accepts either the numeric code used by the XML enum or its name; the default label
        // shares the NOTHING branch, so an unrecognised string such as "x" gives NOTHING.
        switch (actionOnTarget) {
            case "2":
            case "survey_choice_action_on_target_toggle_selected":
                this.actionOnTarget = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                break;
            default:
            case "1":
            case "survey_choice_action_on_target_nothing":
                this.actionOnTarget = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                break;
        }
    }

    public void setSurveyChoiceAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setSurveyChoiceAnswerType(String answerType) {
        if (answerType == null) {
            this.answerType = SurveyChoice.AnswerType.SET;
            return;
        }
        // Follows the same scheme as init: "3" or "survey_choice_answer_remove" gives REMOVE, and
        // any unknown string falls through to SET.
        switch (answerType) {
            case "2":
            case "survey_choice_answer_add":
                this.answerType = SurveyChoice.AnswerType.ADD;
                break;
            case "3":
            case "survey_choice_answer_remove":
                this.answerType = SurveyChoice.AnswerType.REMOVE;
                break;
            case "4":
            case "survey_choice_answer_toggle":
                this.answerType = SurveyChoice.AnswerType.TOGGLE;
                break;
            default:
            case "1":
            case "survey_choice_answer_set":
                this.answerType = SurveyChoice.AnswerType.SET;
                break;
        }
    }

    public void setSurveyChoiceDefault(boolean checked) {
        this.defaultValue = checked;
    }

    public void setSurveyChoiceQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

}
