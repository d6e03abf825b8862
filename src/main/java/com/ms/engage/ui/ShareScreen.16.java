package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.NoteModel;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.SelectProjectDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Screen for composing and sharing a post; results of background requests come back through
 * handleUI on the UI thread, keyed by what and arg1, with arg2 == 4 as the failure flag in most
 * branches.
 */
@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity
		implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

	/**
	 * Every dialog, toast and intent here takes its Context from this reference and casts it, so
	 * it must be set before any message reaches handleUI.
	 */
	public WeakReference activityRef;
	public Project selectedProject;
	public String shareType;
	public MentionMultiAutoCompleteTextView messageInput;
	public TextView hintTextView;
	public AutoCompleteTextView autoCompleteInput;
	public boolean hasBody;
	public MAToolBar headerBar;
	public MentionPickerAdapter mentionPickerAdapter;
	public Post post;
	public AutoCompleteTextView ccAutoCompleteInput;
	public NoteModel noteModel;
	public boolean isEditing;
	public HashTagChooserFragment hashTagChooserFragment;
	public PopupWindow popupWindow;
	public ArrayList attachmentItems = new ArrayList<>();
	public String sharedText = "";
	public boolean isShared = false;
	public boolean isWikiPost;
	public boolean isBlogPost;
	public boolean isIdeaPost;
	public String postId;
	/**
	 * These are boxed Booleans read by unboxing in handleUI, so all three draft flags must be
	 * non-null before a save result arrives, or the check throws a NullPointerException.
	 */
	public Boolean pendingDraftFlag;
	public Boolean draftSaveRequested;
	public Boolean draftContinueRequested;
	public Boolean draftPreviewRequested;
	public String iconName;
	public int iconColor;
	public boolean isScheduled;
	public String ackLabel;
	public boolean isReviewPost;
	public boolean isFeatured;
	public String referenceId;

	@Override
	public void handleUI(Message message) {
		// what == 1 carries request results; what == 2 carries local picker and hashtag events.
		int what = message.what;
		if (what == 1) {
			int arg1 = message.arg1;
			// Codes 340, 680 and 537 share one handler: a post was submitted or saved as a draft.
			if (arg1 != 340 && arg1 != 680 && arg1 != 537) {
				if (arg1 == 112) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
					} else {
						ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "0");
						// Any outcome of request 112 other than arg2 == 4 dismisses the progress
						// dialog and clears the posting state.
						updatePostingState(Boolean.FALSE);
					}
				} else if (arg1 == 386) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
					} else {
						try {
							if (post != null) {
								// The icon is stored as "<class>:#RRGGBB"; masking with 0xffffff
								// drops the alpha byte, so iconColor 0xFF1E88E5 gives "#1E88E5". A
								// null iconName or a lookup error is swallowed, and the screen
								// still closes.
								post.iconProperties = Utility.getIconClass(iconName.split(" ")) + ":"
										+ String.format("#%06X", iconColor & 0xffffff);
							}
						} catch (Exception e) {
						}
						ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
						isActivityPerformed = true;
						finish();
					}
				} else if (arg1 == 566) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
						clearSelectionAndFinish();
					} else {
						if (message.obj != null) {
							HashMap hashMap = (HashMap) message.obj;
							// Concatenating with "" turns a missing description into the text
							// "null", so hasBody is true even then.
							String message_str = "" + (String) hashMap.get("description");
							// The title is only filled when the map has an empty-string key; the
							// description is handled in every case.
							if (hashMap.containsKey("")) {
								String m = "" + (String) hashMap.get("title");
								EditText titleField = (EditText) findViewById(R.id.compose_title);
								titleField.setText(m);
								titleField.setSelection(titleField.length());
								MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleField);
							}
							try {
								// Bodies starting with this React root marker hold embedded media
								// and are rebuilt by restoreMediaFromHtml instead of being parsed
								// as plain HTML.
								if (message_str.startsWith("<div data-reactroot=")) {
									restoreMediaFromHtml(message_str);
								} else {
									messageInput.fromHtml(Utility.decodeTags(message_str));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							messageInput.setRichTextEnabled(true);
							messageInput.setSelection(messageInput.length());
							headerBar.hideProgressLoaderInUI();
							// hasBody has to be set before updateActionButtonState, which relies
							// on it.
							hasBody = !message_str.isEmpty();
							updateActionButtonState();
							updateRemainingChars();
						}
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
				} else if (arg1 == 568) {
					if (message.arg2 == 4) {
						MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1);
						clearSelectionAndFinish();
					} else {
						if (message.obj != null) {
							HashMap hashMap = (HashMap) message.obj;
							String message_str = "" + (String) hashMap.get("description");
							String m = "" + (String) hashMap.get("title");
							EditText titleField = (EditText) findViewById(R.id.compose_title);
							titleField.setText(m);
							titleField.setSelection(titleField.length());
							MAThemeUtil.INSTANCE.setEdittextCursorDrawable(titleField);
							messageInput.fromHtml(Utility.decodeTags(message_str));
							messageInput.setRichTextEnabled(true);
							messageInput.setSelection(messageInput.length());
							headerBar.hideProgressLoaderInUI();
							// This reads attachments from the post field, so this branch needs
							// post to be non-null, unlike the 566 branch.
							setAttachments(this.post.attachments);
							refreshAttachmentViews();
							hasBody = !message_str.isEmpty();
							updateActionButtonState();
						}
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
				} else if (arg1 == 523) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					if (message.arg2 == 3) {
						String msg = "";
						HashMap hashMap = (HashMap) message.obj;
						if (hashMap.containsKey("success")) {
							// A true success value goes straight to submitPost(true); otherwise
							// status decides between a rejection message and an approval prompt.
							if ((Boolean) hashMap.get("success")) {
								submitPost(true);
							} else if (hashMap.containsKey("status")) {
								if (hashMap.containsKey("message")) {
									msg = (String) hashMap.get("message");
								}
								// The status value is cast and compared without a null check, so a
								// status key mapped to null throws here.
								if (((String) hashMap.get("status")).equals("REJECTED")) {
									// Rejected: only show the server message
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder((Context) activityRef.get());
									UiUtility.showThemeAlertDialog(alertDialogBuilder.setMessage(KUtility.INSTANCE.fromHtml(msg))
											.setTitle(KUtility.INSTANCE.getAppName((Context) activityRef.get())).setCancelable(true)
											.setPositiveButton(getString(R.string.ok),
													(dialogInterface, which) -> dialogInterface.dismiss())
											.create(), (Context) activityRef.get(),
											KUtility.INSTANCE.getAppName((Context) activityRef.get()));
								} else {
									// Approval is required before the post can be sent
									final Dialog dialog = new Dialog((Context) activityRef.get());
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									// The dialog can't be cancelled, so the user must pick Send or
									// Cancel.
									dialog.setCancelable(false);
									androidx.compose.ui.platform.s_2.u(dialog.getWindow(), 0);
									dialog.setContentView(R.layout.approve_dialog);
									((TextView) dialog.findViewById(R.id.title))
											.setText(getString(R.string.str_approval_required));
									((TextView) dialog.findViewById(R.id.message))
											.setText(KUtility.INSTANCE.fromHtml(msg));
									((TextView) dialog.findViewById(R.id.positiveBtn))
											.setText(getString(R.string.str_send));
									((TextView) dialog.findViewById(R.id.icon)).setText(getString(R.string.fa_key));
									((TextView) dialog.findViewById(R.id.icon))
											.setTextColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
									((CardView) dialog.findViewById(R.id.btnApproveIt))
											.setCardBackgroundColor(MAThemeUtil.INSTANCE.getThemeColor((Context) activityRef.get()));
									// Send goes to sendApprovalRequest; its result comes back as
									// arg1 524, which closes the screen on success.
									dialog.findViewById(R.id.btnApproveIt)
											.setOnClickListener(v -> sendApprovalRequest(dialog));
									dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
									dialog.show();
								}
							}
						}
					}
				} else if (arg1 == 524) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					if (message.arg2 == 3) {
						MAToast.makeText((Context) activityRef.get(),
								getString(R.string.str_approval_sent_successfully), 0);
						finish();
					}
				} else if (arg1 == 473) {
					// After an acknowledgement of type "M", these flags force direct-message lists
					// to be parsed again.
					if ("M".equals(ackLabel)) {
						FeedsCache.directMessagesParsed = false;
						FeedsCache.isUnreadDirectMessagesParsed = false;
					}
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_recognization), 0);
					finish();
				} else if (arg1 == 514) {
					ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "2");
					MAToast.makeText((Context) activityRef.get(), getString(R.string.str_greeting_sent), 0);
					finish();
				} else if (arg1 == 527) {
					if (message.arg2 == 3) {
						HashMap hashMap = (HashMap) message.obj;
						if (hashMap.containsKey("message")) {
							String msg = (String) hashMap.get("message");
							if (msg != null && !msg.isEmpty()) {
								MAToast.makeText((Context) activityRef.get(), msg, 0);
							}
						}
					}
				} else if (arg1 != 290 && arg1 != 730) {
					if (arg1 == 611) {
						if (mentionPickerAdapter != null) {
							MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
							if (contactFilter != null) {
								// Filtering is turned off before the list is replaced, so the new
								// hashtag results are shown unfiltered.
								contactFilter.isFilteringON = false;
							}
							mentionPickerAdapter.setContactList(
									MentionMultiAutoCompleteTextView.getHashTagModel(Cache.searchHashtagList));
						}
					} else if (arg1 != 539 && arg1 != 759) {
						if (arg1 == 422) {
							if (headerBar != null) {
								headerBar.hideProgressLoaderInUI();
							}
							findViewById(R.id.direct_msg_hint_container).setVisibility(View.GONE);
						} else if (arg1 == 549) {
							onPostDataUpdated();
						} else if (message.arg2 == 679) {
							Fragment fragment = getSupportFragmentManager().findFragmentByTag("ReviewPostHistoryFragment");
							if (fragment != null && fragment instanceof ReviewPostHistoryFragment
									&& fragment.getView() != null) {
								((ReviewPostHistoryFragment) fragment).setData((ArrayList) message.obj);
							}
						} else if (arg1 == 121) {
							Object obj = message.obj;
							if (obj != null && obj instanceof Project) {
								// Updates apply only to the project currently selected; other
								// projects are ignored.
								if (selectedProject != null && ((Project) obj).id.equals(selectedProject.id)) {
									// When the blog or wiki settings panel is visible, the team
									// name lives in that fragment; otherwise it lives in the first
									// chip.
									if (findViewById(R.id.blog_setting_container).getVisibility() == View.VISIBLE) {
										if (getSupportFragmentManager().findFragmentByTag("CreateWikiFragment") != null) {
											CreateWikiFragment wikiFragment = (CreateWikiFragment) getSupportFragmentManager()
													.findFragmentByTag("CreateWikiFragment");
											if (wikiFragment.isVisible()) {
												wikiFragment.updateTeamName((Project) message.obj);
											}
										} else if (getSupportFragmentManager().findFragmentByTag("BlogSettingFragment") != null) {
											BlogSettingFragment blogSettingFragment = (BlogSettingFragment) getSupportFragmentManager()
													.findFragmentByTag("BlogSettingFragment");
											if (blogSettingFragment.isVisible()) {
												blogSettingFragment.updateTeamName((Project) message.obj);
											}
										}
									} else {
										// The first chip holds the project name
										View firstChip = ((ChipGroup) findViewById(R.id.inputChipGroup)).getChildAt(0);
										if (firstChip instanceof Chip) {
											Chip projectChip = (Chip) firstChip;
											// The text is only set when the name differs, so an
											// unchanged name does not reset the chip.
											if (!projectChip.getText().equals(((Project) message.obj).name)) {
												projectChip.setText(((Project) message.obj).name);
											}
										}
									}
								}
							}
						} else if (arg1 == 111) {
							Object obj = message.obj;
							if (obj != null) {
								EngageUser colleague = MAColleaguesCache.getColleague((String) obj);
								if (colleague != null && colleague.name != null) {
									(Cache.selectionMap = new HashMap<>()).put(colleague.id, colleague);
									showSelectedPeople();
									updateRecipientViews();
								}
							}
						}
					} else {
						Fragment wikiFragment = getSupportFragmentManager().findFragmentByTag("CreateWikiFragment");
						Fragment blogFragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
						if (wikiFragment != null && ((CreateWikiFragment) wikiFragment).getAutoComplete() != null
								&& ((CreateWikiFragment) wikiFragment).getAutoComplete().isFocused()) {
							((CreateWikiFragment) wikiFragment).getAdapter().updateSearchResult();
							try {
								if (!((CreateWikiFragment) wikiFragment).getAutoComplete().isPopupShowing()) {
									((CreateWikiFragment) wikiFragment).getAutoComplete().showDropDown();
								}
							} catch (Exception ignored) {
							}
						} else if (blogFragment != null && ((BlogSettingFragment) blogFragment).getAutoComplete() != null) {
							BlogSettingFragment blogSettingFragment = (BlogSettingFragment) blogFragment;
							if (blogSettingFragment.getAutoComplete().isFocused()) {
								blogSettingFragment.getAdapter().updateSearchResult();
								try {
									if (!blogSettingFragment.getAutoComplete().isPopupShowing()) {
										blogSettingFragment.getAutoComplete().showDropDown();
									}
								} catch (Exception ignored) {
								}
							} else {
								// Without focus on the main field, the CC field's results are
								// refreshed.
								TeamPeopleSelector adapter = (TeamPeopleSelector) blogSettingFragment.getCcAutoComplete()
										.getAdapter();
								if (adapter != null) {
									adapter.updateSearchResult();
								}
								try {
									if (!blogSettingFragment.getCcAutoComplete().isPopupShowing()) {
										blogSettingFragment.getCcAutoComplete().showDropDown();
									}
								} catch (Exception ignored) {
								}
							}
						} else if (autoCompleteInput.isFocused() && autoCompleteInput.getAdapter() != null) {
							((TeamPeopleSelector) autoCompleteInput.getAdapter()).updateSearchResult();
							autoCompleteInput.showDropDown();
						} else if (ccAutoCompleteInput.getAdapter() != null) {
							((TeamPeopleSelector) ccAutoCompleteInput.getAdapter()).updateSearchResult();
							ccAutoCompleteInput.showDropDown();
						}
					}
				} else {
					Object obj = message.obj;
					// A true Boolean means the team or people results are for the recipient box;
					// false or null means they are for mentions.
					if (obj != null ? ((Boolean) obj).booleanValue() : false) {
						TeamPeopleSelector adapter = (TeamPeopleSelector) autoCompleteInput.getAdapter();
						if (adapter != null) {
							adapter.updateSearchResult();
						}
						autoCompleteInput.showDropDown();
					} else {
						if (mentionPickerAdapter != null) {
							MentionPickerAdapter.MyFilter contactFilter = mentionPickerAdapter.contactFilter;
							if (contactFilter != null) {
								contactFilter.isFilteringON = false;
							}
							mentionPickerAdapter.setContactList(
									MentionMultiAutoCompleteTextView.getAllMentionModel(
											MAColleaguesCache.searchColleaguesList,
											new Vector<>(MATeamsCache.searchProjectsList), (Context) activityRef.get()));
						}
					}
				}
			} else {
				ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "0");
				if (message.arg2 == 4) {
					if (message.obj != null && !((String) message.obj).isEmpty()) {
						// The toast is posted to the handler to run after the progress dialog is
						// dismissed; an empty error text shows nothing.
						mHandler.post(() -> MAToast.makeText((Context) activityRef.get(), (String) message.obj, 1));
					}
				} else if (!draftContinueRequested && !draftSaveRequested && !draftPreviewRequested) {
					clearSelectionAndFinish();
				} else if (message.obj != null) {
					// The post was saved as a draft; continue with the requested action
					headerBar.hideProgressLoaderInUI();
					this.post = (Post) message.obj;
					// The saved post joins the draft cache, and its id is kept so later actions
					// work on the same server draft.
					Cache.draftPost.add(post);
					postId = this.post.id;
					if (draftPreviewRequested) {
						String url = android.support.v4.media.p_2.t(new StringBuilder("https://").append(Engage.domain)
								.append(".").append(Engage.url).append("/user/posts/"), postId, "/mobile_post_preview");
						Intent intent = new Intent((Context) activityRef.get(), MAWebView.class);
						intent.putExtra("url", url);
						intent.putExtra("title", getString(R.string.view_txt));
						intent.putExtra("showHeaderBar", true);
						isActivityPerformed = true;
						// Request code 2022 marks the return from the preview.
						startActivityForResult(intent, 2022);
					} else if (draftContinueRequested) {
						continueWithDraft();
					} else {
						onDraftSaved();
					}
				}
			}
		} else if (what == 2) {
			int arg1 = message.arg1;
			// 614 and 615 refresh the hashtag chooser, but only while it is visible.
			if (arg1 != 614 && arg1 != 615) {
				if (arg1 == -216) {
					String path = (String) message.obj;
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
					if (path != null) {
						// Featured images must pass the profile upload file check; other files
						// only show a toast.
						if (FileUtility.isFileSupportedToUploadForProfile(path)) {
							if (fragment != null) {
								// Servers that pass isServerVersion15_2 have a publish button
								// inside the fragment; the rest use the toolbar button. It stays
								// disabled until the upload ends.
								if (Utility.isServerVersion15_2((Context) activityRef.get())) {
									((BlogSettingFragment) fragment).disablePublishBtn();
								} else {
									headerBar.getActionBtnTextByTag(R.string.str_publish).setEnabled(false);
								}
								BlogSettingFragment blogSettingFragment = (BlogSettingFragment) fragment;
								blogSettingFragment.setFeaturedImage(path);
								blogSettingFragment.uploadFile(path);
							}
						} else {
							Utility.showHeaderToast((Context) activityRef.get(), getString(R.string.file_not_supported), 0);
						}
					} else if (fragment != null) {
						((BlogSettingFragment) fragment).setEmptyFeaturedImage();
					}
				} else if (arg1 == -217) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("BlogSettingFragment");
					if (fragment != null) {
						((BlogSettingFragment) fragment).setEmptyFeaturedImage();
					}
					// When the image is cleared, publishing is enabled again on whichever button
					// was disabled. If the fragment is missing, the toolbar button is used.
					if (Utility.isServerVersion15_2((Context) activityRef.get()) && fragment != null) {
						((BlogSettingFragment) fragment).enablePublishBtn();
					} else {
						enableView(headerBar.getActionBtnTextByTag(R.string.str_publish));
					}
				}
			} else {
				if (hashTagChooserFragment != null && hashTagChooserFragment.isVisible()) {
					hashTagChooserFragment.setData();
				}
			}
		}
	}

	/**
	 * Returns "" when there are no attachments; otherwise it returns the local path of the first
	 * item.
	 */
	public final String getFirstImagePath() {
		return attachmentItems.isEmpty() ? "" : ((CustomGalleryItem) attachmentItems.get(0)).sdcardPath;
	}

	public final void showProjectPicker(int recipientAction) {
		SelectProjectDialog dialog = new SelectProjectDialog();
		Bundle args = new Bundle();
		args.putInt("action", recipientAction);
		// Limits the picker to teams. The tag "SelectPeopleDialog" is the one the fragment manager
		// uses to find this dialog.
		args.putString("whichTeam", "TEAM");
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
	}
}
