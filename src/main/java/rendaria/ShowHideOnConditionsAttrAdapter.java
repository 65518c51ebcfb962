/*
 * Binds the target id, the input image and text id strings, and two survey choice JSON maps of a
 * DynamicScreenShowHideOnConditionsActionView. Each value comes in the parameter named namespace.
 * Apart from the target id, which goes through getDynamicScreenId, each is read as a string by
 * AttributeParser before its setter is called. Names not listed here return false.
 */
package rendaria;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenShowHideOnConditionsActionView;

import org.json.JSONException;

public final class ShowHideOnConditionsAttrAdapter implements ViewAttributeBinder<DynamicScreenShowHideOnConditionsActionView> {

  @Override
  public boolean bindAttribute(DynamicScreenShowHideOnConditionsActionView view, String name, String namespace) {
    final Context context = view.getContext();
    switch (name) {

      case "app:ds_target":
        view.setTargetResId(AttributeParser.getDynamicScreenId(context, namespace));
        return true;

      case "app:ds_showHideOnConditionsInputImageIds":
        view.setInputImageIds(AttributeParser.getStringValue(context, namespace));
        return true;

      case "app:ds_showHideOnConditionsInputTextIds":
        view.setInputTextIds(AttributeParser.getStringValue(context, namespace));
        return true;

      // The setter can throw JSONException. A parse failure is logged under the DynamicScreen tag
      // and returns false instead of propagating.
      case "app:ds_showHideOnConditionsSurveySingleChoiceJsonMap":
        try {
          view.setSurveySingleChoiceJsonMap(AttributeParser.getStringValue(context, namespace));
        } catch (JSONException e) {
          Log.e(
              "DynamicScreen",
              "DynamicScreenShowHideOnConditionsActionViewAttrAdapter fail to parse json array",
              e
          );
          return false;
        }
        return true;

      // Handled like the single-choice map: a JSON failure is logged and returns false.
      case "app:ds_showHideOnConditionsSurveyMultiChoiceJsonMap":
        try {
          view.setSurveyMultiChoiceJsonMap(AttributeParser.getStringValue(context, namespace));
        } catch (JSONException e) {
          Log.e(
              "DynamicScreen",
              "DynamicScreenShowHideOnConditionsActionViewAttrAdapter fail to parse json array",
              e
          );
          return false;
        }
        return true;

      default:
        return false;
    }
  }

  /**
   * Limits this binder to DynamicScreenShowHideOnConditionsActionView and its subclasses.
   */
  @Override
  public boolean canBind(View currentView) {
    return currentView instanceof DynamicScreenShowHideOnConditionsActionView;
  }


}
