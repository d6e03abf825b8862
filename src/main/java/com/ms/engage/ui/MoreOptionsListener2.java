package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

/**
 * The more-options popup of a post in ShareScreen: save as draft and close, delete the draft and
 * close, view, send for review (the draft is saved first, then the step runs) and review history.
 */
public final class MoreOptionsListener2 implements AdapterView.OnItemClickListener {

    public final ShareScreen screen;

    public MoreOptionsListener2(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (screen.popupWindow != null) {
            screen.popupWindow.dismiss();
        }
        int option = (Integer) parent.getItemAtPosition(position);
        screen.draftSaveRequested = option == R.string.save_as_draft_and_close;
        screen.draftPreviewRequested = option == R.string.view_txt;
        screen.draftContinueRequested = option == R.string.str_send_for_review;
        if (option == R.string.delete_draft_close) {
            if (screen.postId != null && !screen.postId.isEmpty()) {
                RequestUtility.sendPostDiscardDraftRequest(screen, screen.postId);
            }
            screen.clearSelectionAndFinish();
        } else if (option == R.string.str_review_history) {
            screen.showReviewHistory();
        } else {
            screen.checkTeamSelection();
        }
    }
}
