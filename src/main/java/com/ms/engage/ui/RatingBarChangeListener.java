package com.ms.engage.ui;

import android.widget.RatingBar;

/**
 * Stars picked on a rating question of a survey: the question counts as answered, and the next
 * button (submit on the last question) is enabled once at least one star is picked, unless the
 * survey leaves its buttons to its pages.
 */
public final class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingAndSeekbarQuestionFragment fragment;

    public RatingBarChangeListener(RatingAndSeekbarQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (!fromUser || fragment == null) {
            return;
        }
        fragment.answered = rating > 0;
        SurveyActivity activity = fragment.getParentActivity();
        if (activity != null && !activity.P) {
            if (activity.questionList.size() - 1 == fragment.questionIndex) {
                activity.submitBtnEnabledDisable(rating > 0 || !fragment.question.isMandatory);
            } else {
                activity.nextBtnEnabledDisable(rating > 0 || !fragment.question.isMandatory);
            }
        }
    }
}
