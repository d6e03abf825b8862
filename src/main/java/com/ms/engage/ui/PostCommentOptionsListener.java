/*
 * Acts on the option picked from a post comment's menu. It matches the label against localized
 * strings and calls the corresponding PostCommentListView action on the selected comment or its
 * attachments. Unmatched labels only set the activity-performed flag.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

public final class PostCommentOptionsListener implements DialogInterface.OnClickListener {

	public final String[] options;
	public final PostCommentListView commentListView;

	public PostCommentOptionsListener( PostCommentListView commentListView, String[] options ) {
		this.options = options;
		this.commentListView = commentListView;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {

		commentListView.isActivityPerformed = true;
		// Both delete labels open the same comment-delete dialog.
		if ( options[which].equals( commentListView.getString( R.string.str_delete_comment ) ) || options[which].equals( commentListView.getString( R.string.str_delete_answer ) ) ) {
			commentListView.showDeleteCommentDialog( commentListView.selectedComment );
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_view_attachments ) ) ) {
			// selectedCommentId must hold a decimal number, or parseLong throws
			// NumberFormatException. The boolean chooses file references (true) over attachments
			// (false), both drawn from the same attachment list.
			commentListView.showAttachments( Long.parseLong( commentListView.selectedCommentId ), false, commentListView.selectedCommentAttachments );
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_view_file_references ) ) ) {
			commentListView.showAttachments( Long.parseLong( commentListView.selectedCommentId ), true, commentListView.selectedCommentAttachments );
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_view_link ) ) ) {
			commentListView.showLinkChooser();
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_like ) ) ) {
			commentListView.likeComment( commentListView.selectedComment );
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_view_like ) ) ) {
			commentListView.showCommentLikes( commentListView.selectedComment );
		}
		else if ( options[which].equals( commentListView.getString( R.string.str_edit ) ) ) {
			commentListView.openCommentEditor( commentListView.selectedComment );
		}
	}
}
