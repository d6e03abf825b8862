package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

/**
 * FeedDetailsView's survey controls: kind 0 shows the user's result of the survey, kind 1 (the
 * info icon of an anonymous survey) says that responses are anonymous.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    public final FeedDetailsView view;
    public final int kind;

    public ActionClickListener2(FeedDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            view.openQuizOrSurvey(v, true, view.feed.category);
        } else {
            UiUtility.showAlertDialog(view, view.getString(R.string.responses_are_anonymous), "");
        }
    }
}
