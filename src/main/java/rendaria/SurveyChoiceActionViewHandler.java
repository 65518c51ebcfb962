/*
 * Configures a survey choice action view from six attributes. Answer id, question id, answer type
 * and action-on-target are read as strings, the default flag as a boolean, and the target
 * reference as a resolved id. Each recognized name returns true after its setter runs;
 * unrecognized names return false.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveyChoiceActionView;

public final class SurveyChoiceActionViewHandler implements ViewAttributeBinder<DynamicScreenSurveyChoiceActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenSurveyChoiceActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenSurveyChoiceActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_surveyChoiceAnswerId":
                view.setSurveyChoiceAnswerId(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_surveyChoiceQuestionId":
                view.setSurveyChoiceQuestionId(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_surveyChoiceAnswerType":
                view.setSurveyChoiceAnswerType(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_surveyChoiceActionOnTarget":
                view.setActionOnTarget(AttributeParser.getStringValue(context, attrValue));
                return true;
            // The default flag uses the same boolean parser as the buy action's consume-directly
            // flag.
            case "app:ds_surveyChoiceDefault":
                view.setSurveyChoiceDefault(AttributeParser.getBoolean2(context, attrValue));
                return true;
            case "app:ds_target":
                // The target is resolved to an integer id in the same way as in the other action
                // handlers, unlike the five string and boolean attributes above.
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
        }
        return false;
    }
}
