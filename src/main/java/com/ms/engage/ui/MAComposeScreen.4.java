package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IGotColleagueDetailsNotifier;
import com.ms.engage.callback.IGotConversationsListener;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MTypingIndicator;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier,
		IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier,
		IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener,
		MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener,
		ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch,
		ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack
{

	/**
	 * Held weakly so listeners and database calls made through _instance.get() do not keep a
	 * finished screen alive; every use assumes the referent is still present.
	 */
	protected WeakReference<MAComposeScreen> _instance;

	public MConversation conv;
	protected MessageListRecyclerView adapter;
	protected LinearLayoutManager linearLayoutManager;
	public MentionMultiAutoCompleteTextView messageInput;
	public EmptyRecyclerView messageRecyclerView;

	public LinearLayout newMessageLayout;

	public final Handler uiHandler;
	public boolean isErrorInApiCalling;
	public View specialMenuView;

	public BottomSheetBehavior bottomSheetBehavior;
	public BottomSheetBehavior bottomSheetBehavior2;

	public int composeMode;
	public String attachmentPath;

    public boolean isConvSwitching;
	protected EngageUser colleague;

	public final AttachmentManager pendingHideRunnable;

	public boolean iconDrawable;
	public TypingIndicatorHandler typingIndicatorHandler;

	public final void addActiveConversation(MConversation conv) {
		// A conversation is added to the active list only once, never when it is already pinned,
		// and never while active chats are under server maintenance, so it cannot show up in two
		// lists.
		if (conv != null && !ConfigurationCache.activeChatsServerMaintenance && !MAConversationCache.pinnedConvList.contains(conv) && !MAConversationCache.activeConvList.contains(conv)) {
			// Inserted at index 0 so the newest active conversation heads the list.
			MAConversationCache.activeConvList.add(0, conv);
			// The master map is keyed by conversation id, so putting the same id again replaces
			// the earlier entry.
			MAConversationCache.master.put(conv.id, conv);
			MARecentDatabase.Companion.addConversationDB(_instance.get(), conv);
		}
	}

    /**
     * A null conversation keeps the current one, but the switching flag is still cleared and
     * addActiveConversation still runs, returning early on null.
     */
    public final void setConversation(MConversation conv) {
		if(conv != null){
			this.conv = conv;
			// The text watcher is bound only when typing or hyper-real-time indicators are
			// supported and the input view exists; it is rebound on every switch so typing events
			// go to the new conversation.
			if (messageInput != null && (EngageApp.supportHyperRealTimeIndicator || EngageApp.supportTypingIndicator)) {
				typingIndicatorHandler.setTextWatcher(messageInput, _instance.get(), this.conv);
			}
		}
        isConvSwitching = false;

		addActiveConversation(conv);
	}

	public boolean backPressed;

    /**
     * Shrinks and fades the preview toward the delete icon for the chosen recording type, then
     * swaps the icon to its open red state.
     */
    public final void animateDeleteIcon(boolean isAudioRecording) {

		final View preview_frame = findViewById(AppResources.ViewIds.preview);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(false);
		// The whole set runs for 500 ms; the alpha fade starts at 400 ms and runs 400 ms, so it
		// outlasts the set's own duration.
		animationSet.setDuration(500);

		ScaleAnimation scaleAnimation;

		if (isAudioRecording) {
			// Pivot types of 1 are relative to the view itself, so the audio target lies at 25% of
			// the width and 123% of the height, just below the view.
			scaleAnimation = new ScaleAnimation(1.0F, 0.045F, 1.0F, 0.045F, 1, 0.25F, 1, 1.23F);
		} else {
			// The video target sits nearer the right edge, at 85% of the width, with slightly
			// uneven X and Y scale.
			scaleAnimation = new ScaleAnimation(1.0F, 0.05F, 1.0F, 0.06F, 1, 0.85F, 1, 1.23F);
		}
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation fillerViewAnimation = new AlphaAnimation(1.0F, 0.2F);
		fillerViewAnimation.setInterpolator(new AccelerateInterpolator());
		fillerViewAnimation.setStartOffset(400);
		fillerViewAnimation.setDuration(400);
		animationSet.addAnimation(fillerViewAnimation);

		preview_frame.startAnimation(animationSet);

		ImageView deleteIcon;
		if (isAudioRecording) {
			deleteIcon = findViewById(AppResources.ViewIds.img_delete_audio);
			// A scale of -1 mirrors the audio delete icon; the video icon is set back to 1, so
			// reusing one icon never leaves the other's mirroring behind.
			deleteIcon.setScaleX(-1);
		} else {
			deleteIcon = findViewById(AppResources.ViewIds.img_delete_video);
			deleteIcon.setScaleX(1);
		}

		deleteIcon.setImageResource(AppResources.drawable.delete_red_open);

		// The listener is attached after startAnimation; the end callback receives the recording
		// type and frame so it can restore the views.
		animationSet.setAnimationListener(new PreviewAnimationEndListener(this, isAudioRecording, preview_frame));
	}


	// Re-attaches the empty view when the conversation has no messages
	public final void updateEmptyState() {
		// A list that is null counts as not empty here; only a conversation with zero messages
		// gets the empty view reattached.
		if (this.conv != null && this.conv.convers != null && this.conv.convers.size() == 0) {
			findViewById(AppResources.ViewIds.messenger_empty_list_label).setVisibility(View.GONE);
			messageRecyclerView.setEmptyView(findViewById(AppResources.ViewIds.messenger_empty_list_label));
		}
	}

	/**
	 * Builds the recycler and its layout manager on first use only; later calls reuse both and
	 * push the current conversation into the existing adapter.
	 */
	public final void loadMessageList() {
		if (messageRecyclerView == null) {
			messageRecyclerView = findViewById(AppResources.ViewIds.chat_messages_list);
			linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			messageRecyclerView.setLayoutManager(linearLayoutManager);
			// Item animations are switched off so replacing data does not animate rows in and out.
			messageRecyclerView.setItemAnimator(null);
			messageRecyclerView.setEmptyView(findViewById(AppResources.ViewIds.messenger_empty_list_label));
		}
		messageRecyclerView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new MessageListRecyclerView(messageRecyclerView, _instance.get(), this.conv, _instance.get(), _instance.get(), mHandler,
					typingIndicatorHandler, _instance.get(), _instance.get());
			// A new adapter always starts without the header bar; a pending request is applied at
			// the end of this method.
			adapter.setHeaderbar(false);
			messageRecyclerView.setAdapter(adapter);
		} else {
			adapter.setData(this.conv);
		}
		adapter.setAutoPlay(false);

		// Runs after the adapter is given data, so it sees the current conversation's message
		// list.
		updateEmptyState();

		updateAutoDestructView();
		boolean isHyperRealTyping = false;
		if (conv != null && this.conv.typingTable != null && this.conv.typingTable.size() > 0) {
			isHyperRealTyping = true;
		}
		if (isHyperRealTyping) {
			updateTypingIndicators();
		} else {
			findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.GONE);
		}
		if (iconDrawable) {
			// Both arguments are -137; the handler receives them with message code 2.
			Message message = mHandler.obtainMessage(2, -137, -137);
			mHandler.sendMessage(message);
		}
		// The header bar request waits until an adapter exists and is consumed only once; a null
		// adapter leaves it pending for the next call.
		if (headerbarPending) {
			if (adapter != null) {
				isErrorInApiCalling = true;
				adapter.setHeaderbar(true);
				headerbarPending = false;
			}
		}
	}

	public boolean headerbarPending;


	public final void updateImportantMessageBar() {
		if (isMangoAppsServerUpdated()) {
			TextView importantMessageLabel = findViewById(AppResources.ViewIds.important_message);
			// The bar shows only when the server supports it and the conversation flags an
			// important message; every other case hides the bar and removes its click listener.
			if (this.conv != null && this.conv.hasImportantMessage == 1) {
				findViewById(AppResources.ViewIds.important_layout).setVisibility(View.VISIBLE);
				if (this.conv != null) {
					findViewById(AppResources.ViewIds.important_layout).setOnClickListener(_instance.get());
					// A count of 1 uses the singular text, a count above 1 the plural text, and a
					// count of zero or below the generic text.
					if (this.conv.importantMessageCount == 1)
						importantMessageLabel.setText(String.format(getString(R.string.str_important_messages_toaster_single), this.conv.importantMessageCount + ""));
					else if (this.conv.importantMessageCount > 1)
						importantMessageLabel.setText(String.format(getString(R.string.str_important_messages_toaster_multiple), this.conv.importantMessageCount + ""));
					else
						importantMessageLabel.setText(getString(R.string.str_important_messages_toaster_generic));
				}
			} else {
				findViewById(AppResources.ViewIds.important_layout).setOnClickListener(null);
				findViewById(AppResources.ViewIds.important_layout).setVisibility(View.GONE);
			}
		} else {
			findViewById(AppResources.ViewIds.important_layout).setOnClickListener(null);
			findViewById(AppResources.ViewIds.important_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Same setup as loadMessageList, except that an existing adapter is not given new data and no
	 * empty state or header bar handling is done.
	 */
	public final void refreshMessageList() {
		if (messageRecyclerView == null) {
			messageRecyclerView = findViewById(AppResources.ViewIds.chat_messages_list);
			linearLayoutManager = new ComposeLayoutManager(this, _instance.get());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			messageRecyclerView.setLayoutManager(linearLayoutManager);
			messageRecyclerView.setItemAnimator(null);
			messageRecyclerView.setEmptyView(findViewById(AppResources.ViewIds.messenger_empty_list_label));
		}
		messageRecyclerView.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new MessageListRecyclerView(messageRecyclerView, _instance.get(), this.conv, _instance.get(), _instance.get(), mHandler,
					typingIndicatorHandler, _instance.get(), _instance.get());
			adapter.setHeaderbar(false);
			messageRecyclerView.setAdapter(adapter);
		}

		adapter.setAutoPlay(false);

		updateAutoDestructView();
		boolean isHyperRealTyping = false;
		if (conv != null && this.conv.typingTable != null && this.conv.typingTable.size() > 0) {
			isHyperRealTyping = true;
		}
		if (isHyperRealTyping) {
			updateTypingIndicators();
		} else {
			findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.GONE);
		}
		if (iconDrawable) {
			Message message = mHandler.obtainMessage(2, -137, -137);
			mHandler.sendMessage(message);
		}
	}

	public final void updateSelfDestructIndicator() {
		TextView  label= findViewById(AppResources.ViewIds.txt_msg_typ);
		// Setting 3 shows the self-destruct label and setting 5 the read-receipt label, each
		// tinted with the theme color; every other value hides the label.
		if (Cache.messageSettings == 3) {
			label.setText(R.string.str_self_destruct_enable);
			Drawable drawable = ContextCompat.getDrawable(_instance.get(), AppResources.drawable.ic_self_destruct_selected_attachment);
			// The tint uses SRC_ATOP, so only the drawable's opaque pixels take the theme color.
			drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			label.setVisibility(View.VISIBLE);
		} else if (Cache.messageSettings == 5) {
			label.setText(R.string.read_receipt_enabled);
			Drawable drawable = ContextCompat.getDrawable(_instance.get(), AppResources.drawable.ic_read_recipt_selected_attachment);
			drawable.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
	}


	public final void updateTypingIndicators() {
		// The bar is drawn only when someone is typing and the presence info container is not
		// already visible; a one-to-one typing string counts even when the table is empty.
		if (conv != null && ((conv.typingTable != null && conv.typingTable.size() > 0) ||
				(!conv.isGroup && conv.typingString != null && conv.typingString.trim().length() > 0)) &&
				findViewById(AppResources.ViewIds.presence_info_container).getVisibility() != View.VISIBLE) {

			findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.VISIBLE);
			Hashtable<String, MTypingIndicator> typingTable = this.conv.typingTable;
			Activity activity = _instance.get();
			// That one-to-one case, with only a string and no table, clears the avatars and hides
			// the bubble before returning.
			if (typingTable == null || typingTable.size() <= 0) {
				((LinearLayout) findViewById(AppResources.ViewIds.linear_typing_colleagues)).removeAllViews();
				findViewById(AppResources.ViewIds.typing_bubble).setVisibility(View.GONE);
				return;
			}
			LinearLayout typing_gallery = (LinearLayout) findViewById(AppResources.ViewIds.linear_typing_colleagues);
			// Rebuilt from scratch on each call, one inflated row per table entry, so stale typers
			// disappear.
			typing_gallery.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Enumeration<String> keys = this.conv.typingTable.keys();

			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				MTypingIndicator cI = this.conv.typingTable.get(key);
				View view = inflater.inflate(AppResources.layout.oc_typing_img_layout, null);
				SimpleDraweeView sdv = view.findViewById(AppResources.ViewIds.typing_img);
				ImageView typingAnim = view.findViewById(AppResources.ViewIds.typing_pen_icon);
				typingAnim.setVisibility(View.VISIBLE);
				// Sync the cached colleague photo with the indicator's profile image
				EngageUser ce = MAColleaguesCache.getColleague(key);
				// The colleague cache is changed in place; a default-photo URL clears the cached
				// image, and only that path triggers a full adapter refresh.
				if (cI != null && !TextUtils.isEmpty(cI.profileImgUrl) && ce != null && adapter != null) {
					if (Utility.isDefaultPhoto(cI.profileImgUrl)) {
						ce.imageUrl = "";
						ce.hasDefaultPhoto = true;
						adapter.notifyDataSetChanged();
					} else {
						ce.imageUrl = cI.profileImgUrl;
						ce.hasDefaultPhoto = false;
					}
				}

				sdv.setVisibility(View.VISIBLE);
				sdv.getHierarchy().setPlaceholderImage(ce != null ? Cache.getDefaultDrawableFromUserName(activity, ce) : ContextCompat.getDrawable(_instance.get(), AppResources.drawable.blank_profile));
				String url;
				if (ce != null) {
					if (!ce.hasDefaultPhoto && cI != null && cI.profileImgUrl != null){
						url = cI.profileImgUrl;
						// Spaces are encoded as %20 before loading, and the encoded URL is written
						// back into the indicator, so the next pass loads the same string.
						cI.profileImgUrl = url.replaceAll(" ", "%20");
						loadImage(sdv, cI.profileImgUrl);
					}else if(!ce.hasDefaultPhoto && cI == null && ce.imageUrl != null)
						loadImage(sdv, ce.imageUrl.replaceAll(" ", "%20"));
					else
						sdv.setImageURI(Uri.EMPTY);
				}else
					sdv.setImageURI(Uri.EMPTY);

				// State 10001 starts the pen animation on a posted runnable, because an
				// AnimationDrawable cannot start until the view is attached.
				if ((cI != null && cI.state == 10001)) {
					typingAnim.setBackgroundResource(AppResources.drawable.typing_text_animation);
					AnimationDrawable animation = (AnimationDrawable) typingAnim.getBackground();
					Objects.requireNonNull(animation);
					typingAnim.post(new DeferredSetupRunnable(animation, 15));
				}
				// State 10002 stops the animation and dims the avatar to half opacity; any other
				// state restores full opacity.
				if ((cI != null && cI.state == 10002)) {
					typingAnim.setBackgroundResource(AppResources.drawable.typing_text_animation);
					AnimationDrawable animation = (AnimationDrawable) typingAnim.getBackground();
					if (animation != null) {
						animation.stop();
					}
					if(sdv.getVisibility() == View.VISIBLE)
						sdv.setAlpha(0.5f);

				} else {
					if(sdv.getVisibility() == View.VISIBLE)
						sdv.setAlpha(1f);

				}

				typing_gallery.addView(view);
			}
			((View) typing_gallery.getParent()).setBackground(new BitmapDrawable());
			((View) typing_gallery.getParent()).getBackground().setAlpha(240);
			findViewById(AppResources.ViewIds.typing_bubble).setVisibility(View.VISIBLE);

			// In a one-to-one hyper-real-time chat the typed text itself is shown; an empty string
			// hides the whole bubble, overriding the avatars built above.
			if (!this.conv.isGroup && this.conv.isHyperRealComing) {
				if (this.conv.typingString != null && this.conv.typingString.length() > 0) {
					findViewById(AppResources.ViewIds.typing_icon).setVisibility(View.GONE);
					TextView typing_text = (TextView) findViewById(AppResources.ViewIds.typing_text_view);
					typing_text.setVisibility(View.VISIBLE);
					findViewById(AppResources.ViewIds.typing_text_view_layout).setVisibility(View.VISIBLE);
					typing_text.setText(this.conv.typingString);
					findViewById(AppResources.ViewIds.typing_bubble).setVisibility(View.VISIBLE);
				} else {
					findViewById(AppResources.ViewIds.typing_icon).setVisibility(View.GONE);
					findViewById(AppResources.ViewIds.typing_text_view_layout).setVisibility(View.GONE);
					((LinearLayout) findViewById(AppResources.ViewIds.linear_typing_colleagues)).removeAllViews();
					findViewById(AppResources.ViewIds.typing_bubble).setVisibility(View.GONE);
				}
			}
		} else {
			findViewById(AppResources.ViewIds.gallery_container).setVisibility(View.GONE);
			findViewById(AppResources.ViewIds.typing_text_view_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns every recording control to its idle state; composeMode -1 marks that no recording is
	 * in progress.
	 */
	public final void resetRecordingViews() {
		findViewById(AppResources.ViewIds.lyt_release_ro_send).getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		composeMode = -1;
		findViewById(AppResources.ViewIds.lyt_delete_audio).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.lyt_delete_video).setVisibility(View.GONE);
		// The drag listeners are removed and the long-click listeners reinstalled, so a new
		// recording can start only by long press.
		findViewById(AppResources.ViewIds.invisible_audio).setOnDragListener(null);
		findViewById(AppResources.ViewIds.invisible_video).setOnDragListener(null);
		findViewById(AppResources.ViewIds.start_audio_recording).setOnLongClickListener(new RecordingLongClickListener(this));
		findViewById(AppResources.ViewIds.start_video_recording).setOnLongClickListener(new RecordingLongClickListener(this));
		findViewById(AppResources.ViewIds.start_audio_recording).setAlpha(1.0f);
		findViewById(AppResources.ViewIds.start_video_recording).setAlpha(1.0f);
		findViewById(AppResources.ViewIds.wave).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.lyt_audio_bubble).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.lyt_video_bubble).setVisibility(View.GONE);
		((ImageView) findViewById(AppResources.ViewIds.start_audio_recording)).setImageResource(AppResources.drawable.audio_talk);
		((ImageView) findViewById(AppResources.ViewIds.start_audio_recording)).clearColorFilter();
		((ImageView) findViewById(AppResources.ViewIds.start_video_recording)).setImageResource(AppResources.drawable.video_talk);
		((ImageView) findViewById(AppResources.ViewIds.start_video_recording)).clearColorFilter();
		findViewById(AppResources.ViewIds.img_drag).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.txt_record_hint).setVisibility(View.VISIBLE);

		updateSelfDestructIndicator();

		findViewById(AppResources.ViewIds.start_video_recording).setVisibility(View.VISIBLE);
		findViewById(AppResources.ViewIds.start_audio_recording).setVisibility(View.VISIBLE);

		findViewById(AppResources.ViewIds.preview).setVisibility(View.INVISIBLE);
		findViewById(AppResources.ViewIds.arrow_up).setVisibility(View.INVISIBLE);
		findViewById(AppResources.ViewIds.transparent_bubble_view_video).setVisibility(View.GONE);
		findViewById(AppResources.ViewIds.transparent_bubble_view_audio).setVisibility(View.GONE);

		findViewById(AppResources.ViewIds.txt_release).setVisibility(View.VISIBLE);
		// Cancels any hide callback still queued, so it cannot hide views after this reset.
		uiHandler.removeCallbacks(pendingHideRunnable);

	}

}
