/*
 * Creates a SharedPreferencesSurveyStore backed by the private preferences file
 * "dynamic_screen_survey_manager" of DynamicScreen2.context, and each call builds a new store over
 * that same file.
 */
package rendaria

import android.content.Context
import android.content.SharedPreferences

internal class SurveyStorageFactory {

    private fun getSurveyPreferences(): SharedPreferences {
        val appContext = DynamicScreen2.context

        return appContext.getSharedPreferences(
            "dynamic_screen_survey_manager",
            Context.MODE_PRIVATE
        )
    }

    fun createSurveyManager(): SurveyAnswerStore {
        return SharedPreferencesSurveyStore(
            getSurveyPreferences()
        )
    }

}
