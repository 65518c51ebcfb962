/*
 * Sets a survey seek bar action view's question id from a string attribute and its target from an
 * id resolved through getDynamicScreenId. Reports true for these two names and false for any
 * other.
 */
package rendaria;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenSurveySeekBarActionView;

public final class SurveySeekBarActionViewHandler implements ViewAttributeBinder<DynamicScreenSurveySeekBarActionView> {

    @Override
    public boolean canBind(View view) {
        return view instanceof DynamicScreenSurveySeekBarActionView;
    }

    @Override
    public boolean bindAttribute(DynamicScreenSurveySeekBarActionView view, String attrName, String attrValue) {
        Context context = view.getContext();
        switch (attrName) {
            case "app:ds_surveySeekBarQuestionId":
                view.setSurveySeekBarQuestionId(AttributeParser.getStringValue(context, attrValue));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.getDynamicScreenId(context, attrValue));
                return true;
        }
        return false;
    }
}
