package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFolder;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.model.AwardSubCategoryModel;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import j$.util.Objects;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{
	public WeakReference activityRef;
	public EngageUser selectedUser;
	public RelativeLayout ccLayout;
	public ArrayList selectedUsers;
	public Feed feed;
	public boolean hasSavedDraft;
	public Comment selectedComment;
	public String projectId;
	public AwardSubCategoryModel awardSubCategory;
	public String categoryKey;
	public String felixId;
	public LinearLayout attachmentLayout;
	public MentionMultiAutoCompleteTextView messageInput;
	public boolean isDirectMessage;
	public boolean isProject;
	public Feed feed2;
	public Comment pendingComment;
	public String userName;
	public Bundle extras;
	public Intent intent;
	public MentionPickerAdapter mentionPickerAdapter;
	public RelativeLayout guestInfoLayout;
	public boolean isIdeaPost;
	public final ArrayList selectedItems = new ArrayList<>();
	public final ArrayList galleryItems = new ArrayList<>();
	public String feedId = "";
	public String bundleFeedId = null;
	public String description = "";
	public String draftText = "";
	public String attachmentData = "";
	public Boolean teamMentionFlag;
	public boolean isRestore;
	public String attachmentLink;
	public boolean isSocialAdvocacyEnabled;
	public String customLink;
	public boolean isAiBasedPost;
	public String isAiBasedPostSummary;
	public boolean isNotifyMembersEnabled;
	public String comment;
	public String postType;
	public ArrayList moduleIdList;
	public boolean hasRefreshFolderCalled;
	public final AttachmentManager attachmentHelper;
	public boolean hasChips;
	public boolean isShowFabTransformAnimation;
	public final ActivityResultLauncher attachLauncher;
	public String composeTitle2;
	public String draftSubtitle;
	public final ArrayList attachmentList;
	public int maxCount;
	public final ActivityResultLauncher pickerLauncher;
	public final ArrayList selectedEngageUsers;

	// Configures the compose screen for the share mode passed in the bundle.
	public final void setupFromBundle(Bundle bundle) {
        String feedIdFromIntent, commentId, parentCommentId, data;
        int shareID = bundle.getInt(getString(R.string.share_value));
		SharedPreferences sharedPreferences = PulsePreferencesUtility.INSTANCE.get(this);
		boolean isImportDocumentFlow = sharedPreferences.getBoolean("isImportDocumentFlow", false);
		switch(shareID) {
			case 203:
				String wallFelixId = bundle.getString("felixId");
				felixId = wallFelixId;
				selectedUser = null;
				updateHeader(getString(R.string.write_on_wall_txt), false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				guestInfoLayout.setVisibility(View.GONE);
				findViewById(AppResources.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(AppResources.id.upload_file_layout).setVisibility(View.GONE);
				findViewById(AppResources.id.direct_msg_hint_container).setVisibility(View.GONE);
				messageInput.setTag(R.string.share_on_a_colleagues_wall);
				updateGifLayout(false);
				resetComposeState();
				setupPeopleAutoComplete((AutoCompleteTextView) findViewById(AppResources.id.autoCompleteTextView), true,
						(ChipGroup) findViewById(AppResources.id.inputChipGroup));
				if (wallFelixId != null) {
					findSelectedUser(wallFelixId);
					// The wall owner is added only if not already selected, so repeated setup does
					// not duplicate the chip.
					if (isUserUnselected(selectedUser))
						selectedUsers.add(selectedUser);
				} else {
					// Without a wall owner, the hint asks for a colleague using the configured
					// singular name.
					messageInput.setHint(getString(R.string.str_colleagues_wall_hint) + ConfigurationCache.ColleagueSingularName);
				}
				if (feed2 != null && feed2.feedMessage != null && feed2.feedMessage.length() > 0)
					messageInput.setText(feed2.feedMessage);
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();
				}
				messageInput.setAdapter(mentionPickerAdapter);
				// Once chips are shown, the autocomplete field is hidden and userName is cleared,
				// so the chips alone represent the recipient.
				if (!selectedUsers.isEmpty()) {
					ChipGroup chipGroup = (ChipGroup) findViewById(AppResources.id.inputChipGroup);
					addMentionChips(chipGroup);
					hasChips = true;
					userName = "";
					chipGroup.findViewById(AppResources.id.autoCompleteTextView).setVisibility(View.GONE);
				}
				break;
			case 217:
				feedIdFromIntent = bundle.getString("feedId");
				if (isFeedMissing(feedIdFromIntent)) {
					finish();
					return;
				}
				if (isProject)
					projectId = bundle.getString("projectId");
				data = bundle.getString("data");
				// Only the two entities "&gt;" and "&lt;" are unescaped. For example, "a
				// &lt;b&gt;" becomes "a <b>". Other entities are left unchanged.
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");

				// Category "O" is edited with the poll title, and every other category with the
				// feed title.
				if (feed.category != null && feed.category.equalsIgnoreCase("O"))
					setupEditMode(data, R.string.edit_poll);
				else
					setupEditMode(data, R.string.edit_feed);

				setSingleGalleryItem(feed.gifList);

				// For "GR" and "RC" categories, the footer and GIF picker are hidden while
				// editing.
				if (feed.category != null && (feed.category.equalsIgnoreCase("GR") || feed.category.equalsIgnoreCase("RC"))) {
					findViewById(AppResources.id.footer_inner_layout).setVisibility(View.GONE);
					findViewById(AppResources.id.gif_layout).setVisibility(View.GONE);
				}
				break;
			case 207:
				feedId = bundle.getString("feedId");
				commentId = bundle.getString("commentId");
				// A comment on a missing feed only closes the screen when no commentId was given
				// and the call is not from the reader. Reader flows may have no cached feed and
				// still continue.
				if (commentId == null && isFeedMissing(feedId) && isNotFromReader(bundle, feedId)) {
					finish();
					return;
				}
				// When a commentId is given, the comment must be found under feedId or the screen
				// closes.
				if (commentId != null && isCommentMissing(feedId, commentId)) {
					finish();
					return;
				}

				data = bundle.getString("data");
				updateHeader(getString(R.string.write_comment), false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				findViewById(AppResources.id.direct_msg_hint_container).setVisibility(View.GONE);
				if (extras.getString("docId") != null)
					showFooter();

				if(!Engage.isGuestUser && isIdeaPost) {
					// The guest notice comes from the feed when it has guest users and default or
					// no visibility. Otherwise it comes from the project, looked up first in the
					// team cache and then in the search list.
					if(feed != null && feed.convHasGuestUsers && (feed.prjFeedVisibility == null || feed.prjFeedVisibility.equals("DEFAULT"))) {
						guestInfoLayout.setVisibility(View.VISIBLE);
						findViewById(AppResources.id.guest_layout_divider).setVisibility(View.GONE);
						String teamName = getString(R.string.this_team);

						// Falls back to the generic "this team" text when the name is null or
						// empty.
						if(feed != null && feed.convName != null && !feed.convName.isEmpty())
							teamName = feed.convName;
						TextView messageView = guestInfoLayout.findViewById(AppResources.id.guest_team_info_view);
						messageView.setText(String.format(getString(R.string.str_has_guest_users),teamName));
					} else {

						Project project = MATeamsCache.getProject(projectId);

						if(project == null)
							project = MATeamsCache.getProjectFromSearchList(projectId);

						if(project != null && project.hasGuestUsers) {

							guestInfoLayout.setVisibility(View.VISIBLE);
							findViewById(AppResources.id.guest_layout_divider).setVisibility(View.GONE);
							String teamName = getString(R.string.this_team);
							if(project.name != null && !project.name.isEmpty())
								teamName = project.name;
							TextView messageView = guestInfoLayout.findViewById(AppResources.id.guest_team_info_view);
							messageView.setText(String.format(getString(R.string.str_has_guest_users),teamName));
						} else {
							guestInfoLayout.setVisibility(View.GONE);
						}
					}

				} else {
					guestInfoLayout.setVisibility(View.GONE);
				}

				findViewById(AppResources.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(AppResources.id.upload_file_layout).setVisibility(View.GONE);
				findViewById(AppResources.id.chipGroupParent).setVisibility(View.GONE);
				messageInput.setTag(R.string.post_feed_comment);
				if (feed == null && !extras.getBoolean("fromReader") && selectedComment == null) {
					if (data != null && data.length() > 0) {
						messageInput.setText(data);
						messageInput.setSelection(data.length());
						Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
					} else
						messageInput.setHint(R.string.str_write_comment);
				} else {
					if (selectedComment != null) {
						if (data != null && data.length() > 0) {
							messageInput.setText(data);
							messageInput.setSelection(data.length());
							Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
						} else
							messageInput.setHint(R.string.str_reply_to_all);

						updateHeader(getString(R.string.write_reply), false);
						messageInput.setTag(R.string.reply);
						findViewById(AppResources.id.footer_inner_layout).setVisibility(View.GONE);
						findViewById(AppResources.id.adjust_space).setVisibility(View.GONE);
						resetComposeView();

					} else {
						if (feed != null && feed.category.equals("Q")) {
							updateHeader(getString(R.string.write_response), false);
							messageInput.setTag(R.string.str_respond);
							if (data != null && !data.isEmpty())
								messageInput.setText(data);
							else
								messageInput.setHint(R.string.str_write_response);
							resetComposeView();
						} else if (feed!=null && feed instanceof DirectMessage) {
							if(data!=null && !data.isEmpty()){
								messageInput.setText(data);
								messageInput.setSelection(data.length());
							} else {
								messageInput.setHint(R.string.str_reply_to_all);
							}

						}else {
							resetComposeView();
							if (data != null && !data.isEmpty()) {
								messageInput.setText(data);
								messageInput.setSelection(data.length());
								Utility.linkifyTextView(messageInput, (Context) activityRef.get(), true, false, false, true);
							} else
								messageInput.setHint(R.string.str_write_comment);

						}
						if (feed != null) {
							// Direct messages take their reply order from the configuration cache,
							// while other feeds use the app-wide comment order.
							String orderBy = isDirectMessage?ConfigurationCache.dmRepliesOrder:Engage.commentsOrder;

							if (orderBy.equalsIgnoreCase("NTO")) {
								// With "NTO" ordering the pending comment goes on top of the list.
								// If the first comment is the accepted answer it goes at index 1
								// instead, so the accepted answer stays first. With any other
								// ordering it is appended at the end.
								if (!feed.comments.isEmpty() && feed.comments.get(0).isAcceptedAnswer) {
									feed.comments.add(1, pendingComment);
								} else
									feed.comments.add(0, pendingComment);


							} else
								feed.comments.add(pendingComment);
							feedId = feed.feedId;
						}
					}
				}

				if (extras.getBoolean("fromReader")) {
					// In reader flows the pending comment is also kept in the temporary comment
					// list. This is the list the reply case later falls back to when no feed is
					// found.
					Cache.tempCommentList.add(pendingComment);
				}
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();

					// Team mentions are turned off only for a cached team marked secret. An
					// unknown team or a public team keeps them on. Feeds without a convId keep
					// whatever flag updateMentionPickerFlag set.
					if (feed != null && feed.convId != null && !feed.convId.isEmpty()){
						Project project = MATeamsCache.getProject(feed.convId);
						if(project != null) {
							if(project.isSecret)
								mentionPickerAdapter.setTeamMentionFlag(false);
							else
								mentionPickerAdapter.setTeamMentionFlag(true);
						} else
							mentionPickerAdapter.setTeamMentionFlag(true);

					}
				}

				messageInput.setAdapter(mentionPickerAdapter);
				break;
			case 218:
				bundleFeedId = bundle.getString("feedId");
				commentId = bundle.getString("commentId");
				parentCommentId = bundle.getString("parentCommentId");
				if (parentCommentId != null) {
					// A reply is looked up through its parent: first the cached feed, then the
					// temporary feed, then the temporary comment list. It is read from the
					// parent's child list.
					feed = FeedsCache.getInstance().getFeed(bundleFeedId);
					if (feed == null)
						feed = FeedsCache.tempFeed;
					Comment parentComment;
					if (feed != null)
						parentComment = feed.getComment(parentCommentId);
					else
						parentComment = (Comment) Cache.tempCommentList.getElement(parentCommentId);
					if (parentComment != null)
						selectedComment = (Comment) parentComment.childCommentList.getElement(commentId);
					Objects.toString(feed);
					Objects.toString(selectedComment);
					// A reply that cannot be found closes the screen unless the call comes from
					// the reader.
					if (selectedComment == null && isNotFromReader(bundle, bundleFeedId)) {
						finish();
						return;
					}
				} else if (isCommentMissing(bundleFeedId, commentId) && isNotFromReader(bundle, bundleFeedId)) {
					finish();
					return;
				}
				setupRichTextBar(sharedPreferences);
				data = bundle.getString("data");
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				if (selectedComment != null) {
					// A parentID other than null or "-1" marks a reply. Otherwise commentType 1 is
					// edited as an answer, and anything else as a plain comment.
					if (selectedComment.parentID != null && !selectedComment.parentID.equals("-1")) {
						setupEditMode(data, R.string.edit_reply);
					} else if (selectedComment.commentType == 1)
						setupEditMode(data, R.string.edit_answer);
					else
						setupEditMode(data, R.string.edit_comment);
					// Only runs when a comment was resolved. If the lookup failed in a reader
					// flow, the screen stays open without edit mode.
					setSingleGalleryItem(selectedComment.gifList);
				}
				break;
			case 224:
				feedIdFromIntent = bundle.getString("feedId");
				if (isFeedMissing(feedIdFromIntent)) {
					finish();
					return;
				}
				data = bundle.getString("data");
				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				setupReplyMode(data);
				break;
			case 229:
				if(isFeedMissing(bundle.getString("feedId"))) {
					finish();
					return;
				}
				data = bundle.getString("data");

				if (data != null && (data.contains("&gt;") || data.contains("&lt;")))
					data = data.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
				setupReplyMode(data);
				break;
			case 213:
				updateHeader("Doc Comment", false);
				attachmentLayout.setVisibility(View.GONE);
				ccLayout.setVisibility(View.GONE);
				guestInfoLayout.setVisibility(View.GONE);
				findViewById(AppResources.id.direct_msg_hint_container).setVisibility(View.GONE);
				findViewById(AppResources.id.compose_layout).setVisibility(View.VISIBLE);
				findViewById(AppResources.id.upload_file_layout).setVisibility(View.GONE);
				messageInput.setTag(R.string.str_write_comment);
				messageInput.setHint(R.string.str_write_comment);
				if (mentionPickerAdapter != null) {
					updateMentionPickerFlag();
				}
				messageInput.setAdapter(mentionPickerAdapter);
				findViewById(AppResources.id.chipGroupParent).setVisibility(View.GONE);
				break;
                case 230:
                    // In the import flow, the target folder is the first upload folder under the
                    // root "0" that is either CLOUD-related or named My Drive or Network Drive.
                    // The list order decides which one wins. If none match, description and
                    // draftText keep their previous values.
                    if(isImportDocumentFlow) {
                        MFolder folder = (MFolder) DocsCache.masterDocsList.get("0");
                        if(folder != null) {
                            if(folder.uploadFolders != null && folder.uploadFolders.size() > 0) {
                                for(MFolder tFolder : folder.uploadFolders) {
                                    if(tFolder.folderRel.equals("CLOUD")) {
                                        description = tFolder.name;
                                        draftText=tFolder.id;
                                        break;
                                    } else if(tFolder.name.equalsIgnoreCase("My Drive")) {
                                        draftText=tFolder.id;
                                        description="My Drive";
                                        break;
                                    } else if(tFolder.name.equalsIgnoreCase("Network Drive")) {
                                        draftText=tFolder.id;
                                        description="Network Drive";
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // An explicit folderId in the bundle takes priority and is also stored in
                        // attachmentData. Otherwise the last upload folder is used.
                        if(bundle.get("folderId") != null) {
                            draftText = bundle.getString("folderId", "");
                            attachmentData = draftText;
                            description = bundle.getString("docFolderPath", "");
                        } else {
                            // A last upload folder of "0" means the root, so the same
                            // default-folder search as the import flow is used. Any other id is
                            // used directly, with its name shown only if it is in the docs cache.
                            if(com.ms.engage.Cache.Cache.lastUploadFolderId.equals("0")) {
                                MFolder tempFolder = (MFolder) DocsCache.masterDocsList.get("0");
                                if(tempFolder != null) {
                                    if(tempFolder.uploadFolders != null && tempFolder.uploadFolders.size() > 0) {
                                        for(MFolder folder : tempFolder.uploadFolders) {
                                            if(folder.folderRel.equals("CLOUD")) {
                                                description = folder.name;
                                                draftText = folder.id;
                                                break;
                                            } else {
                                                if(folder.name.equalsIgnoreCase("My Drive")) {
                                                    draftText = folder.id;
                                                    description = "My Drive";
                                                    break;
                                                } else if(folder.name.equalsIgnoreCase("Network Drive")) {
                                                    draftText = folder.id;
                                                    description = "Network Drive";
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                draftText = com.ms.engage.Cache.Cache.lastUploadFolderId;
                                AdvancedDocument currentFolder = (MFolder) DocsCache.masterDocsList.get(com.ms.engage.Cache.Cache.lastUploadFolderId);
                                if(currentFolder != null) {
                                    description = currentFolder.name;
                                }
                            }
                            // attachmentData is "0" whenever no folderId came in the bundle.
                            attachmentData = "0";
                        }
                    }

                    if(bundle.get("captured_list") != null) {
                        // Only the first captured item is attached. The list is assumed non-empty
                        // whenever the key is present.
                        ArrayList<CustomGalleryItem> galleryItems = (ArrayList<CustomGalleryItem>) bundle.get("captured_list");
                        addAttachmentItem(galleryItems.get(0));
                    }
                    updateHeader(getString(R.string.str_upload_file_headername), false);
                    attachmentLayout.setVisibility(View.GONE);
                    guestInfoLayout.setVisibility(View.GONE);
                    findViewById(AppResources.id.direct_msg_hint_container).setVisibility(View.GONE);
                    findViewById(AppResources.id.compose_layout).setVisibility(View.VISIBLE);
                    messageInput.setHint("Enter description");
                    findViewById(AppResources.id.upload_file_layout).setVisibility(View.VISIBLE);
                    findViewById(AppResources.id.select_folder).setOnClickListener((View.OnClickListener)activityRef.get());
                    messageInput.setTag(R.string.actionbar_upload);
                    findViewById(AppResources.id.select_folder).setTag("Description");
                    refreshFolderHint();
					if(mentionPickerAdapter != null) {
						updateMentionPickerFlag();
					}
					// Mentions are disabled for upload descriptions by clearing the adapter, even
					// after the flag update above.
					messageInput.setAdapter(null);
				break;
		}

    }

	public final void populateExtraProperties() {
		// Rebuilt from scratch on each call, so no keys remain from an earlier call.
		feed2.extraPropertiesMap = new LinkedHashMap<>();
		// Boolean flags are stored as "true"/"false" strings, except isAiBasedPost, which uses
		// "Y"/"N".
		feed2.extraPropertiesMap.put("isSocialAdvocacyEnabled",""+isSocialAdvocacyEnabled);
		if(isSocialAdvocacyEnabled){
			feed2.extraPropertiesMap.put("customLink", customLink);
			// A non-empty custom link marks the share as "custom_url". A null or empty link marks
			// it as "post", while the customLink key is still written.
			if (customLink != null && !customLink.isEmpty()) {
				feed2.extraPropertiesMap.put("social_advocacy_type", "custom_url");
			}else {
				feed2.extraPropertiesMap.put("social_advocacy_type", "post");
			}
		}
		feed2.extraPropertiesMap.put("isAiBasedPost",isAiBasedPost?"Y":"N");
		feed2.extraPropertiesMap.put("isAiBasedPostSummary",isAiBasedPostSummary);
		feed2.extraPropertiesMap.put("isNotifyMembersEnabled",""+isNotifyMembersEnabled);
		feed2.extraPropertiesMap.put("comment",comment);
	}

	/**
	 * Replaces the whole selection. A null or empty list clears all items but still shows the
	 * attachment area.
	 */
	public final void setAttachments(ArrayList attachmentsList) {
		selectedItems.clear();
        if(attachmentsList !=null&&attachmentsList.size()>0){
            for (Object object : attachmentsList) {
                Attachment attachment = (Attachment) object;
                File file = new File(attachment.url, attachment.name);
                CustomGalleryItem item = new CustomGalleryItem();
                // Each attachment is marked with status 1 when it is turned into a selected
                // gallery item.
                attachment.status = 1;
                item.id = attachment.id;
                item.fileName = attachment.name;
                item.fileSize = String.valueOf(attachment.size);
                item.sdcardPath = attachment.url;
                item.mimeType = FileUtility.getMimeType(file.getAbsolutePath());
                item.updatedAt = attachment.attachmentDownloadedTime;
                item.isSeleted = true;
                item.attachmemt = attachment;
                selectedItems.add(item);
            }
        }

		findViewById(AppResources.id.share_attachment_item).setVisibility(View.VISIBLE);
		// galleryItems is kept as a copy of selectedItems before the attachment views are
		// refreshed.
		galleryItems.clear();
		galleryItems.addAll(selectedItems);
		updateAttachments(galleryItems);


	}

    /**
     * Returns null when no fragment with that tag is currently attached.
     */
    public final PollSettingFragment getPollSettingFragment(){
        return (PollSettingFragment) getSupportFragmentManager().findFragmentByTag("PollSettingFragment");
    }
}
