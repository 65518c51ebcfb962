/*
 * Gives a survey selected-position text view its question id and answer id, both read as strings
 * through AttributeParser with the view's context. Its attribute names differ from the survey
 * choice and seek bar names, so each view type responds only to its own set.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSurveySelectedPositionTextView;

public final class SurveySelectedPositionTextViewHandler implements ViewAttributeBinder<DynamicScreenSurveySelectedPositionTextView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenSurveySelectedPositionTextView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenSurveySelectedPositionTextView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_surveySelectedPositionQuestionId":
                view.setQuestionId(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_surveySelectedPositionAnswerId":
                view.setAnswerId(AttributeParser.getStringValue(context, attrValue));
                return true;
        }
        // Names outside the two above, including "app:ds_target", return false here.
        return false;
    }
}
