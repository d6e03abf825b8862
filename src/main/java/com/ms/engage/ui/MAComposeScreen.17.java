package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.microsoft.intune.mam.client.widget.MAMPopupWindow;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Engage;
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
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.UploadTransaction;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.LinkifyWithMangoApps;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.reactions.ReactionView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity
		implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		IGotIMPushCallback, IPushNotifier,IHttpResponseListener,
		ITypingTimeoutListener,IGotColleagueDetailsNotifier, IFileUploadListener,
		IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier,
		IUpdateFeedCountListener, MediaRecorder.OnInfoListener,
		IGotConversationsListener, IMSettingsPushNotifier,
		SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener,
		ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch,
		ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener,
		SelectPeopleCallBack {
		public ArrayList selectedColleagues;
		protected String convId;
		protected EngageUser colleague;
		public MConversation currentConversation;
		public boolean isConvAvailable;
		public boolean isNewScreenOpened;
		public String alertTitle;
		public AppCompatDialog optionsDialog2;
		public SpecialMessageAdapter specialMessageAdapter;

		public String fileDescription;

		protected int index;
		protected boolean isFromInfo;
		protected boolean isRefreshRequired;
		protected MessageListRecyclerView adapter;
		public DrawerLayout drawerLayout;
		protected LinearLayoutManager linearLayoutManager;
		protected PopupWindow popupWindow;

		public View composeView;
		public MentionMultiAutoCompleteTextView messageInput;
		public MACustomMultiAutoCompleteTextView chipInput;
		public MConversation conv;
		public String oldestMessageId;
		public boolean fromNotification;
		public String attachmentName;
		public String attachmentPath;
		protected WeakReference<MAComposeScreen> _instance;

		public String draftText3;
		public boolean isPendingAction;
		public boolean isKeyboardShown;

		public void showPlanDialog(View anchorView) {
			int width = getResources().getDisplayMetrics().widthPixels;
			// The popup is 40px narrower than the screen, so on a 1080px wide display it is
			// 1040px.
			int dialogWidth = width - 40;
			PopupTouchInterceptor mTouchInterceptor = new PopupTouchInterceptor(this, 0);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View popupView = inflater.inflate(R.layout.plan_dialog_info_layout, null, false);
			popupWindow = new MAMPopupWindow(popupView, dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it
			// together with setOutsideTouchable.
			BitmapDrawable dw = new BitmapDrawable(getResources(), "");
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			popupWindow.setTouchInterceptor(mTouchInterceptor);

			popupView.findViewById(R.id.btnClose).setOnClickListener(new PlanDialogClickListener(this, 0));
			if (EngageApp.getAppType() == 6) {
				popupView.findViewById(R.id.learn_more_view).setVisibility(View.VISIBLE);
				popupView.findViewById(R.id.learn_more_view).setOnClickListener(new PlanDialogClickListener(this, 1));
			} else {
				popupView.findViewById(R.id.learn_more_view).setVisibility(View.GONE);
			}
			// _instance must already hold this activity. A cleared reference makes get() return
			// null here and in the other helpers.
			SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get(_instance.get());
			String plan = pref.getString("current_plan", "");
			// update content according to plan
			String benefits = getString(R.string.str_plan_basic_text);
			String security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_basic);
			// A plan of "enterprise" or "premium" replaces the basic security title and benefits
			// text. Any other value, including a missing preference (""), keeps the basic strings.
			if (plan != null && plan.equals("enterprise")) {
				security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_enterprise);
				benefits = getString(R.string.str_plan_enterprise_text);
			} else if (plan.equals("premium")) {
				security = getString(R.string.str_security_level) + " " + getString(R.string.str_security_premium);
				benefits = getString(R.string.str_plan_premium_text);
			}

			TextView title = popupView.findViewById(R.id.title);
			title.setText(security);
			TextView msgText = popupView.findViewById(R.id.msg_text);
			msgText.setText(benefits);

			int xOffset = (int) getResources().getDimension(R.dimen.popup_xOffset);
			int yOffset = (int) getResources().getDimension(R.dimen.popup_yOffset);
			// Adds 17 to the y offset, so if popup_yOffset is 20px the drop-down is shifted up by
			// 37px.
			yOffset += 17;

			// The popup is first shown as a drop-down and then handed to
			// Utility.showPopupAtLocation along with the full screen size in pixels.
			popupWindow.showAsDropDown(anchorView, -xOffset, -yOffset);
			Utility.showPopupAtLocation(_instance.get(), popupWindow, popupView, anchorView,
					getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		}

		public void showSpecialMessagePreview() {

			View dialogView = LayoutInflater.from(_instance.get()).inflate(R.layout
					.dialog_special_message_preview, null);
			// Based on selection we have to manipulate the screen
			switch (Cache.messageSettings) {
				case 1:
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.VISIBLE);
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.GONE);
					TextView msgText = dialogView.findViewById(R.id.right_msg_txt);
					// Empty input shows a placeholder string in place of a blank bubble.
					if (messageInput.getText().toString().isEmpty() || messageInput.getText().toString()
							.equals("")) {
						msgText.setText(getString(R.string.str_your_text_here));
					} else {
						msgText.setText(messageInput.getText().toString());
					}
					break;
				case 3:
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.VISIBLE);
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.GONE);
					break;
				case 5:
					dialogView.findViewById(R.id.self_destruct_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.important_msg_preview_layout).setVisibility(View.GONE);
					dialogView.findViewById(R.id.read_reciept_msg_preview_layout).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get());
			builder.setView(dialogView);

			final AlertDialog alertDialog = builder.create();
			// The dialog window exists only after show(), so the background is set afterwards.
			alertDialog.show();
			alertDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(_instance.get(), R
					.drawable.dialog_ack_msg_preview_bg));
			dialogView.findViewById(R.id.dialog_remove_btn).
					setOnClickListener(new SpecialMessageDialogListener(1, this, alertDialog));
			dialogView.findViewById(R.id.dialog_close_btn).
					setOnClickListener(v -> alertDialog.dismiss());
		}

		public void switchToImportantMessage() {

			// Both bottom sheet variants are hidden before the special mode is applied.
			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();
			ImageView ivAck = findViewById(R.id.img_ack);
			FontDrawable fontDrawable = new FontDrawable.Builder(_instance.get(), '\uf2f3', Utility.getBrandingFont(_instance.get()))
					.setColor(ContextCompat.getColor(_instance.get(), R.color.white))
					.setSizeDp(14)
					.build();
			ivAck.setImageDrawable(fontDrawable);
			// Clears any tint left by the self-destruct mode so the white glyph on the red circle
			// stays visible.
			ivAck.setColorFilter(null);
			ivAck.setBackground(ContextCompat
					.getDrawable(_instance.get(), R.drawable.important_icon_red_circle_bg));
			ivAck.setPadding(10, 10, 10, 10);
			ivAck.setVisibility(View.VISIBLE);
			ivAck.setOnClickListener(_instance.get());
			// Records the mode and the conversation it belongs to, then refreshes the attachment
			// menu to match.
			Cache.messageSettings = 1;
			// conv must be non-null here, unlike in switchToSelfDestruct, which checks for null
			// first.
			Cache.prevConvIDForMessageSettings = conv.id;
			updateAttachmentMenu();
		}

		public void switchToSelfDestruct() {

			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();

			ImageView ivAck = findViewById(R.id.img_ack);
			ivAck.setImageResource(R.drawable.ic_self_destruct_selected_attachment);
			ivAck.setBackground(null);
			ivAck.setVisibility(View.VISIBLE);
			// Self-destruct shows a bitmap icon tinted with the theme color and no background
			// circle.
			ivAck.setColorFilter(MAThemeUtil.INSTANCE.getThemeColor(_instance.get()), PorterDuff.Mode.SRC_ATOP);
			ivAck.setOnClickListener(_instance.get());
			Cache.messageSettings = 3;
			if (conv != null) {
				Cache.prevConvIDForMessageSettings = conv.id;
			}
			updateAttachmentMenu();
		}

		public void switchToEffectMessage() {
			hideBottomSheetIfVisible();
			hideBottomSheetIfShown();
			String message = messageInput.getText().toString().trim();
			// The flag is set before launching the preview so the activity treats the next pause
			// as an in-app navigation.
			isActivityPerformed = true;
			SpecialEffectPreviewActivity.start(_instance.get(), message);
		}

		/**
		 * Links that carry this app's own package as the browser application id are offered to
		 * LinkifyWithMangoApps first. The system starts an activity only when that router reports
		 * it did not handle the link. Any other intent passes straight through.
		 */
		@Override
		public void startActivity(Intent intent){
			boolean intercepted = false;
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
				String currentAppID = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
				if (TextUtils.equals(getApplicationContext().getPackageName(), currentAppID)) {
					LinkifyWithMangoApps linkRouter = new LinkifyWithMangoApps(_instance.get(), intent);
					intercepted = linkRouter.handleLinkifyText();
				}
			}
			if (!intercepted) {
				super.startActivity(intent);
			}
		}

		public void showLearnMoreScreen() {

			if (Utility.isNetworkAvailable(_instance.get())) {
				Intent webViewActivity = new Intent(_instance.get(), BaseWebView.class);
				isActivityPerformed = true;
				webViewActivity.putExtra("url", "https://" + Engage.domain + "." + Engage.url + "/mangoapps/security_levels");
				webViewActivity.putExtra("showHeaderBar", true);
				startActivity(webViewActivity);
				overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
			}
		}

		@Override
		public void startActivityForResult(Intent intent, int id) {

			// Inside a ProjectDetailsView host, the request goes through the parent so that the
			// parent receives the result.
			if (getParent() != null && getParent() instanceof ProjectDetailsView) {
				getParent().startActivityForResult(intent, id);
			} else {
				super.startActivityForResult(intent, id);
			}
		}

		public void shareToInternalApp() {
			// Saves the first visible position so the list can be restored on return.
			index = linearLayoutManager.findFirstVisibleItemPosition();
			Intent intent = getShareIntent();
			intent.putExtra("isInternalShare", true);
			ArrayList<EngageMMessage> listMessage = adapter.getToBeDeleteMessage();
			Cache cacheInstance = Cache.getInstance();
			// The selected messages are sorted by time so the ids are sent in chronological order.
			// Null entries are skipped.
			Collections.sort(listMessage, cacheInstance.new ChatMessageTimeComparer());
			ArrayList<String> ids = new ArrayList<>();
			for (int i = 0; i <= listMessage.size() - 1; i++) {
				MModel model = listMessage.get(i);
				if (model != null) {
					ids.add(model.id);
				}
			}
			intent.putStringArrayListExtra("msgIds", ids);
			intent.putExtra("convId", convId);
			isActivityPerformed = true;
			startActivityForResult(intent, 700);
		}

		public void unRegisterIMsettingsChange() {
			Cache.imSettingNotifier = null;
		}

		public void toggleRightDrawer(){

			View drawerLayout = findViewById(R.id.drawer_layout);

			// This checks that the layout view exists but toggles the drawerLayout field. The END
			// drawer is closed if open, otherwise opened.
			if(drawerLayout != null){

				if(this.drawerLayout.isDrawerOpen(Gravity.END)){
					this.drawerLayout.closeDrawer(Gravity.END);
				}else{
					this.drawerLayout.openDrawer(Gravity.END);
				}
			}
		}

		public void showAckReport(String msgId) {
			isActivityPerformed = true;
			isFromInfo = false;
			isRefreshRequired = true;
			isNewScreenOpened = true;
			Intent showAckIntent = new Intent(getApplicationContext(), MessageAckMembersList.class);
			showAckIntent.putExtra("msgId", msgId);
			showAckIntent.putExtra("convId", convId);
			startActivityForResult(showAckIntent, 1000);
			UiUtility.startActivityTransition(_instance.get());
		}

		public AlertDialog showAlertDialog(final int composerResult, final String returnIntentAction,
				final ArrayList<Uri> uris,  final boolean fromNotification) {
			AlertDialog.Builder builder = new AlertDialog.Builder(_instance.get(), R.style.AppCompatAlertDialogStyle);
			builder.setTitle(alertTitle);
			builder.setMessage(getString(R.string.str_error_external_share));
			builder.setPositiveButton(getString(R.string.ok), new ExternalShareRetryListener(this, composerResult, returnIntentAction,
					uris, fromNotification));
			AlertDialog alertDialog = builder.create();

			UiUtility.showThemeAlertDialog(alertDialog, _instance.get(), alertTitle);

			// The alert title and message views are looked up after showThemeAlertDialog, since
			// they exist only once the dialog is shown. Either may be absent, hence the null
			// checks.
			TextView alertTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
			if (alertTitle != null) {
		        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			TextView message = alertDialog.findViewById(android.R.id.message);
			if (message != null) {
		        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			return alertDialog;
		}

		@Override
		public void showComposeBtn() {
			findViewById(R.id.compose_btn).setAlpha(1f);
		}

		@Override
		public void socketConnected() {
			// A reconnect marks the conversation data stale. Outside the notification path, the
			// oldest message id is also refreshed.
			if (conv != null) {
				conv.isDataStale = true;
				isRefreshRequired = false;
				if (!fromNotification) {
					updateOldestMessageId();
				}
			}
			// The socket is live again, so status polling is stopped whenever the push service
			// exists.
			PushService pushService = PushService.getPushService();
			if(pushService != null)
				pushService.stopMessagePollStatusChecking();
			if (!fromNotification) {
				// Query to refresh presence of colleagues
				RequestUtility.sendColleaguesPresenceRequest(_instance.get(), getIHttpTransactionListener());
			}
		}

		public void showGroupSettings() {

			isNewScreenOpened = true;
			isActivityPerformed = true;
			Intent settingsIntent = new Intent(getApplicationContext(), MAGroupSettingsScreen.class);
			settingsIntent.putExtra("projectId", conv.id);
			settingsIntent.putExtra("canInvite", conv.invitationSettings);
			settingsIntent.putExtra("isNonAdhocGroupFlow", isConvAvailable);
			startActivityForResult(settingsIntent, 1);
			UiUtility.startActivityTransition(_instance.get());
		}

		public void showTeamMembers() {

			isNewScreenOpened = true;
			Intent showMembersIntent = new Intent(getApplicationContext(), ProjectMembersScreen.class);
			showMembersIntent.putExtra("projectId", conv.id);
			showMembersIntent.putExtra("FROM_LINK", false);
			showMembersIntent.putExtra("fromAdhocChat",true);
			showMembersIntent.putExtra("showHeader", true);
			isActivityPerformed = true;
			startActivityForResult(showMembersIntent, 1);
			UiUtility.startActivityTransition(_instance.get());
		}

		/**
		 * Validates recipients, then message text, then network, each with its own toast or
		 * handler. A selection of one colleague, or of the current user plus one colleague, reuses
		 * an existing one-to-one chat and returns early. Every other case creates a new
		 * conversation or queues an attachment upload.
		 */
		public final void sendComposedMessage(final String message) {
			// Show error if no attendees
			selectedColleagues = chipInput.getSelectedUsers();
			if (selectedColleagues != null && !selectedColleagues.isEmpty()) {
				String msg = messageInput.getText().toString();
				if (msg.trim().length() > 0) {
					EngageUser colleague;

					// One selected user opens their existing chat only if the cached copy of that
					// user holds a non-empty conversationId. Without one, a new conversation
					// request is sent instead.
					if (selectedColleagues.size() == 1) {
						EngageUser tempEngageUser = (EngageUser) selectedColleagues.get(0);
						colleague = MAColleaguesCache.getColleague(tempEngageUser.id);
						if (colleague != null && colleague.conversationId != null && !colleague.conversationId.isEmpty()) {
							openColleagueChat(colleague, msg);
							return;
						}
					} else if (selectedColleagues.size() == 2) {
						// The selection holds the current user and one colleague
						String myEmailId = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("my email", "");
						colleague = null;
						if (((EngageUser) selectedColleagues.get(0)).emailId.equals(myEmailId)) {
							colleague = ((EngageUser) selectedColleagues.get(1));
						} else if (((EngageUser) selectedColleagues.get(1)).emailId.equals(myEmailId)) {
							colleague = ((EngageUser) selectedColleagues.get(0));
						}

						// The chat lookup uses the cached colleague record rather than the chip
						// object, because only the cache carries conversationId.
						if (colleague != null) {
							colleague = MAColleaguesCache.getColleague(colleague.id);
						}

						if (colleague != null && colleague.conversationId != null && !colleague.conversationId.isEmpty()) {
							openColleagueChat(colleague, msg);
							return;
						}
					}

					if (Utility.isNetworkAvailable(getApplicationContext())) {
						// The progress dialog is shown only when the message parameter is blank
						// after trimming. Callers that pass text skip it.
						if (message.trim().length() == 0) {
							showProgressDialog();
						}
						// A non-null attachmentName sends the upload path, not the new
						// conversation request. An empty or blank attachmentPath only shows the SD
						// card toast, and an unmounted storage state does nothing at all.
						if (attachmentName != null) {
							if (attachmentPath != null && attachmentPath.trim().length() > 0) {
								String isSDCardPresent = Environment.getExternalStorageState();
								if (isSDCardPresent.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
									try {
										String[] postData = new String[4];
										// The user name is URL-encoded as UTF-8, which is why the
										// UnsupportedEncodingException catch is needed. The other
										// query values are concatenated as they are.
										postData[0] = "https://" + Engage.domain + "." + Engage.url + "/fu?attachment_type=IM" + "&felix_id=" + Engage.felixId + "&user_name=" + URLEncoder.encode(Engage.myFullName, "UTF-8") + "&upload_type=UFO" + "&get_response=Y";
										postData[1] = attachmentName;
										postData[2] = "DEADBEEF";
										postData[3] = attachmentPath;
										UploadTransaction transaction = new UploadTransaction(32, postData, _instance.get(), null);
										TransactionQManager.getInstance().addUploadAttToQueue(transaction);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							} else {
								Utility.showHeaderToast(_instance.get(), getString(R.string.sdcard_not_mounted_str), 1);
							}
						} else {

							String tempNames = "";
							String tempEmail = "";
                            StringBuilder selectedUserIds = new StringBuilder();
                            StringBuilder selectedUserEmails = new StringBuilder();
							// Users whose id is missing, empty or not positive, and who are not in
							// colleaguesList, are sent by email. All others are sent by id. Each
							// value gets a trailing ':' separator, so "12:34:" becomes "12:34"
							// after trimString(1,0,...). A non-numeric id throws
							// NumberFormatException here.
							for (int i = 0; i < selectedColleagues.size(); i++) {
								EngageUser selectedUser = (EngageUser) selectedColleagues.get(i);
								long userId = 0;
								if (selectedUser.id != null && !selectedUser.id.isEmpty())
									userId = Long.parseLong(selectedUser.id);
								if (userId <= 0 && MAColleaguesCache.getUserFromList(MAColleaguesCache.colleaguesList, selectedUser.id) == null) {
									selectedUserEmails.append(selectedUser.emailId).append(":");
								} else {
									selectedUserIds.append(selectedUser.id).append(":");
								}
							}

                            tempNames = selectedUserIds.toString();
							// Trimming is skipped on an empty builder, so an empty list is sent as
							// "".
							if (!tempNames.isEmpty()) {
								tempNames = CalendarUtils.trimString(1,0,tempNames);
							}

                            tempEmail = selectedUserEmails.toString();
							if (!tempEmail.isEmpty()) {
								tempEmail = CalendarUtils.trimString(1,0,tempEmail);
							}

							// The text typed into messageInput is passed as the project name,
							// while the message parameter is sent as the message body.
							String projName = messageInput.getText().toString();
							RequestUtility.startOCNewConversationRequest(_instance.get(), _instance.get(), tempNames, tempEmail, projName, message, selectedColleagues.size(), "", "", "", getIHttpTransactionListener());
						}
					} else {
						handleNoNetworkMessage("");
					}
				} else {
					// Show error if no message
					String msgTxt = getResources().getString(R.string.str_enter_message);
					Utility.showHeaderToast(_instance.get(), msgTxt,0);
				}
			} else {
				// Show error if no attendees
				String msgTxt = getResources().getString(R.string.str_enter_colleagues);
				Utility.showHeaderToast(_instance.get(), msgTxt,0);
			}
		}

    @Override
    public void updateComposeActions() {
        View compose = findViewById(R.id.compose_btn);
        // The compose button is shown only for a top-level activity started with a "fromProject"
        // extra. Otherwise it is hidden, including whenever a parent activity exists.
        if(getParent() == null && compose != null){
            if( getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromProject")){
                super.updateComposeActions();
            }else{
                compose.setVisibility(View.GONE);
            }
        }else{
            if(compose != null){
                compose.setVisibility(View.GONE);
        }
    }
}

		@Override
		public void typingTimedOut(String userName) {

			// Posts message what=2 with both args set to -175 to the handler.
			Message message = mHandler.obtainMessage(2, -175, -175);
			mHandler.sendMessage(message);
		}

    public final void deleteConversation() {
        if (conv != null) {
            // The conversation is deleted first. The colleague is removed from the cache only when
            // that colleague's conversationId matches the deleted one.
            Utility.deleteConv(BaseActivity.baseIntsance.get(),conv.id);
            if (colleague != null && colleague.conversationId != null && colleague.conversationId.equals(conv.id)) {
                MAColleaguesCache.getInstance().deleteUser(colleague.id, _instance.get());
            }
        }
        // Result 1015 is set even when conv is null, and then the screen finishes.
        setResult(1015);
        isActivityPerformed = true;
        finish();
    }

}
