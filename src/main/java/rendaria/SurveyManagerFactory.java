package rendaria;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.survey.SurveyManager;

public final class SurveyManagerFactory {


    /**
     * @return Produces the specific implementation of a SurveyManager
     */
    @NonNull
    public final SurveyManager createSurveyManager() {
        // Each call builds a new manager from the survey dependency in AppContextHolder.instance.
        return new SurveyManagerImpl(DynamicScreen2.Companion.getUserSession());
    }
}
