package com.ms.engage.communication;

import com.ms.engage.Cache.Comment;

/**
 * Builds the local comment that is shown at once while the comment is sent, and refreshes a
 * pending one with the text the user finally sends.
 */
public class FeedCommentCreator {

	public Comment createComment(String commentId, String message, String senderName, String platform, String createdAt,
			String fromUserId, String senderImageUrl, boolean iLiked, int likeCount, boolean postedToZendesk) {
		Comment comment = new Comment(commentId, message, senderName, platform, createdAt, fromUserId);
		comment.createdAt = comment.updatedAt;
		comment.senderImgURL = senderImageUrl;
		comment.iLiked = iLiked;
		comment.likeCount = likeCount;
		comment.postedToZendesk = postedToZendesk;
		return comment;
	}

	/**
	 * Puts the new text, time and sender in the pending comment, keeping its attachments and GIFs,
	 * and returns it; without a pending comment a new one is returned.
	 */
	public Comment mergeComment(String commentId, String message, String senderName, String platform, String createdAt,
			String fromUserId, String senderImageUrl, boolean iLiked, int likeCount, boolean postedToZendesk, Comment pendingComment) {
		Comment comment = createComment(commentId, message, senderName, platform, createdAt, fromUserId, senderImageUrl,
				iLiked, likeCount, postedToZendesk);
		if (pendingComment == null) {
			return comment;
		}
		comment.attachments = pendingComment.attachments;
		comment.gifList = pendingComment.gifList;
		comment.parentID = pendingComment.parentID;
		pendingComment.merge(comment);
		return pendingComment;
	}
}
