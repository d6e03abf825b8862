package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.services.translate.AmazonTranslateAsyncClient;
import com.amazonaws.services.translate.model.TranslateTextRequest;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.FeedActions;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.ui.ideas.activities.IdeaCampaignDetailActivity;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.RelativePopupWindow;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Screen showing one feed post or direct message with its comments, reactions, polls, RSVP,
 * approval and translation actions. Most clicks on its views and on the dialogs it opens come back
 * to onClick, which routes on the view id.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements View.OnClickListener,DialogInterface.OnCancelListener,View.OnFocusChangeListener, IPushNotifier, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, OnChartValueSelectedListener, OnLoadMoreListener, OnExpandableItemClickListner, ReactionView.SelectedReactionListener, View.OnLongClickListener
{
	public String feedId;
	public String pendingText;
	public boolean isEditing;
	public boolean isMarginApplied;
	public boolean isDirectMessage;
	public boolean isRefreshing;
	public boolean isIdeaFeed;
	public ArrayList links=null;
	public String pendingLikeFeedId=null;
	public View rootView;
	public AppCompatDialog appCompatDialog;
	public AppCompatDialog deleteDialog;
	public MentionMultiAutoCompleteTextView commentEditText;
	public LinearLayout container;
	public RadioGroup optionsRadioGroup;
	public RelativePopupWindow relativePopupWindow;

	public boolean isFeedRequested=false;
	public Feed feed;
	public boolean isReadOnlyDMView=false;
	public boolean isDirectMessageView=false;
	public PopupWindow pwindo;
	public SwipeRefreshLayout swipeRefreshLayout;
	public boolean isEditing2=false;
	public AppCompatDialog alertDialog2;
	public boolean isApprovalRequired=false;
	public String locale="auto";

	public boolean isHashTagEnabled=false;
	public AttachmentsDialogFragment attachmentsDialogFragment;

	public WeakReference activityRef;
	public boolean isReactionEnabled=false;
	public int pendingAction=0;

	public boolean hideBottomNav=false;

	public CommentListExpandableRecyclerAdapter commentListAdapter;
	public String activityTitle="";

	public ArrayList selectedItems=new ArrayList<>();

	public final FeedClickListener feedClickListener=new FeedClickListener(this, 0);

	@SuppressLint("ResourceType")
	@Override
	public void onClick(View view)
	{
		int pos;
		int vId=view.getId();
		if (vId==AppResources.ViewIds.signout_yes_btn_id)
		{
			// The yes/no dialog is reused for three purposes, so the tag decides the action. Any
			// tag other than the two strings is cast to Comment, so a dialog built for another
			// purpose must not leave a different object tag on this button.
			if (view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("QuestionComment"))
				sendComment(1);
			else if(view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("TAG_DELETE"))
			{
				ProgressDialogHandler.show((FragmentActivity) activityRef.get(), getString(R.string.processing_str),true,false,"1");
				try
				{
					// Marks the feed as updating before the delete request goes out, so other
					// views can tell a delete is in flight. A failure here is only logged and the
					// delete request is still sent.
					FeedsCache.getInstance().updateIsUpdatingFlag(feed.feedId, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				RequestUtility.sendDeleteFeedRequest(feed,(ICacheModifiedListener) activityRef.get());

			}
			else
			{
				Comment comment=(Comment) view.getTag();
				ProgressDialogHandler.show((FragmentActivity) activityRef.get(),
						getString(R.string.processing_str),true,false,"1");
				RequestUtility.sendDeleteCommentRequest(comment,(ICacheModifiedListener) activityRef.get(),this.feed.id);
			}

			// Runs after every yes-branch, so the dialog closes whether a comment, a feed or a
			// question answer was chosen.
			if(deleteDialog!=null)
				deleteDialog.dismiss();
		}
		else if (vId==AppResources.ViewIds.signout_no_btn_id)
		{
			// For a question, "no" still posts, as a plain comment (0) instead of an answer (1);
			// for other tags it only closes the dialog.
			if (view.getTag() instanceof String&&((String) view.getTag()).equalsIgnoreCase("QuestionComment"))
				sendComment(0);
			if(deleteDialog!=null)
				deleteDialog.dismiss();
		}
		else if (vId==AppResources.ViewIds.view_post_btn||vId==AppResources.ViewIds.post_preview_image)
		{
			openFeedTarget();
		}
		else if (vId==AppResources.ViewIds.post_view_btn)
		{
			Intent shareIntent = new Intent((Context) activityRef.get(), BaseWebView.class);
			shareIntent.putExtra("url", feed.mLink);
			shareIntent.putExtra("headertitle",(feed.companyNewsHeader != null) ? feed.companyNewsHeader : "");
			shareIntent.putExtra("showHeaderBar",true);
			isActivityPerformed = true;
			startActivity(shareIntent);
			overridePendingTransition(AppResources.anim.slide_in_to_top_fast, 0);
		}
		else if(vId==AppResources.ViewIds.feed_title_view)
		{
			View feedTxt = view.findViewById(AppResources.ViewIds.feed_txt);
			final URLSpan[] urlSpans = ((TextView) feedTxt).getUrls();
			// Collects every http link, and the part after ":" for tel and mailto links. With more
			// than one link a chooser is shown; with exactly one it opens index 0. If spans exist
			// but none match, links is empty and openLink(0) is still reached.
			if (urlSpans.length > 0)
			{
				if (urlSpans.length > 0)
				{
					links = new ArrayList();
					for (final URLSpan span : urlSpans)
					{
						final String url = span.getURL();
						if (url.contains("http"))
							links.add(url);
						else if (url.contains("tel")||url.contains("mailto"))
							links.add(StringUtils2.StringConcat.splitPart(1, url, ":"));
					}
				}
				if (links != null)
				{
					if (links.size()>1)
					{
						final CharSequence[] items = new CharSequence[links.size()];
						links.toArray(items);
						final AlertDialog alert = new AlertDialog.Builder((Context) activityRef.get(), AppResources.style.AppCompatAlertDialogStyle)
								.setTitle(getString(R.string.select_str))
								.setItems(items, new PollDialogClickListener(this,2))
								.create();
						UiUtility.showThemeAlertDialog(alert, (Context) activityRef.get(), getString(R.string.select_str));
					}
					else
						openLink(0);
				}
			}
		}
		else if (vId==AppResources.ViewIds.attachments_layout)
		{
			boolean isRepositoryAvailable = false;
			String feedId=this.feed.feedId;
			// Attachments open only while external storage is mounted; otherwise an error message
			// goes through mHandler.
			if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			{
				ArrayList<Attachment> attachments = null;
				String name="",updatedAt="",fromUserId="";
				// -1 marks the attachments as belonging to the feed itself, not to a comment.
				long commentId=-1;
				if(this.feed !=null)
				{
					attachments = this.feed.attachments;
					name = this.feed.name;
					updatedAt = this.feed.updatedAt;
					fromUserId = this.feed.fromUserId;
				}
				// Nothing is shown for a feed without an attachment list.
				if(attachments==null)
					return;

				FragmentManager fm = getSupportFragmentManager();
				if(fm==null)
					return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("attachment_list",attachments);
				bundle.putString("ownerName",name);
				bundle.putString("updatedAt",updatedAt);
				bundle.putString("fromUserId",fromUserId);
				bundle.putBoolean("isRepositoryAvailable", isRepositoryAvailable);
				bundle.putString("feedId", feedId);
				bundle.putLong("commentId", commentId);
				attachmentsDialogFragment = new AttachmentsDialogFragment();
				attachmentsDialogFragment.setArguments(bundle);
				attachmentsDialogFragment.show(fm,"dialog");
			}
			else
			{
				Message msg=mHandler.obtainMessage(-1,1,1,getString(R.string.sdcard_not_mounted_str));
				mHandler.sendMessage(msg);
			}
		}
		else if (vId==AppResources.ViewIds.action_btn)
		{
			if (Utility.getViewTag(view)==R.string.reply)
			{
				Intent intent = new Intent((Context) activityRef.get(),ShareScreen.class);
				intent.putExtra("shareValue",207);
				intent.putExtra("feedId", this.feedId);
				isActivityPerformed = true;
				startActivity(intent);
			}
		}
		else if (vId==AppResources.ViewIds.like_img||vId==AppResources.ViewIds.like_txt_count)
		{
			// Both like lists are shared static caches; clearing them first keeps the members
			// screen from showing entries of an earlier feed.
			Cache.likeList.clear();
			Cache.allLikeList.clear();
			Intent intent = new Intent((Context) activityRef.get(), LikeMembersListView.class);
			intent.putExtra("feedId", this.feed.id);
			if (this.feed.isAcked)
				intent.putExtra("isAck", true);
			((FeedDetailsView) activityRef.get()).isActivityPerformed = true;
			((FeedDetailsView) activityRef.get()).startActivityForResult(intent, 4);
		}
		else if (vId==AppResources.ViewIds.feed_visibility_btn)
			showVisibilityOptions();
		else if(vId ==AppResources.ViewIds.rsvp_btn)
		{
			alertDialog2 = UiUtility.showRSVPDialog((Context) activityRef.get(), (View.OnClickListener) activityRef.get(), feed);
			alertDialog2.show();
		}
		else if(vId ==AppResources.ViewIds.calender_event_btn)
		{
			Intent calEvt=com.ms.assistantcore.ui.compose.UiHelper.createTypedIntent(Intent.ACTION_EDIT,"vnd.android.cursor.item/event");
			calEvt.putExtra("title", feed.feedEventTitle);
			calEvt.putExtra("eventLocation", feed.feedEventLocation);
			calEvt.putExtra("description", feed.feedMessage);
			calEvt.putExtra("beginTime", feed.feedEventStartDate!=null? Long.parseLong(feed.feedEventStartDate):System.currentTimeMillis());
			calEvt.putExtra("endTime",feed.feedEventEndDate!=null? Long.parseLong(feed.feedEventEndDate):System.currentTimeMillis());
			isActivityPerformed = true;
			startActivity(calEvt);
		}
		else if(vId ==AppResources.ViewIds.rsvp_btn_cancel)
			alertDialog2.dismiss();
		else if(vId ==AppResources.ViewIds.poll_label_fetch_Older||vId==AppResources.ViewIds.old_feeds_list_layout_id)
			handleDefaultClick();
		else if(vId==AppResources.ViewIds.like_btn)
		{
			// Category 4 or acknowledged feeds, and category 3 feeds, only ever like once: an
			// already liked feed is left as it is. pendingLikeFeedId records which feed the result
			// belongs to.
			if(feed.intCategory==4||feed.isAcked)
			{
				if(!feed.isLiked)
				{
					pendingLikeFeedId=feed.id;
					likeFeed(feed, "ALL");
					updateReactionButtons(this.feed.category);
				}
			}
			else if(feed.intCategory==3)
			{
				if(!feed.isLiked)
				{
					pendingLikeFeedId=feed.id;
					likeFeed(feed, "ALL");
					updateReactionButtons(this.feed.category);
				}
			}
			else
			{
				// Other feeds go through the reaction path with a throwaway view whose tag carries
				// the feed and "do"/"undo", the same tag shape the reaction buttons use.
				View likeButton = new View((Context) activityRef.get());
				Feed mFeed = (Feed)view.getTag();
				HashMap<String, Object> hashMap = new HashMap<>();
				hashMap.put("feed", mFeed);

				ArrayList<ReactionsModel> sortedDefaultReactionsArraylist = ConfigurationCache.defaultReactionsArraylist;
				ReactionsModel reactionModel =null;
				// With reactions on, the first default reaction acts as the like: it is undone if
				// already reacted, done otherwise. With reactions off, or no defaults configured,
				// the plain like flag decides.
				if(isReactionEnabled&&sortedDefaultReactionsArraylist.size()>0)
				{
					reactionModel = mFeed.reactionModelHashmap.get(sortedDefaultReactionsArraylist.get(0).getId());
				}
				if(isReactionEnabled)
				{
					if(sortedDefaultReactionsArraylist.size()>0)
					{
						if (reactionModel !=null)
							hashMap.put("type", (reactionModel.getReacted())?"undo":"do");
						else
							hashMap.put("type", "do");
					}
					else
					{
						hashMap.put("type",(mFeed.isLiked)?"undo":"do");
					}
				}
				else
				{
					hashMap.put("type",(mFeed.isLiked)?"undo":"do");
				}
				likeButton.setTag(hashMap);

				// With reactions on but no defaults configured and no model found, no action is
				// sent at all.
				if(isReactionEnabled)
				{
					if(reactionModel !=null)
						handleReactionAction(likeButton,reactionModel.getId());
					else if(!sortedDefaultReactionsArraylist.isEmpty())
						handleReactionAction(likeButton, sortedDefaultReactionsArraylist.get(0).getId());
				}
				else
					handleReactionAction(likeButton, "Like");
			}
		}
		else if (vId==AppResources.ViewIds.send_btn_lyt)
		{
			Utility.hideKeyboard((Activity) activityRef.get());
			// A question ("Q") asks whether to post an answer or a comment; the dialog buttons are
			// tagged "QuestionComment" so the yes/no branches above send 1 or 0.
			if (feed.category!=null&&feed.category.equals("Q"))
			{
				deleteDialog=UiUtility.getDialogBox((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(), R.string.str_post_as, R.string.post_as_msg);
				deleteDialog.setCancelable(true);
				deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setTag("QuestionComment");
				((TextView) deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setText(R.string.str_one_answer);
				deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setTag("QuestionComment");
				((TextView) deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setText(R.string.one_comment_str);
				deleteDialog.show();
			}
			else
				sendComment(0);
		}
		else if (vId==AppResources.ViewIds.fullScreen)
		{
			// Moves the typed text to the full compose screen and clears the box here so it is not
			// posted twice. Direct messages use a result (request code 52); feeds do not.
			if (isDirectMessage)
			{
				Intent newShareIntent = new Intent((Context) activityRef.get(), ShareScreen.class);
				newShareIntent.putExtra("feedId", feedId);
				newShareIntent.putExtra("data", UiUtility.getTextFromSpan(commentEditText.getText()));
				newShareIntent.putExtra("shareValue", 224);
				isActivityPerformed = true;
				startActivityForResult(newShareIntent, 52);
				commentEditText.setText("");
			}
			else
			{
				Intent intent = new Intent((Context) activityRef.get(), ShareScreen.class);
				intent.putExtra("feedId", feedId);
				intent.putExtra("data", UiUtility.getTextFromSpan(commentEditText.getText()));
				intent.putExtra("shareValue", 207);
				isActivityPerformed = true;
				startActivity(intent);
				commentEditText.setText("");
			}
		}
		else if (vId==AppResources.ViewIds.app_header_logo||vId==AppResources.ViewIds.activity_title_logo)
		{
			isActivityPerformed = true;
			finish();
			return;
		}
		else if (vId==AppResources.ViewIds.feed_status_outer_layout_pin_it)
		{
			// pendingText holds the watch state to apply: "U" when not yet watched, "N" when
			// watched.
			if(!feed.isWatched)
				pendingText = "U";
			else
				pendingText = "N";
			updateWatchStatus();
		}
		else if(vId ==AppResources.ViewIds.image_action_btn)
		{
			pos=Utility.getViewTag(view);
			if(pos==AppResources.drawable.ic_not_visible)
				markDirectMessageUnread();
			else if(pos==AppResources.drawable.ic_mute)
			{
				// Mute is only offered for direct messages and not in limited DM mode.
				if(isDirectMessage&&!ConfigurationCache.isDMLimitedMode)
					toggleMute();
			}
			else if(pos== AppResources.drawable.add_coworker_to_dm)
				openShareScreen();
			else if(pos ==AppResources.drawable.ic_pin)
			{
				if(!feed.isWatched)
					pendingText = "U";
				else
					pendingText = "N";
				updateWatchStatus();
			}
			else if(pos ==AppResources.drawable.more_action)
			{
				if(feed!=null)
					showFeedOptionsPopup();
			}
		}
		else if (vId==AppResources.ViewIds.profile_img&&!isReadOnlyDMView)
		{
			Intent intent=null;
			String felixeId=feed.fromUserId;
			// Category 18 feeds do not open a profile. Guest users never open one; the own id
			// opens the self profile, any other the colleague profile.
			if(feed.intCategory!=18)
			{
				// Builds the colleague action list before either profile screen starts.
				Cache.getInstance().buildColleaguesActionList((Context) activityRef.get());
				if(felixeId.equals(Engage.felixId))
				{
					if(!Engage.isGuestUser)
					{
						intent = new Intent((Context) activityRef.get(), com.ms.engage.ui.SelfProfileView.class);
					}
				}
				else if(!Engage.isGuestUser)
					intent = new Intent((Context) activityRef.get(), com.ms.engage.ui.ColleagueProfileView.class);
				if(intent!=null)
				{
					intent.putExtra("FROM_LINK", false);
					intent.putExtra("felixId", felixeId);
					intent.putExtra("following", "");
					intent.putExtra("currentTabNumber", 1);
					isActivityPerformed = true;
					startActivity(intent);
				}
			}
		}
		else if (vId==AppResources.ViewIds.old_comments)
			showOldComments();
		else if (vId==AppResources.ViewIds.voteBtn)
		{
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				// A radio group means a single-choice poll; without it the poll is multi-choice
				// built from checkboxes in container.
				if (optionsRadioGroup!=null)
				{
					int optionsId = optionsRadioGroup.getCheckedRadioButtonId();
					if (optionsId!=-1)
					{
						String returnValue;
						RadioButton radioButton = (RadioButton) rootView.findViewById(optionsId);
						returnValue = radioButton.getText().toString().trim();
						// When poll comments are allowed, a dialog asks for a comment before the
						// vote is sent; otherwise the vote is sent straight away with an empty
						// comment.
						if (feed.pollCommentAllowed)
						{
							String optionValue = android.support.v4.media.p_2.h(optionsId, "");
							appCompatDialog = new AppCompatDialog((Context) activityRef.get(), AppResources.style.AppCompatAlertDialogStyle);
							String title = getString(R.string.str_submit_vote_title);
							appCompatDialog.setContentView(AppResources.layout.edit_task_title_dialog);
							appCompatDialog.findViewById(AppResources.ViewIds.task_edit_notes_view_id).setVisibility(View.GONE);
							appCompatDialog.findViewById(AppResources.ViewIds.description).setVisibility(View.VISIBLE);
							appCompatDialog.findViewById(AppResources.ViewIds.task_edit_title_view_id).setVisibility(View.VISIBLE);
							appCompatDialog.setTitle(title);
							EditText editText = appCompatDialog.findViewById(AppResources.ViewIds.edit_task_title);
							editText.setHint(getString(R.string.str_submit_vote_hint));
							((TextView) appCompatDialog.findViewById(AppResources.ViewIds.description)).setText(String.format(getString(R.string.str_vote_response_value),returnValue));
							editText.setFocusable(true);
							appCompatDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

							Button btnOk=appCompatDialog.findViewById(AppResources.ViewIds.edit_title_btn_ok);
							btnOk.setText(R.string.str_submit);
							Button btnCancel=appCompatDialog.findViewById(AppResources.ViewIds.edit_title_btn_cancel);

							btnOk.setOnClickListener(new CancelledCommentClickListener(this,12,editText,optionValue));
							btnCancel.setOnClickListener(new ActionClickListener(17,this,editText));
							editText.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get())));
							MAThemeUtil.INSTANCE.setEdittextCursorDrawable(editText);
							MAThemeUtil.INSTANCE.setDialogTitleColor(appCompatDialog,title);
							btnOk.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
							btnCancel.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
							appCompatDialog.show();
						}
						else
							dispatchPoll(android.support.v4.media.p_2.h(optionsId, ""), "",feed);
					}
					else
						MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_poll_choice), 0);
				}
				else
				{
					if(container!=null)
					{
						StringBuilder mBuilder = new StringBuilder();
						int count = container.getChildCount();
						// Joins the indexes of checked boxes with commas, dropping the trailing
						// comma: boxes 0 and 2 checked give "0,2". Every child of container is
						// cast to CheckBox.
						for(pos =0;pos<count;pos++)
						{
							final CheckBox view1 = (CheckBox)container.getChildAt(pos);
							if(view1.isChecked())
								mBuilder.append(pos).append(",");
						}
						// Nothing is sent when no box is checked; a toast asks for a choice.
						if(mBuilder.length()>0)
							dispatchPoll(mBuilder.substring(0,mBuilder.length()-1),"",feed);
						else
							MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_poll_choice), 0);

					}
				}
			}
		}
		else if (vId==AppResources.ViewIds.revote_view)
		{
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(), AppResources.style.AppCompatAlertDialogStyle);
				builder.setCancelable(true);
				builder.setTitle(getString(R.string.str_revote));
				builder.setMessage(getString(R.string.revote_confirm_msg));
				builder.setPositiveButton(getString(R.string.yes_txt), new PollDialogClickListener(this,0));
				builder.setNegativeButton(getString(R.string.no_txt), new PollDialogClickListener(this,1));
				AlertDialog reVoteAlert = builder.create();

				UiUtility.showThemeAlertDialog(reVoteAlert, (Context) activityRef.get(), getString(R.string.str_filter));
			}
		}
		else if (vId==AppResources.ViewIds.poll_action_btn)
		{
			String tag = (String)view.getTag();
			if(Utility.isNetworkAvailable((Context) activityRef.get()))
			{
				// The tag holds the button label, so it is compared with the close-poll string to
				// pick close or reopen.
				if(tag.equals(getString(R.string.str_close_poll)))
					showConfirmDialog(getString(R.string.str_close_poll),getString(R.string.close_poll_msg),tag);
				else
					showConfirmDialog(getString(R.string.str_reopen),getString(R.string.reopen_poll_msg),tag);
			}
		}

		else if(vId== AppResources.ViewIds.reaction_like_img||vId==AppResources.ViewIds.reaction_count_total||vId==AppResources.ViewIds.reaction_count)
		{
			switch (vId)
			{
				case AppResources.ViewIds.reaction_count:
					String reactionId="Like";
					// The count shows the first reaction key of the comment or feed; "Like" is the
					// fallback when the map is empty, and the list opens only if a model exists
					// for that key.
					if(view.getTag()!=null && view.getTag() instanceof Comment)
					{
						Comment item =(Comment) view.getTag();
						Iterator it = item.reactionModelHashmap.keySet().iterator();
						ReactionsModel model = null;
						if(it.hasNext())
							reactionId = (String)it.next();
						model = item.reactionModelHashmap.get(reactionId);
						if(model!=null)
						{
							openReactionList(item,item.id,model.getId());
						}
					}
					else
					{
						Iterator it = feed.reactionModelHashmap.keySet().iterator();
						ReactionsModel model = null;
						if(it.hasNext())
							reactionId = (String)it.next();
						model = feed.reactionModelHashmap.get(reactionId);
						if(model!=null)
						{
							openReactionList(feed.id,model.getId());
						}
					}
					break;
				default :
					if(view.getTag()!=null&&view.getTag() instanceof Comment)
					{
						Comment item =(Comment) view.getTag();
						openReactionList(item,item.id,"Like");
					}
					else
					{
						openReactionList(feedId,"Like");
					}
			}
		}

		else if(view.getId()==AppResources.ViewIds.reaction_like_action)
		{
			handleReactionAction(view,"Like");
		}
		else if(view.getId()==AppResources.ViewIds.reaction_superlike_action)
		{
			handleReactionAction(view, "SuperLike");
		}
		else if(view.getId()==AppResources.ViewIds.reaction_haha_action)
		{
			handleReactionAction(view,"Haha");
		}
		else if(view.getId()==AppResources.ViewIds.reaction_yay_action)
		{
			handleReactionAction(view,"Yay");
		}
		else if(view.getId()==AppResources.ViewIds.reaction_wow_action)
		{
			handleReactionAction(view,"Wow");
		}
		else if(view.getId()==AppResources.ViewIds.reaction_sad_action)
		{
			handleReactionAction(view,"Sad");
		}
		else if(view.getId()==AppResources.ViewIds.to_users_layout)
		{
			openLikeMembers();
		}
		else if(vId==AppResources.ViewIds.milestone_status_layout)
		{
			String campaignId =(String)view.getTag();
			Intent intent = new Intent((Context) activityRef.get(), IdeaCampaignDetailActivity.class);
			intent.putExtra("id",campaignId);
			isActivityPerformed = true;
			startActivity(intent);
			overridePendingTransition(AppResources.anim.slide_in_to_top_fast,0);
		}
		else if(vId==AppResources.ViewIds.submit_btn)
		{
			if(alertDialog2!=null)
			{
				RadioGroup radioGroup = alertDialog2.findViewById(AppResources.ViewIds.rsvp_radio);
				// opt1 sends RSVP 0 and opt3 sends 1; any other choice keeps the dialog open and
				// asks for a selection.
				if(radioGroup.getCheckedRadioButtonId()==AppResources.ViewIds.opt1)
				{
					alertDialog2.dismiss();
					submitRsvp(0);
				}
				else if(radioGroup.getCheckedRadioButtonId()==AppResources.ViewIds.opt3)
				{
					alertDialog2.dismiss();
					submitRsvp(1);
				}
				else
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_select_RSVP), 0);
			}
		}
		else if(vId==AppResources.ViewIds.approvalBtn)
		{
			// Story shares needing approval go to the share screen; approval action tags open the
			// review screen; anything else shows the approve confirmation dialog.
			if(isApprovalRequired)
			{
				openStoryShare();
			}
			else if(view.getTag()!=null && isApprovalAction(view.getTag().toString()))
			{
				openApprovalReview(true);
			}
			else
			{
				final Dialog dialog=new Dialog((Context) activityRef.get());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				androidx.compose.ui.platform.s_2.u(dialog.getWindow(), 0);
				dialog.setContentView(AppResources.layout.approve_dialog);

				String colleagueName = MAColleaguesCache.getColleague(feed.fromUserId).name;

				FeedActions feedAction=feed.feedAction;
				String approverNames;
				// A team approval with no named colleagues lists the team names; otherwise the
				// colleague names are listed.
				if(feedAction.isTeam()&&(feedAction.getColleagues()==null||feedAction.getColleagues().isEmpty()))
					approverNames= TextUtils.join(", ", feedAction.getTeam().keySet());
				else
					approverNames= TextUtils.join(", ", feedAction.getColleagues().keySet());
				String message;
				if(view.getTag().equals("NOTE_APPROVAL"))
				{
					((TextView)dialog.findViewById(AppResources.ViewIds.title)).setText(R.string.approve_request);
					message= String.format(getString(R.string.note_approval_msg),colleagueName);
				}
				else
				{
					// An empty deducted-points string counts as 0, and 0 selects the message
					// without a points figure.
					int point = feed.feedAction.getRewardPointDeducted().isEmpty()?0:Integer.parseInt(feed.feedAction.getRewardPointDeducted());
					message= point>0?String.format(getString(R.string.approve_dialog_msg),approverNames,colleagueName,feed.feedAction.getRewardPointDeducted()):String.format(getString(R.string.approve_dialog_msg_reward_transfered_zero),approverNames,colleagueName);
				}
				((TextView)dialog.findViewById(AppResources.ViewIds.message)).setText(KUtility.INSTANCE.fromHtml(message));
				dialog.findViewById(AppResources.ViewIds.btnApproveIt).setOnClickListener(new ActionClickListener(15,this,dialog));

				dialog.findViewById(AppResources.ViewIds.btnCancel).setOnClickListener(new CancelClickListener(dialog,0));
				dialog.show();
			}
		}
		else if(vId==AppResources.ViewIds.declineBtn)
		{
			// Declining a story share asks for confirmation through FeedClickListener actions 11
			// and 12 instead of this method.
			if(isApprovalRequired)
			{
				deleteDialog= UiUtility.getDialogBox((Activity) activityRef.get(), null, R.string.str_decline, R.string.share_story_decline_msg);
				((TextView)deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setText(R.string.str_no_dnt_decline);
				((TextView)deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setText(R.string.str_yes_decline);
				((TextView)deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id)).setAllCaps(false);
				((TextView)deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id)).setAllCaps(false);
				deleteDialog.findViewById(AppResources.ViewIds.signout_yes_btn_id).setOnClickListener(new FeedClickListener(this,11));
				deleteDialog.findViewById(AppResources.ViewIds.signout_no_btn_id).setOnClickListener(new FeedClickListener(this,12));
				deleteDialog.setCancelable(true);
				deleteDialog.setCanceledOnTouchOutside(true);
				deleteDialog.show();
			}
			else if(view.getTag()!=null && isApprovalAction(view.getTag()+""))
			{
				openApprovalReview(false);
			}
			else
			{
				showDeclineDialog(view);
			}
		}
		else if(vId==AppResources.ViewIds.translation_layout)
		{
			// Toggles between original and translated text. A cached translation is shown at once;
			// otherwise a request starts and the progress view stays visible until its listener
			// replies.
			if(feed.isShowingTranslatedlText)
			{
				feed.isShowingTranslatedlText=false;
				((TextView)view.findViewById(AppResources.ViewIds.translation_txt)).setText(R.string.str_translate_text);
				String text = feed.fullFeedMessage;
				setFeedText((TextView)rootView.findViewById(AppResources.ViewIds.feed_txt), text);
				updateFeedStatus(feed.category);
				if (openFeedDetail())
					refreshFeedView();
			}
			else
			{
				if(feed.feedTranslatedText!=null&&!feed.feedTranslatedText.isEmpty())
				{
					feed.isShowingTranslatedlText=true;
					((TextView)view.findViewById(AppResources.ViewIds.translation_txt)).setText(R.string.str_see_original);
					String text = feed.feedTranslatedText;
					setFeedText((TextView)rootView.findViewById(AppResources.ViewIds.feed_txt), text);
					updateFeedStatus(feed.category);
					if (openFeedDetail())
						refreshFeedView();
				}
				else
				{
					view.findViewById(AppResources.ViewIds.translation_action_progress).setVisibility(View.VISIBLE);
					// Google translation takes precedence when both are enabled; with neither
					// enabled only the progress view is shown. "<br>" becomes a newline before
					// sending.
					if (ConfigurationCache.googleTranslationEnabled)
						TranslationUtility.getTranslationText(new TranslationModel(feed, (Context) activityRef.get(), feed.fullFeedMessage.replaceAll("<br>", "\n"), "",new FeedTranslationListener(this, view)));
					else if (ConfigurationCache.inlineTranslationEnabled)
					{
						AmazonTranslateAsyncClient awsTranslateClient = new AmazonTranslateAsyncClient(Utility.getTranslationInfo((Context) activityRef.get()));
						// locale defaults to "auto" as the target language.
						TranslateTextRequest textRequest = new TranslateTextRequest().withText(feed.fullFeedMessage.replaceAll("<br>", "\n")).withSourceLanguageCode(feed.feedMsgLocale).withTargetLanguageCode(locale);
						textRequest.getSourceLanguageCode();
						textRequest.getTargetLanguageCode();
						awsTranslateClient.translateTextAsync(textRequest,new TranslateCallback(this, view));
					}
				}
			}
			// For a direct message the subject follows the same state as the body.
			if(isDirectMessage)
			{
				if(feed.isShowingTranslatedlText)
					TranslationUtility.setTranslationText(((DirectMessage)feed).dmSubject, (TextView) findViewById(AppResources.ViewIds.dm_subject_txt), (Context) activityRef.get());
				else
					updateDmSubjectView();
			}
		}
		else if (vId==AppResources.ViewIds.commentBtn)
		{
			if(commentEditText!=null)
				commentEditText.requestFocus();
		}
		// Reaction icons are matched by their drawable ids as well as by view ids
		else if (vId==AppResources.drawable.like_high_res_on)
			dispatchReply(view,"Like");
		else if (vId== AppResources.drawable.superlike_high_res_on||vId==AppResources.ViewIds.reaction_superlike_img)
			dispatchReply(view,"SuperLike");
		else if (vId==AppResources.drawable.wow_high_res_on||vId==AppResources.ViewIds.reaction_wow_img)
			dispatchReply(view,"Wow");
		else if (vId==AppResources.drawable.yay_high_res_on||vId==AppResources.ViewIds.reaction_yay_img)
			dispatchReply(view,"Yay");
		else if (vId==AppResources.drawable.sad_high_res_on||vId==AppResources.ViewIds.reaction_sad_img)
			dispatchReply(view,"Sad");
		else if (vId==AppResources.drawable.haha_high_res_on||vId==AppResources.ViewIds.reaction_haha_img)
			dispatchReply(view,"Haha");
		else if (vId==AppResources.drawable.heart_high_res_on)
			dispatchReply(view,"Heart");
		else if (vId==AppResources.drawable.support_high_res_on)
			dispatchReply(view,"Support");
		else if (vId==AppResources.drawable.taking_a_look_high_res_on)
			dispatchReply(view,"TakingALook");
		else if (vId==AppResources.drawable.insightful_high_res_on)
			dispatchReply(view,"Insightful");
		else if (vId==AppResources.drawable.thumbs_down_high_res_on)
			dispatchReply(view,"ThumbsDown");
		else if (vId==AppResources.drawable.done_high_res_on)
			dispatchReply(view,"Done");
		else
			super.onClick(view);
	}

}
