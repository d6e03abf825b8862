package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

/**
 * The clicks of FeedDetailsView's controls, by kind: 0 and 1 page back and forward through the
 * pending requests; 2 and 3 approve or decline a tracker form request; 4 and 7 start or resume
 * the quiz or survey, 9 shows its result; 5 (a transcript) and 8 (a story) open the post's details
 * page; 6 asks to close the poll; 10 shows who the post is visible to; 11 and 12 are the yes and
 * no of declining a story share.
 */
public final class FeedClickListener implements View.OnClickListener {

    public final FeedDetailsView view;
    public final int kind;

    public FeedClickListener(FeedDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
            case 1: {
                int index = view.selectedOptionIndex + (kind == 0 ? -1 : 1);
                if (view.selectedItems == null || index < 0 || index >= view.selectedItems.size()) {
                    return;
                }
                view.selectedOptionIndex = index;
                view.startSpeechInput((String) view.selectedItems.get(index));
                view.refreshNavigationButtons();
                break;
            }
            case 2:
            case 3:
                if (Utility.isNetworkAvailable(view)) {
                    RequestUtility.sendTrackerApproval(view, kind == 2, view.feedId, "");
                    view.showProgressDialog();
                }
                break;
            case 4:
            case 7:
                view.openQuizOrSurvey(v, false, view.feed.category);
                break;
            case 9:
                view.openQuizOrSurvey(v, true, view.feed.category);
                break;
            case 5:
            case 8:
                view.openDetailsWebView();
                break;
            case 6:
                view.showConfirmDialog(view.getString(R.string.str_close_poll), view.getString(R.string.close_poll_msg),
                        view.getString(R.string.str_close_poll));
                break;
            case 10:
                view.showVisibilityDialog();
                break;
            case 11:
                if (view.deleteDialog != null) {
                    view.deleteDialog.dismiss();
                }
                RequestUtility.sendDeclineStoryRequest(view, view.feedId);
                view.showProgressDialog();
                break;
            case 12:
            default:
                if (view.deleteDialog != null) {
                    view.deleteDialog.dismiss();
                }
                break;
        }
    }
}
