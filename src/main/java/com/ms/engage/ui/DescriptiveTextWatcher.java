/*
 * Reacts to each edit of a descriptive answer by updating the screen that hosts it. For quizzes
 * and paged surveys it only works out whether the text is long enough, and enables or disables the
 * next, confirm, finish or submit button. In the one-page survey list it also stores the text as
 * the answer and reruns that list's rules.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Turns the answer's length into a button state for a descriptive question; mode 0 expects
 * QuizActivity, mode 2 the one-page survey list and any other mode SurveyActivity.
 */
public final class DescriptiveTextWatcher implements TextWatcher {
    /**
     * Both are null when the adapter constructor builds the watcher, so only mode 2 may run with
     * them unset.
     */
    public final EngageBaseActivity activity;
    public final DescriptiveQuestionFragment fragment;

    public final int mode;

    public DescriptiveTextWatcher(DescriptiveQuestionFragment fragment, EngageBaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Set only by the mode-2 constructor; the other constructor leaves both null.
     */
    public QuestionInSingleViewAdapter adapter;
    public com.ms.engage.model.QuestionsModel question;

    /** Mode 2: a descriptive question of the one-page survey list, whose text is its answer. */
    public DescriptiveTextWatcher(QuestionInSingleViewAdapter adapter, com.ms.engage.model.QuestionsModel question, androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        // Fragment and activity stay null here. The mode-2 branch reads only adapter and question,
        // so it never touches them.
        this(null, null, 2);
        this.adapter = adapter;
        this.question = question;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                // With a minimum length set, the text must reach it: with a minimum of 10, nine
                // characters disable the button and ten enable it. With no minimum, any non-empty
                // text enables it.
                boolean enable = fragment.minLength != 0 ? s.length() >= fragment.minLength : s.length() > 0;

                    if (fragment.quiz.isQuestionMovement) {
                        // An optional question never holds the buttons back. On the last question
                        // the finish button is driven instead of next or confirm.
                        enable |= !fragment.question.isMandatory;
                        if (fragment.quiz.questions.size() - 1 == fragment.questionPosition) {
                            ((QuizActivity) activity).finishBtnEnabledDisable(enable);
                        } else {
                            ((QuizActivity) activity).nextBtnEnabledDisable(enable);
                        }
                    } else {
                        if (fragment.quiz.questions.size() - 1 == fragment.questionPosition) {
                            ((QuizActivity) activity).finishBtnEnabledDisable(enable);
                        } else {
                            ((QuizActivity) activity).confirmBtnEnabledDisable(enable);
                        }
                    }
                break;

            case 2:
                question.yourAnswerText = s.toString();
                // Clearing the text removes the question's entry from the single-page answers
                // instead of storing an empty string. Every edit also marks the attempt as not
                // completed before the rules and the submit button are checked again.
                if (s.length() == 0) {
                    adapter.getQuiz().getSinglePageAnswers().remove(question.questionID);
                } else {
                    adapter.getQuiz().getSinglePageAnswers().put(question.questionID, s.toString());
                }
                question.setAttemptCompleted(false);
                adapter.applyRuleCheck(question);
                adapter.updateSubmitButton();
                break;

            default: {
                boolean enable2 = fragment.minLength != 0 ? s.length() >= fragment.minLength : s.length() > 0;
                // This watcher changes no buttons for a paged survey. Otherwise the last question
                // (index size minus one) drives submit, and earlier questions drive next.
                if (!((SurveyActivity) activity).isPagedQuiz) {
                    if (fragment.quiz.questions.size() - 1 == fragment.questionPosition) {
                        ((SurveyActivity) activity).submitBtnEnabledDisable(enable2);
                    } else {
                        ((SurveyActivity) activity).nextBtnEnabledDisable(enable2);
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
