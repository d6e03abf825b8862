package com.ms.engage.ui;

import android.widget.SeekBar;

/**
 * Seek bars, by kind. Kind 1 (ShareScreen's audio attachment): dragging moves the playing
 * recording. Kind 0 (RatingAndSeekbarQuestionFragment's scale question): the position is the
 * answer, shown beside the bar, and a mandatory question may now go on (next, or submit on the
 * last question).
 */
public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    public final Object owner;
    public final int kind;

    public SeekBarChangeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (kind == 0) {
            RatingAndSeekbarQuestionFragment fragment = (RatingAndSeekbarQuestionFragment) owner;
            fragment.answered = true;
            String answer = String.valueOf(fragment.getSeekbarProgress());
            fragment.question.yourAnswerText = answer;
            if (fragment.progressTextView != null) {
                fragment.progressTextView.setText(answer);
            }
            if (fragment.question.isMandatory && !fragment.getParentActivity().P) {
                if (fragment.getParentActivity().questionList.size() - 1 == fragment.questionIndex) {
                    fragment.getParentActivity().submitBtnEnabledDisable(true);
                } else {
                    fragment.getParentActivity().nextBtnEnabledDisable(true);
                }
            }
        } else {
            ShareScreen screen = (ShareScreen) owner;
            if (screen.mediaPlayer != null) {
                screen.mediaPlayer.seekTo(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
