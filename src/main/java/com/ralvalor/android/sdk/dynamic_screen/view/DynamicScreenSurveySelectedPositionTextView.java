/*
 * Shows the 1-based rank of one answer within the answers stored for one survey question, as read
 * from the session's SurveyAnswerStore. On attach it registers a listener with the store and fills
 * the text. The listener refreshes the text whenever that question's answers change, and detach
 * removes the listener.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

import rendaria.DynamicScreen2;
import rendaria.SurveyAnswerStore;

/**
 * Shows the position (from 1) of the answer ds_surveySelectedPositionAnswerId among the answers
 * chosen so far for the question ds_surveySelectedPositionQuestionId, or nothing when it is not
 * chosen. It follows the answers while it is attached.
 */
public class DynamicScreenSurveySelectedPositionTextView extends AppCompatTextView {

    private String questionId;
    private String answerId;
    private SurveyAnswerStore surveyAnswerStore;
    /**
     * Ignores changes to other questions. questionId is read at call time, so the current field
     * value is what counts.
     */
    private final SurveyAnswerStore.AnswerChangeListener answerChangeListener = changedQuestionId -> {
        if (changedQuestionId.equals(questionId)) {
            updateText();
        }
    };

    public DynamicScreenSurveySelectedPositionTextView(Context context) {
        this(context, null);
    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DynamicScreenSurveySelectedPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicScreenSurveySelectedPositionTextView, defStyleAttr, 0);
        questionId = array.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionQuestionId);
        answerId = array.getString(R.styleable.DynamicScreenSurveySelectedPositionTextView_ds_surveySelectedPositionAnswerId);
        array.recycle();
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In layout preview there is no session, and without a question id there is nothing to
        // follow, so the text is left as it is.
        if (isInEditMode() || questionId == null) {
            return;
        }
        // The store is kept so detach removes the listener from the same object it was added to.
        surveyAnswerStore = DynamicScreen2.Companion.getUserSession();
        surveyAnswerStore.addListener(answerChangeListener);
        updateText();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Null when the view was attached without a question id or in edit mode, so detach then
        // does nothing extra.
        if (surveyAnswerStore != null) {
            surveyAnswerStore.removeListener(answerChangeListener);
            surveyAnswerStore = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateText() {
        List<String> answers = surveyAnswerStore.getAnswers(questionId);
        int index = answers.indexOf(answerId);
        // With answers [b, a, c] and answerId a, indexOf gives 1 and the text is 2; an answer not
        // in the list gives an empty text.
        setText(index < 0 ? "" : String.valueOf(index + 1));
    }
}
