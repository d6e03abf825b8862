package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.Project;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import android.support.v4.media.p_2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack {

    public final AttachmentManager attachmentHelper;
    public final ArrayList<CustomGalleryItem> selectedItems = new ArrayList<>();
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList<CustomGalleryItem> galleryItems = new ArrayList<>();
    public String feedId = "";
    public String commentId = "";

    public MentionMultiAutoCompleteTextView messageInput;
    public WeakReference activityRef;
    public boolean isCharLimitEnforced;
    public boolean isAlertPost2 = false;
    public boolean isAwardPending;
    public String postId;
    public boolean isLongPostAllowed;
    public Boolean isBlogSettingOpen;
    public Boolean hasPendingSchedule;
    public Boolean isAckOptional;
    public Boolean isAllSharePending;
    public boolean fromTemplateAttachment;

    public Project selectedProject;
    public Comment comment;
    public AlertDialog alertDialog;
    public final ArrayList<CustomGalleryItem> selectedPeople2 = new ArrayList<>();
    public final ArrayList<CustomGalleryItem> selectedProjects = new ArrayList<>();
    public boolean isHeaderTeamSelected;
    public boolean shareFlag;
    public boolean postFlag;
    public boolean screenFlag;
    public boolean isAlertPost;
    public SeekBar seekBar;
    public boolean dialogFlag;
    public boolean isTeamSelected;
    public ArrayList projectIds;

    /**
     * With isAlertPost2 set, the header team choice decides the target; otherwise isTeamSelected
     * does. isBlogSettingOpen, hasPendingSchedule, isAckOptional and isAllSharePending are boxed
     * Booleans, so they must be non-null here or unboxing throws.
     */
    public final void submitShare(final String postId2ForAlert) {
        if (isAlertPost2) {
            // A team is chosen but none picked: show the settings instead of posting, clear the
            // pending flags and stop.
            if (isHeaderTeamSelected && selectedProject == null) {
                if (!isBlogSettingOpen) {
                    showBlogSettings();
                }

                if (hasPendingSchedule)
                    hasPendingSchedule = false;
                if (isAckOptional)
                    isAckOptional = false;
                if (isAllSharePending)
                    isAllSharePending = false;
                return;
            }

            // Copied so that later steps such as submitShareContent see the header's team choice.
            isTeamSelected = isHeaderTeamSelected;
            // Only an alert post with long posts allowed and no char limit or pending award goes
            // to the summary; any of the three flags otherwise sends the post at once.
            if (!isCharLimitEnforced && !isAwardPending && isAlertPost && isLongPostAllowed) {
                showPostSummary(isHeaderTeamSelected);
            } else if (isCharLimitEnforced || isAwardPending || isAlertPost) {
                sendPost(postId2ForAlert, isHeaderTeamSelected);
            } else {
                showPostSummary(isHeaderTeamSelected);
            }
        } else {
            // itemId can only be share_with_team or to_all_my_followers, so the to_everyone test
            // below never decides the branch on its own.
            final int itemId = isTeamSelected ? R.string.share_with_team : R.string.to_all_my_followers;

            if (itemId == R.string.share_with_team) {
                if (selectedProject != null) {
                    showPostSummary(true);
                } else {
                    // The toast is shown, but the pending flags below are still cleared.
                    Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
                }
                // These flags are reset whether or not a team was picked, so a later submit starts
                // clean.
                if (hasPendingSchedule)
                    hasPendingSchedule = false;

                if (isAllSharePending)
                    isAllSharePending = false;
                if (isAckOptional)
                    isAckOptional = false;

            } else if (itemId == R.string.to_everyone || itemId == R.string.to_all_my_followers) {
                // Non-team shares send at once under the same three flags; the team argument is
                // always false here.
                if (isCharLimitEnforced || isAwardPending || isAlertPost) {
                    sendPost(postId2ForAlert, false);
                } else {
                    showPostSummary(isTeamSelected);
                }
            }
        }
    }

    /**
     * This functions handles the case when the attached files are selected or removed
     */
    public final void handleUpdatedAttachments(final Intent intent) {

        final ArrayList<CustomGalleryItem> imageUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> mediaUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> audioUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> fileUploadList = new ArrayList<>();

        final ArrayList<CustomGalleryItem> mediaUploadListFinal = new ArrayList<>();
        final ArrayList<CustomGalleryItem> uploadListTemp = new ArrayList<>();
        final ArrayList<CustomGalleryItem> removedItems = new ArrayList<>();

        @SuppressWarnings("unchecked") final ArrayList<CustomGalleryItem> updatedCloudFileList = (ArrayList<CustomGalleryItem>) intent.getSerializableExtra("updated_list");
        // Prefixing "" turns a missing extra into "null", which matches none of the branches
        // below.
        final String mimeType = "" + intent.getStringExtra("mimetype");

        boolean fileArrayUpdated = false;
        String msg = "";
        String fileSizeMsg = "";
        // For template attachments the existing items are appended to the incoming list so they
        // stay in the result.
        if (fromTemplateAttachment && updatedCloudFileList != null)
            updatedCloudFileList.addAll(selectedPeople2);

        final int videoFileLimit = FileUtility.getVideoFileLimit();
        // Sorts current items into per-type lists; any oversized item is left out of every list,
        // which drops it from selectedPeople2 below, and one limit dialog is shown.
        if (!mimeType.equalsIgnoreCase("image/video") && selectedPeople2.size() > 0) {
            for (final CustomGalleryItem item : selectedPeople2) {

                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoFileLimit)) {
                    fileArrayUpdated = true;
                } else if (FileUtility.checkForFileSize(item.fileSize, 200)) {
                    fileArrayUpdated = true;
                } else if (item.mimeType.startsWith("video")) {
                    mediaUploadList.add(item);
                } else if (item.mimeType.startsWith("image")) {
                    imageUploadList.add(item);
                } else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
                    audioUploadList.add(item);
                } else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
                    fileUploadList.add(item);
                }
            }
            if (fileArrayUpdated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoFileLimit, "", null);
        }
        // "image/video" is a mixed pick: new entries are added to selectedProjects, and nothing is
        // removed or rebuilt in selectedPeople2.
        if (mimeType.equalsIgnoreCase("image/video")) {
            //video
            final int videoLimit = FileUtility.getVideoFileLimit();
            boolean updated = false;
            // updatedCloudFileList must be non-null in every branch below, or the loop throws.
            for (final CustomGalleryItem item : updatedCloudFileList) {
                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
                    updated = true;
                } else {
                    //set attachment object
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    boolean isPreSelected = false;
                    // Items are matched on sdcardPath ignoring case so an item picked again is not
                    // added twice.
                    for (final CustomGalleryItem preSelectedItem : selectedProjects) {
                        if (preSelectedItem.sdcardPath.equalsIgnoreCase(item.sdcardPath)) {
                            isPreSelected = true;
                            break;
                        }
                    }
                    if (!isPreSelected)
                        mediaUploadListFinal.add(item);

                    try {
                        // The 2 ms pause makes the next appendCurrentTimeMillis call give a new
                        // value, so each attachment gets a distinct time-based key.
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (updated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoLimit, "", null);
        } else if (mimeType.startsWith("video")) {
            //video
            boolean updated = false;
            // The old list is kept in uploadListTemp so removed items can be found by id after the
            // new list is built.
            uploadListTemp.addAll(mediaUploadList);
            mediaUploadList.clear();
            final int videoLimit = FileUtility.getVideoFileLimit();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                if (item.mimeType.startsWith("video") && FileUtility.checkForFileSize(item.fileSize, videoLimit)) {
                    updated = true;
                } else {
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    mediaUploadList.add(item);
                    try {
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (updated)
                KUtility.INSTANCE.showFileLimitDialog((Context) activityRef.get(), videoLimit, "", null);

            // If every video was over the limit, stop here and leave the current attachments as
            // they are.
            if (mediaUploadList.isEmpty())
                return;
        } else if (mimeType.startsWith("image")) {
            //images
            uploadListTemp.addAll(imageUploadList);
            imageUploadList.clear();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                // Captured images go to selectedProjects rather than the image list, so they are
                // not part of the removal check.
                if (item.isCaptured)
                    selectedProjects.add(item);
                else
                    imageUploadList.add(item);
                try {
                    Thread.sleep(2);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
            uploadListTemp.addAll(audioUploadList);
            audioUploadList.clear();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                audioUploadList.add(item);
                try {
                    Thread.sleep(2);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mimeType.startsWith("file") || mimeType.startsWith("text")) {
            //files
            boolean fileLimitReached = false;
            boolean videoLimitReached = false;
            uploadListTemp.addAll(fileUploadList);
            fileUploadList.clear();
            final StringBuilder buffer = new StringBuilder();
            final StringBuilder videoNames = new StringBuilder();
            for (final CustomGalleryItem item : updatedCloudFileList) {
                // Videos picked as files are checked against the fixed 200 limit; other files use
                // checkForFileSize's own default.
                if (FileUtility.isVideo(FileUtility.getFileExtention(item.sdcardPath))) {
                    if (FileUtility.checkForFileSize(item.fileSize, 200)) {
                        videoLimitReached = true;
                        // Names are joined with a trailing comma that the message code below trims
                        // with length() - 1.
                        videoNames.append(item.fileName).append(",");
                    } else {
                        item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                        fileUploadList.add(item);
                        try {
                            Thread.sleep(2);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (FileUtility.checkForFileSize(item.fileSize)) {
                    fileLimitReached = true;
                    buffer.append(item.fileName).append(",");
                } else {
                    item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
                    fileUploadList.add(item);
                    try {
                        Thread.sleep(2);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (fileLimitReached || videoLimitReached) {
                msg = "";
                fileSizeMsg = "";
                if (videoLimitReached) {
                    msg = videoNames.substring(0, videoNames.length() - 1) + " " + String.format(getString(R.string.error_in_uploading_video_file), "200") + "\n";
                }

                if (fileLimitReached) {
                    fileSizeMsg = buffer.substring(0, buffer.length() - 1) + " " + getString(R.string.error_in_uploading_large_file);
                }
                // Both messages go to mHandler in one message with what = -1; the dialog is shown
                // there, not on this call.
                Message message = mHandler.obtainMessage(-1, 1, 1, p_2.l(msg, fileSizeMsg));
                mHandler.sendMessage(message);
            }

            // If nothing in this category passed the limits, return before any list is changed.
            if (fileUploadList.isEmpty())
                return;
        }

        // To find removed items
        if (mimeType.equalsIgnoreCase("image/video")) {
            if (mediaUploadListFinal.size() > 0)
                selectedProjects.addAll(mediaUploadListFinal);
        } else {
            ArrayList<CustomGalleryItem> currentList = null;
            if (mimeType.startsWith("video")) {
                currentList = mediaUploadList;
            } else if (mimeType.startsWith("image")) {
                currentList = imageUploadList;
            } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
                currentList = audioUploadList;
            } else if (mimeType.startsWith("file") || mimeType.startsWith("text")) {
                currentList = fileUploadList;
            }
            if (currentList != null) {
                for (final CustomGalleryItem item : uploadListTemp) {
                    boolean isItemExists = false;
                    for (final CustomGalleryItem uploadItem : currentList) {
                        // Items that remain keep their old attachment object, so a re-selected
                        // item is not treated as new; items missing by id are queued for removal.
                        if (item.id.equals(uploadItem.id)) {
                            isItemExists = true;
                            uploadItem.attachmemt = item.attachmemt;
                            break;
                        }
                    }
                    if (!isItemExists)
                        removedItems.add(item);
                }
            }
            // Rebuilt in the fixed order video, image, audio, file, before the time sort below.
            selectedPeople2.clear();
            if (mediaUploadList.size() > 0)
                selectedPeople2.addAll(mediaUploadList);
            if (imageUploadList.size() > 0)
                selectedPeople2.addAll(imageUploadList);
            if (audioUploadList.size() > 0)
                selectedPeople2.addAll(audioUploadList);
            if (fileUploadList.size() > 0)
                selectedPeople2.addAll(fileUploadList);
        }

        //Sort list based on latest date updated
        final ArrayList<CustomGalleryItem> temp = new ArrayList<>();
        if (selectedProjects.size() > 0)
            temp.addAll(selectedProjects);
        if (selectedItems.size() > 0)
            temp.addAll(selectedItems);
        temp.addAll(selectedPeople2);

        // The sort sets the display order; the order of adding to temp only matters for equal
        // times.
        Cache.getInstance().sortListByUpdatedTime(temp);

        galleryItems.clear();
        galleryItems.addAll(temp);
        if (mimeType.equalsIgnoreCase("image/video")) {
            updateAttachments(selectedProjects);
        } else if (mimeType.startsWith("video")) {
            updateAttachments(mediaUploadList);
        } else if (mimeType.startsWith("image")) {
            updateAttachments(imageUploadList);
        } else if (mimeType.startsWith("audio") || mimeType.startsWith("application")) {
            updateAttachments(audioUploadList);
        } else if (mimeType.startsWith("file")) {
            updateAttachments(fileUploadList);
        }

        // Set before removal, so the count already leaves out removed items.
        Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
        //handling of removal functionality
        if (removedItems.size() > 0) {
            removeAttachments(removedItems);
        }
    }

    public final void submitShareContent() {
        final String description = UiUtility.getTextFromSpan(messageInput.getText());

        // Team posts need at least one project id; a null or empty projectIds shows a toast and
        // sends nothing.
        if (isTeamSelected) {
            if (projectIds != null && !projectIds.isEmpty()) {
                sendPollFeed(description, true);
            } else {
                Utility.showMandatoryFieldToast((Context) activityRef.get(), getString(R.string.str_plz_select_team));
            }
        } else {
            sendPollFeed(description, false);
        }
    }

    /**
     * Adds one item to selectedProjects, keeping the grouping video, image, audio, file; any other
     * type except "dummy" goes in the file group.
     */
    public final void addAttachmentItem(final CustomGalleryItem item) {

        final ArrayList<CustomGalleryItem> imageUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> mediaUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> audioUploadList = new ArrayList<>();
        final ArrayList<CustomGalleryItem> fileUploadList = new ArrayList<>();

        // The equalsIgnoreCase checks also catch bare type names written in another case, which
        // startsWith would miss.
        if (!selectedProjects.isEmpty()) {
            for (final CustomGalleryItem galleryItem : selectedProjects) {
                if (galleryItem.mimeType.startsWith("video") || galleryItem.mimeType.equalsIgnoreCase("video")) {
                    mediaUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("image") || galleryItem.mimeType.equalsIgnoreCase("image")) {
                    imageUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("audio") || galleryItem.mimeType.equalsIgnoreCase("audio") || galleryItem.mimeType.startsWith("application")) {
                    audioUploadList.add(galleryItem);
                } else if (galleryItem.mimeType.startsWith("file") || galleryItem.mimeType.equalsIgnoreCase("file") || galleryItem.mimeType.startsWith("text") || galleryItem.mimeType.equalsIgnoreCase("text")) {
                    fileUploadList.add(galleryItem);
                }
            }
        }

        if (item.mimeType.startsWith("video")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            mediaUploadList.add(item);
        } else if (item.mimeType.startsWith("image")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            imageUploadList.add(item);
        } else if (item.mimeType.startsWith("audio") || item.mimeType.startsWith("application")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            audioUploadList.add(item);
        } else if (item.mimeType.startsWith("file") || item.mimeType.startsWith("text")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            fileUploadList.add(item);
        } else if (!item.mimeType.equalsIgnoreCase("dummy")) {
            item.attachmemt = Utility.getAttachment(item, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), commentId, feedId);
            fileUploadList.add(item);
        }
        // Cleared and refilled so selectedProjects stays grouped by type.
        selectedProjects.clear();

        if (!mediaUploadList.isEmpty()) {
            selectedProjects.addAll(mediaUploadList);
        }
        if (!imageUploadList.isEmpty()) {
            selectedProjects.addAll(imageUploadList);
        }
        if (!audioUploadList.isEmpty()) {
            selectedProjects.addAll(audioUploadList);
        }
        if (!fileUploadList.isEmpty()) {
            selectedProjects.addAll(fileUploadList);
        }
        //Sort list based on latest date updated
        final ArrayList<CustomGalleryItem> temp = new ArrayList<>();
        if (selectedPeople2.size() > 0)
            temp.addAll(selectedPeople2);
        if (selectedItems.size() > 0)
            temp.addAll(selectedItems);
        temp.addAll(selectedProjects);
        Cache.getInstance().sortListByUpdatedTime(temp);
        galleryItems.clear();
        galleryItems.addAll(temp);

        Cache.SELECTED_ATTACHMENT_COUNT = galleryItems.size();
        // Only local files still need to be picked up for upload
        if (item.attachmemt.url.startsWith("http")) {
            return;
        }
        addPickedItem(item);
    }
}
