package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.view.ActionMode;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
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
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.FollowingColleaguesTable;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import j$.util.Objects;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;

import org.jetbrains.annotations.NotNull;

/**
 * Receives cache results for server requests and turns each into a message on mHandler. Success
 * messages carry arg2 3 and error messages carry arg2 4, so the handler can tell outcomes apart
 * for the same requestType in arg1.
 */
@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier,
		IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener,
		MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener,
		OnComposeActionTouch,
		ReactionView.SelectedReactionListener,
		MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {

	public MConversation conv;
	protected String convId;
	protected EngageUser colleague;
	public boolean isAutoPlayEnabled;
	public String pendingText;
	public EmptyRecyclerView messageRecyclerView;
	protected WeakReference < MAComposeScreen > _instance;
	public ActionMode uiHelper;
	protected MessageListRecyclerView adapter;
	protected boolean isDelete;
	public MentionMultiAutoCompleteTextView messageInput;
	public boolean isConvSwitching;
	public boolean dataStale;
	public boolean historyExhausted;
	public AppCompatDialog attachmentDialog;
	public String draftText2;
	public boolean convLoadPending;
	public boolean headerbarPending;

	@NotNull
	@Override
	public MResponse cacheModified(MTransaction transaction) {

		HashMap < String, Object > response = transaction.mResponse.response;

		// The base class gets the first look at the transaction. When it reports the result as
		// handled, this screen only posts a what 2 message for a few request types, and only on
		// error with a conversation open.
		MResponse mResponse = super.cacheModified(transaction);
		int requestType = transaction.requestType;

		// The progress dialog is dismissed for every result, whether handled or not and whether
		// successful or not, so no branch below needs to dismiss it.
		if (progressDialog_new != null) progressDialog_new.cancel();

		Message message;
		if (mResponse.isHandled) {
			if (mResponse.isError && (requestType == 258 || requestType == 731 || requestType == 286 || requestType == 287) && conv != null) {
				message = mHandler.obtainMessage(2, requestType, 4);
				mHandler.sendMessage(message);
			}
			return mResponse;
		}

		if (mResponse.isError) {
			String errorMessage = mResponse.errorString;
			// Every unhandled error first posts this what 2 / -149 message, before any
			// type-specific message is sent.
			message = mHandler.obtainMessage(2, -149, -149);
			mHandler.sendMessage(message);

			if (requestType == 270) {
				// For this type, extraInfo must be an EngageMMessage with a non-null mfile. The
				// error message carries that file id instead of the error text.
				String messageID = (((EngageMMessage) transaction.extraInfo).mfile.id);
				message = mHandler.obtainMessage(1, requestType, 4, messageID);
				mHandler.sendMessage(message);
			} else if (requestType == 262) {

				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);

			} else if (requestType == 353) {
				if (transaction.extraInfo != null) {
					String strImportant = ((String[])transaction.extraInfo)[2];
					// The delete state is kept only when the response holds an error_code other
					// than "200" and extraInfo[2] is "false". Every other case clears the pending
					// deletion in the adapter.
					if (transaction.mResponse.response.containsKey("error_code") && !transaction.mResponse.response.get("error_code").toString().equalsIgnoreCase("200") && strImportant.equalsIgnoreCase("false")) {
						isDelete = true;
						if (adapter != null)
							adapter.setIsDeleted(true);
					} else {
						isDelete = false;
						if (adapter != null)
							adapter.clearToBeDeleteMessage();
						if (adapter != null)
							adapter.setIsDeleted(false);
					}
					message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
					mHandler.sendMessage(message);

					// The footer and header are refreshed only when extraInfo is present;
					// otherwise this branch posts nothing.
					updateFooterBar();
					updateHeaderButtons();
				}

			} else if (requestType == 285) {

				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);

			} else if (requestType != 1 && requestType != 251) {
				// These four types skip the status map below and show the server's error message
				// text directly.
				if (requestType != 269 && requestType != 283 && requestType != 282 && requestType != 281) {

					if (response != null && response.get("error") != null) {
						HashMap errorMap = (HashMap) response.get("error");

						StringBuilder errstring = new StringBuilder("");
						String errStatus = UiHelper.appendMapValue(errorMap, "status", errstring);

						// An empty status is ignored here. Any of the three listed statuses wipes
						// the loaded messages, and only USER_DEACTIVATED sends a map so the
						// handler gets both the status and the text.
						if (errStatus.trim().length() != 0 && (errStatus.equals("USER_DEACTIVATED") || errStatus.equals("CONV_DELETED") || errStatus.equals("INAPPROPRIATE_USER"))) {
							if (conv != null)
								conv.convers.clear();
							if (errStatus.equals("USER_DEACTIVATED")) {
								HashMap < String, String > map = new HashMap < String, String > ();
								map.put("status", errStatus);
								map.put("errString", errorMessage);
								message = mHandler.obtainMessage(2, 4, 4, map);
								mHandler.sendMessage(message);
							} else {
								message = mHandler.obtainMessage(2, 4, 4, errorMessage);
								mHandler.sendMessage(message);
							}

						} else if (errorMessage != null && !errorMessage.isEmpty()) {
							message = mHandler.obtainMessage(-1, -162, 0, errorMessage);
							mHandler.sendMessage(message);
						}
					}
					// With a conversation open, these two types mark it stale and return early, so
					// the generic error toast further down is never shown for them.
					if (requestType == 258 || requestType == 731) {
						if (conv != null) {
							conv.isDataStale = true;
							isAutoPlayEnabled = false;
							if (isConvSwitching) {
								String body = messageInput.getText().toString().trim();
								// pendingText wins over whatever is currently typed in the input.
								// The typed text is used only when pendingText is null.
								body = pendingText != null ? pendingText : body;
								sendAttachmentMessage(body);
								isConvSwitching = false;
							}
							mHandler.obtainMessage(1, requestType, 4).sendToTarget();

							return mResponse;
						}
					}

					if (requestType != 279 && requestType != 280) {
						if (requestType == 111) {
							// The status stays "" when the response has no error map, so the
							// handler always receives both keys.
							String errStatus = "";
							if (response != null && response.get("error") != null) {
								HashMap errorMap = (HashMap) response.get("error");

								StringBuilder errstring = new StringBuilder("");
								errStatus = UiHelper.appendMapValue(errorMap, "status", errstring);
							}

							HashMap < String, String > map = new HashMap < String, String > ();
							map.put("status", errStatus);
							map.put("err", errorMessage);
							message = mHandler.obtainMessage(1, requestType, 4, map);
							mHandler.sendMessage(message);
						} else if (requestType == 12) {
							message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
							mHandler.sendMessage(message);
						} else if (requestType == 688) {
							message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
							mHandler.sendMessage(message);
						} else if (errorMessage != null && errorMessage.trim().length() != 0) {
							message = mHandler.obtainMessage(-1, -162, -162, errorMessage);
							mHandler.sendMessage(message);
						}
					} else {
						// For these two types, extraInfo is either an EngageMMessage or a String[]
						// whose element 0 is the message id. The map carries whichever one was
						// supplied.
						HashMap < String, Object > map = new HashMap < String, Object > ();
						if (response != null && response.get("error") != null) {
							map.put("status", "" + ((HashMap) response.get("error")).get("status"));
						}
						if (transaction.extraInfo instanceof EngageMMessage) {
							map.put("engagemessage", transaction.extraInfo);
						} else {
							map.put("message_id", ((String[])transaction.extraInfo)[0]);
						}
						map.put("err", errorMessage);
						message = mHandler.obtainMessage(1, requestType, 4, map);
						mHandler.sendMessage(message);
					}
				} else {
					HashMap errorMap = (HashMap) response.get("error");
					if (errorMap != null) {
						String serverMessage = (String) errorMap.get("message");
						message = mHandler.obtainMessage(-1, -162, 0, serverMessage);
						mHandler.sendMessage(message);
					}
				}
			} else {
				message = mHandler.obtainMessage(1, requestType, 4, errorMessage);
				mHandler.sendMessage(message);
			}

		} else {
			// A successful result for type 12 or 688 ends at the final post below, with an empty
			// string as obj.
			if (requestType != 12) {
				if (requestType == 111) {
					if (transaction.extraInfo != null) {
						String felixId = (String)((HashMap < String, Object > )transaction.extraInfo).get("felixId");

						message = mHandler.obtainMessage(1, requestType, 3, felixId);
						mHandler.sendMessage(message);
					}
					return mResponse;
				}
				if (requestType == 121) {
					if (response.containsKey("data")) {
						HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
						if (data.containsKey("team")) {
							Project project = (Project) data.get("team");

							// The conversation field is replaced by the one the cache builds from
							// the returned team. The group flag is copied only when a project was
							// actually returned.
							conv = MAConversationCache.getInstance().addConversation(project, _instance.get(), true);

							if (project != null)
								conv.isGroup = (project.isGroup);

							mHandler.sendMessage(mHandler.obtainMessage(1, requestType, 3));
						}
					}
					return mResponse;
				}
				if (requestType == 279) {
					HashMap < String, Object > map = new HashMap < String, Object > ();
					// This uses the same extraInfo shape as the error path for this type: either a
					// message object or a String[] holding the id at index 0.
					if (transaction.extraInfo instanceof EngageMMessage) {
						map.put("engagemessage", transaction.extraInfo);
					} else {
						map.put("message_id", ((String[])transaction.extraInfo)[0]);
					}
					message = mHandler.obtainMessage(1, requestType, 3, map);
					mHandler.sendMessage(message);
					return mResponse;
				}
				if (requestType == 353) {
					if (transaction.extraInfo != null) {
						String strImportantMsg = ((String[])transaction.extraInfo)[2];
						// extraInfo[2] set to "true" clears the important-message state, taking
						// the conversation out of the unread and important lists. It is added to
						// convList only if it is not already there, so it is never duplicated.
						if (strImportantMsg.equalsIgnoreCase("true")) {
							if (conv != null) {
								conv.hasImportantMessage = 0;
								conv.importantMessageCount = 0;
								MAConversationCache.unreadConvList.remove(conv.id);
								MAConversationCache.unreadImportnatConvList.remove(conv.id);
								MAConversationCache.importnatConvList.remove(conv.id);

								if (!MAConversationCache.convList.contains(conv)) {
									MAConversationCache.convList.add(conv);
								}
							}
							message = mHandler.obtainMessage(1, requestType, 3);
							mHandler.sendMessage(message);
						} else {
							if (conv != null) {
								// When the deletion leaves no messages, the action mode is closed
								// and a what 2 / -176 message is posted instead of the usual
								// success message.
								if (conv.convers != null && conv.convers.size() == 0) {
									if (uiHelper != null) {
										uiHelper.finish();
									}
									message = mHandler.obtainMessage(2, -176, -176);
									mHandler.sendMessage(message);
								} else {
									message = mHandler.obtainMessage(1, requestType, 3);
									mHandler.sendMessage(message);
								}

							} else {
								message = mHandler.obtainMessage(1, requestType, 3);
								mHandler.sendMessage(message);
							}
						}
						// Whichever branch ran, the pending-deletion state is reset afterwards,
						// and the footer and header are refreshed to match.
						if (adapter != null)
							adapter.clearToBeDeleteMessage();
						isDelete = false;
						if (adapter != null)
							adapter.setIsDeleted(false);
						updateFooterBar();
						updateHeaderButtons();

					}
					return mResponse;
				}
				if (requestType != 688) {
					String felixId = null;
					if (requestType != 257) {
						if (requestType != 258) {
							if (requestType == 261) {
								if (transaction.extraInfo instanceof MConversation) {

									MConversation conversation = (MConversation) transaction.extraInfo;
									String id = conversation.id;
									// A conversation without an id is ignored entirely, so the
									// current conversation and convId stay unchanged.
									if (id == null || id.length() == 0)
										return mResponse;

									// The conversation is set before convId, so both fields hold
									// the new conversation by the time the message is posted.
									setConversation((MConversation) transaction.extraInfo);

									convId = id;

									message = mHandler.obtainMessage(1, requestType, 3);
									mHandler.sendMessage(message);
								}
								return mResponse;
							}
							if (requestType == 262) {
								HashMap data = (HashMap) response.get("data");
								if (data != null && data.get("success") != null) {
									String successMessage = (String) ((HashMap) data.get("success")).get("message");
									message = mHandler.obtainMessage(-1, -162, 0, successMessage);
									mHandler.sendMessage(message);
								}
								message = mHandler.obtainMessage(1, requestType, 3, transaction.requestParam[0]);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 269) {
								// This closes the screen with result code 1015. The same code is
								// used for type 283.
								setResult(1015);
								finish();
								return mResponse;
							}
							if (requestType == 270) {
								message = mHandler.obtainMessage(1, requestType, 3, transaction.extraInfo);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 286 || requestType == 287) {
								message = mHandler.obtainMessage(1, requestType, 3);
								mHandler.sendMessage(message);
								return mResponse;
							}
							if (requestType == 730) {
								String searchString = (String) ((HashMap < String, Object > ) transaction.extraInfo).get("searchString");
								// only refresh when the result still matches what the mention picker is filtering for
								if (messageInput != null && messageInput.getAdapter() != null && ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter != null) {
									CharSequence currentConstraint = ((MentionPickerAdapter) messageInput.getAdapter()).contactFilter.currentConstraint;
									// Results for a search string the picker is no longer
									// filtering on are dropped, so an older query cannot overwrite
									// newer suggestions.
									if (currentConstraint != null && searchString.equalsIgnoreCase(currentConstraint.toString())) {
										message = mHandler.obtainMessage(1, requestType, 3);
										mHandler.sendMessage(message);
									}
								}
								return mResponse;
							}
							if (requestType != 731) {
								switch (requestType) {
									case 281:
									case 282: {
										HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
										message = mHandler.obtainMessage(1, requestType, 3, data);
										mHandler.sendMessage(message);
										return mResponse;
									}
									case 283:
										setResult(1015);
										finish();
										return mResponse;
									default:
										return mResponse;
								}
							}
						}

						// Types 258 and 731 both reach this list handling.
						isAutoPlayEnabled = false;
						HashMap < String, Object > data = (HashMap < String, Object > ) response.get("data");
						ArrayList < EngageMMessage > lst = null;
						if (data != null && data.get("CHAT_MESSAGE_LIST") != null) {
							lst = (ArrayList < EngageMMessage > ) data.get("CHAT_MESSAGE_LIST");
							Objects.toString(lst);
						}
						if (dataStale) {
							// requestParam[3] is the page size. A page of "50" or "10" that
							// returns fewer than 10 messages marks history as exhausted. For
							// example, 7 messages on a "10" request also sets headerbarPending,
							// while 7 on a "50" request does not.
							if (transaction.requestParam[3].equals("50")) {
								if (lst != null && lst.size() < 10) {
									historyExhausted = true;
								}
							} else if (transaction.requestParam[3].equals("10") && (lst != null && lst.size() < 10)) {
								historyExhausted = true;
								headerbarPending = true;
							}
						}

						if (response.containsKey("other_custom_status")) {

							if (conv != null) {
								EngageUser tempColleague = null;
								// The other participant is the first member, unless that member is
								// the signed-in user, in which case it is the second. When that
								// lookup fails, otherUserID is used instead.
								if (conv.members != null && !conv.members.isEmpty() && conv.members.size() >= 2) {
									MMember member = conv.members.get(0);
									if (member.user.id.equals(Engage.felixId)) {
										member = conv.members.get(1);
									}
									MModel u = member.user;
									if (u != null) {
										tempColleague = MAColleaguesCache.getColleague(u.id);
									}
								}

								if (tempColleague == null)
									tempColleague = MAColleaguesCache.getColleague(conv.otherUserID);

								CustomStatusModel customStatusModel = (CustomStatusModel) response.get("other_custom_status");
								if (tempColleague != null) {
									// A missing or invalid status clears any status already stored
									// on the colleague.
									if (customStatusModel != null && customStatusModel.isValidStatus())
										tempColleague.customStatusModel = customStatusModel;
									else {
										// remove the custom status.
										tempColleague.customStatusModel = null;
									}
								}

								message = mHandler.obtainMessage(2, -139, -139, tempColleague);
								mHandler.sendMessage(message);
							}
						}

						// The message list is posted before the -149 message, so the handler
						// processes the list first.
						message = mHandler.obtainMessage(1, requestType, 3, lst);
						mHandler.sendMessage(message);

						message = mHandler.obtainMessage(2, -149, -149);
						mHandler.sendMessage(message);

						return mResponse;
					}

					if (transaction.mResponse.response != null && transaction.mResponse.response.get("data") != null) {
						// Type 257 reaches this point. The new conversation is looked up in the
						// cache by the returned group_id.
						String id = (((HashMap) transaction.mResponse.response.get("data"))).get("group_id").toString();

						setConversation(MAConversationCache.getInstance().getConversationFromMaster(id));

						convId = id;
						// converstaion created. notify activity
						sendFBEventForNewChat();
						if (this.conv != null) {
							if (!this.conv.isGroup) {
								// For one-to-one chats, extraInfo is the other user's id. It links
								// the colleague to the new conversation both in memory and in the
								// following-colleagues table.
								felixId = (String) transaction.extraInfo;

								EngageUser colleague = MAColleaguesCache.getColleague(felixId);
								if (colleague != null) {
									colleague.conversationId = convId;
								}
							}
							message = mHandler.obtainMessage(1, requestType, 3);
							mHandler.sendMessage(message);

							// update table
							try {
								// The database is closed whether the update succeeds or throws,
								// and a close failure is attached to the original error. Any
								// exception is only printed, so the success message has already
								// been posted regardless.
								SQLiteDatabase databas = new DBManager(getApplicationContext()).getWritableDatabase();
								try {
									if (felixId != null)
										FollowingColleaguesTable.updateConverstaionID(databas, felixId, convId);
									databas.close();
								} catch (Throwable throwable) {
									try {
										databas.close();
									} catch (Throwable throwable1) {
										throwable.addSuppressed(throwable1);
									}
									throw throwable;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// If the cache holds no conversation for the returned id, the -149
							// message is posted in place of a success message.
							message = mHandler.obtainMessage(2, -149, -149);
							mHandler.sendMessage(message);
						}
						AnalyticsUtility.sendScreenName("a_coworker_conversation");
						Objects.toString(this.conv);
						return mResponse;
					}
					message = mHandler.obtainMessage(2, -149, -149);
					mHandler.sendMessage(message);
					return mResponse;
				}
			}
			message = mHandler.obtainMessage(1, requestType, 3, "");
			mHandler.sendMessage(message);
		}
		return mResponse;
	}

}
