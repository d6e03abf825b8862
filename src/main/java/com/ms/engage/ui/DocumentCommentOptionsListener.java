/*
 * Acts on the option picked from a document comment's menu. It compares the chosen label with
 * localized strings and calls the matching DocumentCommentListView action on its selectedComment.
 * A label that matches none of the checked strings does nothing beyond setting the
 * activity-performed flag.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

public final class DocumentCommentOptionsListener implements DialogInterface.OnClickListener {

    public final String[] options;
    public final DocumentCommentListView listView;

    public DocumentCommentOptionsListener(DocumentCommentListView listView, String[] options) {
        this.options = options;
        this.listView = listView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listView.isActivityPerformed = true;
        // Matching is by exact text, so the options array must hold these same localized strings.
        // Deleting a comment and deleting an answer open the same dialog.
        if (options[which].equals(listView.getString(R.string.str_delete_comment)) || options[which].equals(listView.getString(R.string.str_delete_answer))) {
            listView.showDeleteCommentDialog(listView.selectedComment);
        } else if (options[which].equals(listView.getString(R.string.str_view_link))) {
            listView.showLinkChooser();
        } else if (options[which].equals(listView.getString(R.string.str_like))) {
            listView.likeComment(listView.selectedComment);
        } else if (options[which].equals(listView.getString(R.string.str_view_like))) {
            listView.showCommentLikes(listView.selectedComment);
        } else if (options[which].equals(listView.getString(R.string.str_edit))) {
            listView.openCommentEditor(listView.selectedComment);
        }
    }
}
