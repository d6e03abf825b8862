package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.chinalwb.are.colorpicker.ColorPickerView;
import com.microsoft.intune.mam.client.media.MAMMediaPlayer;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import ms.imfusion.comm.ICacheModifiedListener;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,
		IPushNotifier,IFileUploadListener, SelectPeopleCallBack,SelectProjectCallBack
{
	public final ArrayList selectedPeople2 = new ArrayList<>();
	public final ArrayList selectedProjects = new ArrayList<>();
	public final ArrayList selectedItems = new ArrayList<>();
	public final ArrayList galleryItems = new ArrayList<>();
	public Feed feed, feed2;
	public MAUploadModel uploadModel;
	public Post post;
	public String postId,fromPostScreen,postType;
	
	public Project selectedProject;
	public String messageText;

	public Comment editedComment;
	public String comment;

	public ArrayList selectedUsers ;
	
	public int feedType;
	public String feedId = "";
	public String bundleFeedId = null;

	public MentionMultiAutoCompleteTextView messageInput;
	public PopupWindow popupWindow;
	public int extraReviewData;
	public String description="",draftText="";
	public String attachmentData = "";
	public AwardSubCategoryModel awardSubCategory;
	public LinearLayout attachmentLayout;
	public ImageView iconView;
	public TextView headerTextView;
	public Boolean hasPendingSave,fromPostDetail,hasPendingSchedule,canShowCc;
	public boolean isCommentScreen = false,isDirectMessage,hideTeam=false,isTeamSelected;
	public boolean isDraftPost,isAllSharePending,isDraftSaved;
	public ArrayList ccTeamIds,ccTeamNames;
	public ColorPickerView colorPicker;
	public MAMMediaPlayer mediaPlayer;
	public WeakReference activityRef;
	public boolean isEveryoneSelected;
	public boolean isAlertPost;

	public Boolean teamMentionFlag;

	@Override
	public void UIStale(final int request, Object jsonObject) {
		if (request == 340) {
			// A response without "data", without "posts", or with an empty post list throws, and
			// the catch drops it, so no message is sent in that case.
			try {
				// Hand the first post of the response to the handler
				HashMap<String, Object> map = (HashMap<String, Object>) jsonObject;
				map = (HashMap<String, Object>) map.get("data");
				ArrayList<Post> postList = (ArrayList<Post>) map.get("posts");
				Post post = postList.get(0);

				Handler mHandler = this.mHandler;
				Message message = mHandler.obtainMessage(1, request, 3, post);
				mHandler.sendMessage(message);
			} catch (Exception e) {
			}
		} else
			super.UIStale(request, jsonObject);
	}

	public HashTagChooserFragment hashTagFragment;

	/**
	 * Sends or saves the compose text as a direct message to selectedUsers. The draft flag is
	 * passed through to the request and decides whether the cached message lands in the sent list
	 * or the draft list.
	 */
	public final void sendDirectMessage(final boolean draft) {
		final ArrayList userIDList = selectedUsers;
		// The compose text is kept in Cache.lastComposeMsg before any validation, so it is stored
		// even when the send stops on an empty body.
		Cache.lastComposeMsg = messageInput.getText();

		if(userIDList != null && userIDList.size() != 0) {

				if(selectedItems.size()>0) {
					for(int i=0; i<selectedItems.size(); i++) {
						CustomGalleryItem temp = (CustomGalleryItem) selectedItems.get(i);

						// The contains check keeps an attachment from being added to feed2 twice
						// when this method runs again for the same message.
						if(!feed2.attachments.contains(temp.attachmemt))
							feed2.attachments.add(temp.attachmemt);
					}
				}

				String composeTitle=""; 
				String msgBody = getMessageText();

				feed2.msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

				// A title is read only while the attachment area is shown; otherwise it stays
				// empty.
				if(attachmentLayout.getVisibility()==View.VISIBLE) { 
					EditText composeTitleView = findViewById(AppResources.ViewIds.compose_title);
					composeTitle = Utility.encodeTags(composeTitleView.getText().toString().trim());
				}

				// A body that is null or only whitespace stops the send with a mandatory-field
				// toast, and nothing is saved to the cache.
				if(msgBody == null || msgBody.trim().length() <= 0) {
					Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.direct_message_validity));
					return;
				}

				messageText = msgBody;

				// The attachment path is taken when people, projects or gallery items are
				// selected; otherwise the plain path below sends "[]" as the attachment ids.
				if(selectedPeople2.size() > 0 || selectedProjects.size()>0 || selectedItems.size()>0){
					// With no upload model, the attachment ids are resolved from feed2 at this
					// point. Element 0 holds the ids sent with the request and element 1 holds the
					// list of attachments that failed.
					if(uploadModel==null) {
						feed2.feedRequestResponse = 1;
						feed2.isAcked=feed2.isAcknowledge=isAcknowledgeRequired;
						Object[] attachmentId = Utility.getAttachmentIds(feed2);

						ArrayList<String> failedAttach = (ArrayList<String>) attachmentId[1];
						String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
						// saveDirectMessage runs before the cache lookup on the next line, which
						// casts the feed stored under feedId to DirectMessage.
						saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey,  getMyImageUrl(), getUserNames(userIDList),feed2.msgContentType);
						((DirectMessage)FeedsCache.getInstance().getFeed(feedId)).setUserIDList(getUserIds(userIDList));



						// If any attachment failed, no request is sent from here. With gallery
						// items present, the upload model is instead marked as send-clicked, so
						// its own queue carries the message.
						if (failedAttach != null && failedAttach.size() > 0) {
							AnalyticsUtility.logFireBaseEvent("ss_att_fail_", "ShareScreen::sendDirectMessage", "FailedAttachmentSize::" + failedAttach.size(), (Context) activityRef.get());
							if (galleryItems.size() > 0) {
								updateAttachments(galleryItems);

								MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
								((Feed) model.modelObj).feedMessage = msgBody;
								((DirectMessage) feed2).isDraft = draft;
								model.isSendClicked = true;
							}
						} else {
							// The content type is sent only when the server passes the 13_00
							// version check; otherwise an empty string goes in its place.
							RequestUtility.sendDirectMessageRequest((String) attachmentId[0], msgBody, userIDList, feedId, getFirstImagePath(), composeTitle, draft, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? feed2.msgContentType : "", feed2.isAcknowledge, extraReviewData);
						}
						handleSendOrFinish();
					}
					else {
						// When an upload is already in progress, the message is cached first and
						// feed2 is re-read from the cache. The fields set after this point
						// therefore land on the cached DirectMessage, which sendRequestForFeed
						// then receives.
						String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
						saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey, getMyImageUrl(), getUserNames(userIDList),feed2.msgContentType);
						feed2 = FeedsCache.getInstance().getFeed(feedId);

						((DirectMessage) feed2).dmSubject = composeTitle;

						// gifList holds only the first image path.
						feed2.gifList.clear();
						feed2.gifList.add(getFirstImagePath());

						feed2.feedRequestResponse = 1;
						feed2.isAcked=feed2.isAcknowledge=isAcknowledgeRequired;
						((DirectMessage) feed2).setUserIDList(getUserIds(userIDList));

						((DirectMessage) feed2).isDraft = draft;

						((DirectMessage) feed2).toUsers.clear();
						((DirectMessage) feed2).toUsers.addAll(userIDList);
						feed2.teamTypeRequest =extraReviewData;

						((DirectMessage) feed2).toUsers.toString();

						MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
						((Feed) model.modelObj).feedMessage = msgBody;
						model.isSendClicked = true;

						MAUploadModelQManager.getInstance().sendRequestForFeed(feed2,fromPostDetail,hasPendingSchedule,feedType,postType);
						// The cached message goes to the sent list or the draft list, matching the
						// draft flag.
						if (!draft)
							FeedsCache.getInstance().addDirectMessage((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
						else
							FeedsCache.getInstance().addDirectMessagetoDraft((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
						handleSendOrFinish();
					}

				}
				else{
					// With no selections of any kind, the message is cached and sent with an empty
					// attachment list.
					String uniqueKey = Utility.processFeedTitleJSON("", "", Engage.myFullName, Utility.getFelixID((Context) activityRef.get()), "", "LST", "Android", "", "", msgBody, "", feedId, hasSelectedRecipients(), null);
					saveDirectMessage(feedId, Engage.myFullName, msgBody, Utility.getFelixID((Context) activityRef.get()), String.valueOf(System.currentTimeMillis()), uniqueKey,  getMyImageUrl(), getUserNames(userIDList),feed2.msgContentType);
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).isAcknowledge=isAcknowledgeRequired;
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).isAcked=(isAcknowledgeRequired);
					((DirectMessage) FeedsCache.getInstance().getFeed(feedId)).setUserIDList(getUserIds(userIDList));
					((DirectMessage)FeedsCache.getInstance().getFeed(feedId)).msgContentType = messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

					if (!draft)
						FeedsCache.getInstance().addDirectMessage((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
					else
						FeedsCache.getInstance().addDirectMessagetoDraft((DirectMessage) FeedsCache.getInstance().getFeed(feedId), 0);
					// The content type here is read again from the input rather than taken from
					// feed2.
					RequestUtility.sendDirectMessageRequest("[]", msgBody, userIDList, feedId, getFirstImagePath(), composeTitle, draft, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? (messageInput.isRichTextEnabled() ? "RICH" : "PLAIN") : "" ,isAcknowledgeRequired, extraReviewData);
					handleSendOrFinish();
				}
		} else {
			MAToast.makeText((Context) activityRef.get(), getString(R.string.not_specified_recipients), Toast.LENGTH_SHORT);
		}

	}

	@Override
	public void OnUploadSuccess(Object object) {

	}

	@Override
	public void OnUploadCancel() {

	}

	@Override
	public void gotPush(HashMap map) {

	}

	/**
	 * Builds the overflow menu. Save-as-draft appears for draft mode or an existing draft post.
	 * Delete appears for a post the current user created and can delete, or, when there is no post
	 * object, for a non-empty postId. Alert posts get only "view"; other posts get send-for-review
	 * and review history.
	 */
	public final void showMoreOptions() {
		ArrayList<Integer> moreList = new ArrayList<>();
		if(!isDraftPost) {
			if(post!=null && post.isDraft)
				moreList.add(R.string.save_as_draft_and_close);
		}else
			moreList.add(R.string.save_as_draft_and_close);

		if(post!=null) {
			if(post.canDelete && post.creatorID.equals(Engage.felixId))
				moreList.add(R.string.delete_draft_close);
		} else if(!TextUtils.isEmpty(this.postId)) {
			moreList.add(R.string.delete_draft_close);
		}


		if (!isAlertPost){
			if (post!=null && post.isAlertPost){
				moreList.add(R.string.view_txt);
			}else{
				moreList.add(R.string.str_send_for_review);
				moreList.add(R.string.str_review_history);
			}
		}else{
			moreList.add(R.string.view_txt);
		}


		int [] moreOptionsList = KUtility.INSTANCE.toIntArray(moreList);
		
		popupWindow = UiUtility.showMoreOptionsAsPopup(
				moreOptionsList, (Context) activityRef.get(), new MoreOptionsListener2(this),
				getString(R.string.str_mark_everything_as_read) + getString(R.string.str_show_all));
		
		View anchor = findViewById(AppResources.ViewIds.image_action_btn);
		// The popup is pinned to the top-right corner. Example: with a header height of 56 and
		// padding of 8 in pixels, xoff is 8 and yoff is 56/2 + 8 = 36.
		int xoff = (int)getResources().getDimension(AppResources.dimen.arrow_padding);
		int yoff = (int)(getResources().getDimension(AppResources.dimen.headerbar_height)/2) + (int)getResources().getDimension(AppResources.dimen.arrow_padding);
		popupWindow.showAtLocation(anchor, Gravity.END|Gravity.TOP, xoff, yoff);
	}

	/**
	 * Sets draft mode and clears the everyone selection before submitting. A missing team only
	 * shows an error in the settings fragment, and submitPost runs either way.
	 */
	public final void checkTeamSelection(){
		isEveryoneSelected=false;
		isDraftPost = true;
		if(isHeaderTeamSelected && selectedProject==null){
			Fragment f = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");

			if(f != null)
				((BlogSettingFragment) f).showTeamSelectionError();
		}

			submitPost();

	}
	
	public boolean isAcknowledgeRequired;
	public boolean isActionBarEnabled;

	public boolean isHeaderTeamSelected;

	/**
	 * Saves an edited comment. For rich text the HTML is sent instead of the plain span text.
	 * Nothing happens without a network connection, and no message is shown in that case.
	 */
	public final void saveEditedComment() {

			String msgBody = UiUtility.getTextFromSpan(messageInput.getText());
			editedComment.msgContentType=messageInput.isRichTextEnabled() ? "RICH" : "PLAIN";

			if (editedComment.msgContentType.equalsIgnoreCase("RICH"))
				msgBody = messageInput.getHtml();

			String imagePath = getFirstImagePath();


			// An empty body shows "please enter" followed by "answer" when commentType is 1, or
			// "comment" otherwise.
			if (msgBody == null || msgBody.isEmpty() || msgBody.length() <= 0) {
				String errMessage = getString(R.string.please_enter) + " " + getString(editedComment.commentType == 1 ? R.string.str_one_answer : R.string.comment);
				Utility.showMandatoryFieldToast((Context) activityRef.get(), errMessage);
				return;
			}

			messageText = msgBody;
			messageText = Utility.decodeArrowTags(messageText);

			if (Utility.isNetworkAvailable((Context) activityRef.get())) {
				// The old message and edited flag are captured before messageText overwrites
				// editedComment.message, so the request receives the previous values.
				String oldMsg = editedComment.message;
				boolean isEdited = editedComment.isEdited;

				editedComment.gifList.clear();

				if (!imagePath.isEmpty())
					editedComment.gifList.add(imagePath);

				// The request receives msgBody, but the local copies receive messageText after the
				// arrow tags are decoded.
				RequestUtility.sendEditCommentRequest(this.editedComment, msgBody, oldMsg, bundleFeedId, isEdited, (ICacheModifiedListener) activityRef.get(), Utility.isServerVersion13_00((Context) activityRef.get()) ? editedComment.msgContentType:"");
				editedComment.message = messageText;
				// A parentID of "-1" marks a top-level comment. Any other value names the parent
				// whose childCommentList holds this reply.
				if (editedComment.parentID.equals("-1")) {

					if (feed != null) {
						feed.editFeedComment(this.editedComment, true, editedComment.message);
					} else {
						// Without a feed, the comment is updated in Cache.tempCommentList, and
						// only when it is found there.
						int index = Cache.tempCommentList.indexOf(this.editedComment);
						if (index != -1) {
							Cache.tempCommentList.get(index).message = this.editedComment.message;
							Cache.tempCommentList.get(index).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							Cache.tempCommentList.get(index).isEdited = true;
						}
					}

					handleSendOrFinish();

				} else {
					if (feed != null) {
						Comment comment = feed.getComment(this.editedComment.parentID);
						int i = comment.childCommentList.indexOf(this.editedComment);
						if (i != -1) {
							comment.childCommentList.get(i).message = this.editedComment.message;
							comment.childCommentList.get(i).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							comment.childCommentList.get(i).isEdited = true;
						}
					} else {
						Comment cacheComment = (Comment) Cache.tempCommentList.getElement(this.editedComment.parentID);
						int j = cacheComment.childCommentList.indexOf(this.editedComment);
						if (j != -1) {
							cacheComment.childCommentList.get(j).message = this.editedComment.message;
							cacheComment.childCommentList.get(j).fullMessage = this.editedComment.getFullMessage(this.editedComment.fromUserId, this.editedComment.senderName, this.editedComment.message);
							cacheComment.childCommentList.get(j).isEdited = true;
						}
					}
				}

				clearSelectionAndFinish();
			}
	}


	/**
	 * Teams with the team-mention flag keep the rich text button hidden and wire the action
	 * button. Direct messages, and screens where extraReviewData is not -1, also restore the
	 * user's rich-text choice, which defaults to on.
	 */
	public final void setupRichTextBar(SharedPreferences prefs) {

		updateTeamMentionFlag();

		if(teamMentionFlag){
			findViewById(AppResources.ViewIds.rich_text_btn).setVisibility(View.GONE);
			if(isActionBarEnabled && findViewById(AppResources.ViewIds.image_action_btn)!=null)
				findViewById(AppResources.ViewIds.image_action_btn).setOnClickListener(new ShareScreenClickListener(this, 12));

			if(isDirectMessage || this.extraReviewData!=-1) {

				boolean isRichTextSelected =  prefs.getBoolean("richTextSelectedByUser", true);
				if(isRichTextSelected) { // Display Formatting tool bar
					// The "sticky" tag marks the rich text bar as shown because of the user's
					// saved choice.
					findViewById(AppResources.ViewIds.richTextBar).setTag("sticky");
					((ShareScreen) activityRef.get()).findViewById(AppResources.ViewIds.richTextBar).setVisibility(View.VISIBLE);
					messageInput.setRichTextEnabled(true);
					configureRichTextBar();
				}
				else {
					resetComposeView();
				}
			}

		}
		else{
			findViewById(AppResources.ViewIds.rich_text_btn).setVisibility(View.GONE);
		}


		// For a direct message with feed type 217, the plus button is hidden when GIFs are
		// disabled.
		if(feed!=null && feed instanceof DirectMessage && feedType == 217) {
			if(!Engage.isGIFEnabled)
				findViewById(AppResources.ViewIds.rich_text_bar_plus_btn).setVisibility(View.GONE);
		}

		findViewById(AppResources.ViewIds.rich_text_bar_plus_btn).setOnClickListener(new ShareScreenClickListener(this, 13));
	}
}
