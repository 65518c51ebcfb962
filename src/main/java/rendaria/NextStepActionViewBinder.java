/*
 * Applies XML attributes to DynamicScreenNextStepActionView. canBind accepts only that type.
 * bindAttribute recognizes four names: the page animation duration, parsed with
 * AttributeParser.getInteger2; the event payload and the survey question id, both read with
 * getStringValue; and app:ds_target, resolved to a dynamic screen id. Each recognized name sets
 * one property and returns true.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenNextStepActionView;

public final class NextStepActionViewBinder implements ViewAttributeBinder<DynamicScreenNextStepActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenNextStepActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenNextStepActionView view, String attribute, String attributeValue) {
        Context context = view.getContext();
        boolean returnValue = true;

        // The string switch matches exactly and case-sensitively; a null attribute throws
        // NullPointerException.
        switch (attribute) {
            case "app:ds_nextPageAnimationDurationMs":
                view.setAnimationDurationMs(AttributeParser.getInteger2(context, attributeValue));
                break;
            case "app:ds_nextActionEventPayload":
                view.setEventPayload(AttributeParser.getStringValue(context, attributeValue));
                break;
            case "app:ds_survey_question_id":
                view.setSurveyQuestionId(AttributeParser.getStringValue(context, attributeValue));
                break;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attributeValue));
                break;
            // Any other name returns false without touching the view.
            default:
                returnValue = false;
        }

        return returnValue;
    }

}
