/*
 * Maps the label picked from a post reply's menu to delete, view link, like, view likes or edit on
 * PostCommentListView. The action applies to the reply given at construction rather than to
 * selectedComment.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.Comment;
import com.ms.engage.R;

public final class PostCommentReplyOptionsListener implements DialogInterface.OnClickListener {

	public final String[] options;
	public final Comment comment;
	public final PostCommentListView listView;

	public PostCommentReplyOptionsListener( PostCommentListView listView, String[] options, Comment comment ) {
		this.options = options;
		this.comment = comment;
		this.listView = listView;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {

		listView.isActivityPerformed = true;
		// Only the reply-delete label deletes here, and unlike the comment menu there are no
		// attachment options.
		if ( options[which].equals( listView.getString( R.string.str_delete_reply ) ) ) {
			listView.showDeleteReplyDialog( comment );
		}
		else if ( options[which].equals( listView.getString( R.string.str_view_link ) ) ) {
			listView.showLinkChooser();
		}
		else if ( options[which].equals( listView.getString( R.string.str_like ) ) ) {
			listView.likeComment( comment );
		}
		else if ( options[which].equals( listView.getString( R.string.str_view_like ) ) ) {
			listView.showCommentLikes( comment );
		}
		else if ( options[which].equals( listView.getString( R.string.str_edit ) ) ) {
			listView.openCommentEditor( comment );
		}
	}
}
