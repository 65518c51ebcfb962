/*
 * Declares an invisible layout container that reads show/hide rules from XML attributes or setters
 * and, once inflation finishes, combines them with its child views' actions and filter into one
 * ShowHideOnConditionsAction. init parses a target id, two comma-separated id lists and two JSON
 * condition strings, and the setters replace the same fields from code. onFinishInflate builds the
 * action from those fields as they stand, so getAction works only after it, and a value set later
 * by replacing a field does not reach the built action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.Action;
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicScreenShowHideOnConditionsActionView extends ViewGroup implements DynamicScreenActionView {

    /**
     * Each constant repeats, as a string, the name of a styleable attribute that init reads.
     */
    static public final String TARGET = "ds_target";
    static public final String INPUT_TEXT_IDS = "ds_showHideOnConditionsInputTextIds";
    static public final String INPUT_IMAGE_IDS = "ds_showHideOnConditionsInputImageIds";
    static public final String SURVEY_MULTI_CHOICE_JSON_MAP =
            "ds_showHideOnConditionsSurveyMultiChoiceJsonMap";
    static public final String SURVEY_SINGLE_CHOICE_JSON_MAP =
            "ds_showHideOnConditionsSurveySingleChoiceJsonMap";

    private int targetResId;
    private Set<String> inputTextIds;
    private Set<String> inputImageIds;
    /**
     * Kept final and changed in place: the setter clears and refills it, so the map object handed
     * to the action at inflation is the same object that later setter calls modify.
     */
    private final Map<String, ShowHideOnConditionsAction.SurveyMultiChoiceCondition>
            surveyMultiChoiceConditions = new HashMap<>();
    /**
     * Stays null unless the single-choice JSON attribute or setter supplies one, and is then
     * passed to the action as null.
     */
    private ShowHideOnConditionsAction.SurveySingleChoiceCondition surveySingleChoiceCondition;
    private ShowHideOnConditionsAction action;

    public DynamicScreenShowHideOnConditionsActionView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DynamicScreenShowHideOnConditionsActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DynamicScreenShowHideOnConditionsActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called from every constructor; a null AttributeSet from the one-argument constructor still
     * works and leaves each attribute at its default: target 0, empty id sets and no survey
     * conditions.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DynamicScreenShowHideOnConditionsActionView, defStyle, 0);

        targetResId = a.getResourceId(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_target, 0);
        String inputTextIdsCSV = a.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds);
        // A missing attribute gives an empty set rather than null, so the id sets are never null.
        if (inputTextIdsCSV != null) {
            inputTextIds = parseIdSet(inputTextIdsCSV);
        } else {
            inputTextIds = new HashSet<>();
        }
        String inputImageIdsCSV = a.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds);
        if (inputImageIdsCSV != null) {
            inputImageIds = parseIdSet(inputImageIdsCSV);
        } else {
            inputImageIds = new HashSet<>();
        }
        // The finally block recycles the TypedArray even when a malformed JSON attribute aborts
        // construction with IllegalStateException.
        try {
            String surveyMultiChoiceJsonMap = a.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap);
            if (surveyMultiChoiceJsonMap != null) {
                try {
                    setSurveyMultiChoiceJsonMap(surveyMultiChoiceJsonMap);
                } catch (JSONException e) {
                    throw new IllegalStateException("DynamicScreenShowHideOnConditionsActionView: Fail to parse json surveyMultiChoiceJsonMap.", e);
                }
            }
            String surveySingleChoiceJsonMap = a.getString(R.styleable.DynamicScreenShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap);
            if (surveySingleChoiceJsonMap != null) {
                try {
                    setSurveySingleChoiceJsonMap(surveySingleChoiceJsonMap);
                } catch (JSONException e) {
                    throw new IllegalStateException("DynamicScreenShowHideOnConditionsActionView: Fail to parse json surveySingleChoiceJsonMap.", e);
                }
            }
        } finally {
            a.recycle();
        }
    }

    // Parses a comma-separated list of IDs into a set of trimmed IDs
    private static Set<String> parseIdSet(String inputCSV) {
        Set<String> result = new HashSet<>();
        // Splits on commas and trims each piece, so " a, b ,a " yields {"a", "b"}; duplicates
        // collapse because the result is a set, and input order is not kept.
        for (String id : inputCSV.trim().split(",")) {
            result.add(id.trim());
        }
        return result;
    }

    @Override
    public Action getAction() {
        // action stays null until onFinishInflate runs, so a view configured through setters must
        // still pass through that callback before this call succeeds.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are collected here because XML children have been added by now; their actions
        // become the nested actions, and findFilter supplies the filter from the same list.
        List<View> childViews = DynamicScreenActionViewUtils.getChildViews(this);
        // Fields are read at this moment: targetResId is copied by value and the sets by
        // reference, so a setter that later reassigns them does not change this action.
        action = new ShowHideOnConditionsAction(
                targetResId, inputImageIds, inputTextIds, surveyMultiChoiceConditions, surveySingleChoiceCondition,
                DynamicScreenActionViewUtils.getActions(childViews),
                DynamicScreenActionViewUtils.findFilter(childViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to do because the ViewGroup has no display.
    }

    /**
     * @param inputImageIds CSV. Should be a Set of String.
     */
    public void setInputImageIds(String inputImageIds) {
        this.inputImageIds = parseIdSet(inputImageIds);
    }

    /**
     * @param inputTextIds CSV. Should be a Set of String.
     */
    public void setInputTextIds(String inputTextIds) {
        this.inputTextIds = parseIdSet(inputTextIds);
    }

    /**
     * @param surveyMultiChoiceJsonMap Should be a JSON.
     *                                 questionId + json content {json: "min_answer_to_be_valid": int}
     */
    public void setSurveyMultiChoiceJsonMap(String surveyMultiChoiceJsonMap) throws JSONException {
        // Builds into a local map first and only then replaces the field's contents, so a
        // JSONException partway through leaves the previous conditions intact.
        Map<String, ShowHideOnConditionsAction.SurveyMultiChoiceCondition> surveyMultiChoiceConditions =
            new HashMap<>();
        JSONObject jsonMap = new JSONObject(surveyMultiChoiceJsonMap);
        Iterator<String> it = jsonMap.keys();
        while (it.hasNext()) {
            String questionId = it.next();
            JSONObject jsonObject = jsonMap.getJSONObject(questionId);
            // optInt gives 0 when the key is absent or not numeric, so {"q1":{}} yields a
            // condition for q1 with a minimum of 0; getJSONObject above throws if a value is not
            // an object.
            int minAnswerToBeValid = jsonObject.optInt("min_answer_to_be_valid");
            surveyMultiChoiceConditions.put(
                questionId,
                new ShowHideOnConditionsAction.SurveyMultiChoiceCondition(questionId, minAnswerToBeValid)
            );
        }
        this.surveyMultiChoiceConditions.clear();
        this.surveyMultiChoiceConditions.putAll(surveyMultiChoiceConditions);
    }

    /**
     * @param surveySingleChoiceJsonMap Should be a JSON.
     *                                  {"question_id": String, "answer_id": String}
     */
    public void setSurveySingleChoiceJsonMap(String surveySingleChoiceJsonMap) throws JSONException {
        JSONObject jsonObject = new JSONObject(surveySingleChoiceJsonMap);
        // Missing keys raise IllegalStateException rather than JSONException, so they pass through
        // the JSONException handler in init unchanged.
        if (!jsonObject.has("question_id")) {
            throw new IllegalStateException("Should contains \"question_id\"");
        }
        if (!jsonObject.has("answer_id")) {
            throw new IllegalStateException("Should contains \"answer_id\"");
        }
        // Replaces any earlier condition, because only one single-choice condition is held at a
        // time.
        surveySingleChoiceCondition =
            new ShowHideOnConditionsAction.SurveySingleChoiceCondition(
                jsonObject.getString("question_id"),
                jsonObject.getString("answer_id")
            );
    }

    /**
     * @param targetResId the target view (Resource ID)
     */
    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }
}
