/*
 * Reply counterpart of the document comment menu. It maps the picked label to delete, view link,
 * like, view likes or edit, and applies the action to the reply passed in rather than to the
 * list's selected comment.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.Comment;
import com.ms.engage.R;

public final class DocumentCommentReplyOptionsListener implements DialogInterface.OnClickListener {

    public final String[] options;
	public final Comment comment;
    public final DocumentCommentListView listView;

	public DocumentCommentReplyOptionsListener(DocumentCommentListView listView, String[] options, Comment comment) {
        this.options = options;
		this.comment = comment;
		this.listView = listView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        listView.isActivityPerformed = true;
        // Only the reply-delete label triggers deletion here; a comment-delete label in this menu
        // matches nothing and does nothing.
        if ( options[which].equals( listView.getString( R.string.str_delete_reply ) ) ) {
			
			listView.showDeleteReplyDialog( comment );
        }else if (options[which].equals(listView.getString(R.string.str_view_link))) {
			listView.showLinkChooser();
        }else if (options[which].equals(listView.getString(R.string.str_like))) {
			listView.likeComment( comment );
        }else if (options[which].equals(listView.getString(R.string.str_view_like))) {
			listView.showCommentLikes( comment );
        }else if (options[which].equals(listView.getString(R.string.str_edit))) {
			listView.openCommentEditor( comment );
        }
    }
}
