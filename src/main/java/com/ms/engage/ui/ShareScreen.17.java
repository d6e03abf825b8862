package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import com.google.android.material.chip.ChipGroup;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.AppResources;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint ("InflateParams")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, IPushNotifier, IFileUploadListener, SelectPeopleCallBack, SelectProjectCallBack
{
    public MentionMultiAutoCompleteTextView messageInput;
    public String postType;
    public PopupWindow popupWindow;
    public Comment pendingComment;
    public Feed feed;
    public boolean isDraftWiki;
    public LinearLayout attachmentLayout;
    public ArrayList attachmentItems = new ArrayList<>();
    public final ArrayList galleryItems = new ArrayList<>();
    public String feedId = "";
    public String description = "";
    public EngageUser selectedUser;
    public String pendingHeading;
    public String templatename;
    public int feedType;
    public ArrayList ccTeamIds;
    public Boolean teamMentionFlag;
    public ImageView iconView;
    public WeakReference activityRef;
    public MentionPickerAdapter mentionPickerAdapter;
    public RelativeLayout guestInfoLayout;
    public boolean hasPendingSave;
    public final Handler uiHandler;
    public TextView ccEmptyText;
    public HashTagChooserFragment hashTagFragment;
    public final Vector pendingUploads;
    public int extraReviewData;
    public final ActivityResultLauncher pickerLauncher;
    public final ArrayList selectedProjects = new ArrayList<>();
    public final ArrayList selectedPeople;

    // Switches the compose screen into reply mode for the current feed. It clears any chosen user
    // and the shared compose selection, and adds pendingComment to the feed's comments, so calling
    // it twice adds the comment twice.
    public final void setupReplyMode(String str) {
        this.selectedUser = null;
        Cache.selectedComposeUsers.clear();
        updateTeamMentionFlag();
        updateHeader(getString(R.string.write_reply), false);
        this.attachmentLayout.setVisibility(View.GONE);
        this.guestInfoLayout.setVisibility(View.GONE);
        // -1 means no review context. Any other value shows the review info bar; 2 picks the
        // review-complete message, and other values use the request-change tooltip.
        if (this.extraReviewData != -1) {
            this.guestInfoLayout.setVisibility(View.VISIBLE);
            this.guestInfoLayout.setBackgroundColor(ContextCompat.getColor((Context) this.activityRef.get(), AppResources.color.post_review_info_bg));
            this.guestInfoLayout.findViewById(AppResources.ViewIds.guest_team_info_icon).setVisibility(View.GONE);
            String string = getString(R.string.str_request_change_tooltip);
            if (this.extraReviewData == 2) {
                string = getString(R.string.str_review_complete_info_msg);
            }
            TextView textView = (TextView) this.guestInfoLayout.findViewById(AppResources.ViewIds.guest_team_info_view);
            textView.setTextColor(ContextCompat.getColor((Context) this.activityRef.get(), AppResources.color.black));
            ( (TextView) this.guestInfoLayout.findViewById(AppResources.ViewIds.guest_team_info_view)).setText(string);
            ( (TextView) this.guestInfoLayout.findViewById(AppResources.ViewIds.guest_team_info_view)).setCompoundDrawables(null, null, null, null);
        }
        this.postType = "";
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(AppResources.ViewIds.autoCompleteTextView);
        setupPeopleAutoComplete(autoCompleteTextView, true, (ChipGroup) findViewById(AppResources.ViewIds.inputChipGroup));
        updateGifLayout(false);
        findViewById(AppResources.ViewIds.direct_msg_hint_container).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.compose_layout).setVisibility(View.VISIBLE);
        findViewById(AppResources.ViewIds.upload_file_layout).setVisibility(View.GONE);
        this.messageInput.setTag(Integer.valueOf(R.string.post_feed_reply));
        // Feed type 229 keeps the recipient chip picker and plus icon visible and hides the
        // footer. For other types the chips stay hidden.
        if (this.feedType == 229) {
            findViewById(AppResources.ViewIds.footer_layout).setVisibility(View.GONE);
            findViewById(AppResources.ViewIds.plus_icon).setOnClickListener((View.OnClickListener) this.activityRef.get());
            if (autoCompleteTextView != null) {
                autoCompleteTextView.setHint(R.string.select_colleague);
            }
        }
        // With the "NTO" order the pending reply goes first in the comment list, otherwise it is
        // appended last, so the list matches the order replies are shown in.
        if (ConfigurationCache.dmRepliesOrder.equalsIgnoreCase("NTO")) {
            this.feed.comments.add(0, this.pendingComment);
        }
        else {
            this.feed.comments.add(this.pendingComment);
        }
        this.feedId = this.feed.feedId;
        // This casts the feed to DirectMessage without a check, so reply mode assumes the current
        // feed is a direct message; any other Feed type throws here.
        if (((DirectMessage) this.feed).toUsers != null && ((DirectMessage) this.feed).toUsers.size() > 0) {
            this.pendingUploads.addAll(((DirectMessage) this.feed).toUsers);
        }
        if (this.mentionPickerAdapter != null) {
            updateMentionPickerFlag();
        }
        // Clearing the adapter turns off mention suggestions on the input while replying.
        this.messageInput.setAdapter(null);
        if (this.feedType == 229) {
            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.VISIBLE);
            findViewById(AppResources.ViewIds.plus_icon).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(AppResources.ViewIds.chipGroupParent).setVisibility(View.GONE);
        }
        setupComposeTextWatchers();
        // Given text is put in with the cursor at its end; a null or empty string shows the
        // reply-to-all hint instead.
        if (str != null && str.length() > 0) {
            this.messageInput.setText(str);
            this.messageInput.setSelection(str.length());
        }
        else {
            this.messageInput.setHint(R.string.str_reply_to_all);
        }
        // In review mode this hint replaces whichever hint or text choice was made above.
        if (this.extraReviewData != -1) {
            this.messageInput.setHint(R.string.enter_your_msg_here);
        }
    }

    // Throws if ccTeamIds was never assigned.
    public final boolean hasSelectedRecipients() {
        ArrayList arrayList = ccTeamIds;
        return !arrayList.isEmpty();
    }

    // Rebuilds the editor from saved HTML. Media rows become gallery or attachment items and get
    // their hidden-tag attachment data, and the paragraph text goes into the input.
    public final void restoreMediaFromHtml(String str) throws JSONException {
        HashMap hashMap = new HashMap();
        Document parse = Jsoup.parse(str);
        // Hidden input tags carry the attachment details of the embedded media.
        String attr = parse.getElementsByTag("input").attr("value");
        if (attr != null && !attr.isEmpty()) {
            hashMap = KUtility.INSTANCE.parserHiddenTags(attr);
            parse.getElementsByTag("input").remove();
        }
        // Only content wrapped in a "ps-paragraph-text" block is treated as a media post;
        // otherwise the whole string is loaded as the message.
        Elements elementsByClass = parse.getElementsByClass("ps-paragraph-text");
        if (elementsByClass != null && !elementsByClass.isEmpty()) {
            Elements elementsByClass2 = parse.getElementsByClass("ps-row ps-row-with-columns");
            Iterator it = elementsByClass2.iterator();
            while (it.hasNext()) {
                Element element = (Element) it.next();
                Elements elementsByClass3 = element.getElementsByClass("ps-column ps-column-view ps_column_image ps-6-column");
                if (!elementsByClass3.isEmpty()) {
                    // Each media type found replaces templatename, so when a post mixes types the
                    // last kind processed in a row, video after audio after photo, wins.
                    hideRichTextBar();
                    this.templatename = getString(R.string.add_photo);
                    Iterator it2 = elementsByClass3.iterator();
                    while (it2.hasNext()) {
                        Element element2 = (Element) it2.next();
                        String attr2 = element2.getElementsByTag("a").attr("href");
                        if (attr2.endsWith(".gif")) {
                            CustomGalleryItem customGalleryItem = new CustomGalleryItem();
                            customGalleryItem.id = "";
                            customGalleryItem.fileName = "";
                            customGalleryItem.sdcardPath = attr2;
                            customGalleryItem.mimeType = FileUtility.getMimeType(attr2);
                            customGalleryItem.isSeleted = true;
                            // GIF details are keyed by the row's position.
                            if (hashMap.containsKey("FETCH" + elementsByClass2.indexOf(element))) {
                                customGalleryItem.attachmemt = (Attachment) hashMap.get("FETCH" + elementsByClass2.indexOf(element));
                                // Status 1 marks an attachment taken from existing content rather
                                // than a new upload.
                                customGalleryItem.attachmemt.status = 1;
                                // The whole row's HTML is stored on the attachment so the row can
                                // be written back unchanged.
                                customGalleryItem.attachmemt.attachmentDetails.put("divDetails", element.toString());
                                customGalleryItem.uri = String.valueOf(customGalleryItem.attachmemt.attachmentDetails.get("hiddenTagInfo"));
                            }
                            // GIFs go only to attachmentItems, while images, audio and video are
                            // added to both galleryItems and selectedProjects.
                            this.attachmentItems.add(customGalleryItem);
                        }
                        else {
                            // The href is expected to contain "id="; without it, index 1 is out of
                            // bounds and this throws. The part after the first "id=" is the
                            // attachment key looked up in the hidden-tag map.
                            String str2 = attr2.split("id=")[1];
                            String attr3 = element2.getElementsByTag("a").attr("title");
                            String attr4 = element2.getElementsByTag("a").select("img[src]").attr("src");
                            CustomGalleryItem customGalleryItem2 = new CustomGalleryItem();
                            customGalleryItem2.id = str2;
                            customGalleryItem2.fileName = attr3;
                            customGalleryItem2.sdcardPath = attr4;
                            customGalleryItem2.mimeType = FileUtility.getMimeType(attr3);
                            customGalleryItem2.isSeleted = true;
                            if (hashMap.containsKey(str2)) {
                                customGalleryItem2.attachmemt = (Attachment) hashMap.get(str2);
                                customGalleryItem2.attachmemt.status = 1;
                                customGalleryItem2.attachmemt.attachmentDetails.put("divDetails", element.toString());
                            }
                            this.galleryItems.add(customGalleryItem2);
                            this.selectedProjects.add(customGalleryItem2);
                        }
                    }
                }
                Elements elementsByClass4 = element.getElementsByClass("ps-column ps-column-view ps_column_audio ps-6-column");
                if (!elementsByClass4.isEmpty()) {
                    hideRichTextBar();
                    this.templatename = getString(R.string.audio);
                    Iterator it3 = elementsByClass4.iterator();
                    while (it3.hasNext()) {
                        Element element3 = (Element) it3.next();
                        String attr5 = element3.select("img[src]").attr("data-video-url");
                        String str3 = null;
                        try {
                            // A missing or malformed data-video-info leaves the id null; the item
                            // is still added, but a null key gets no hidden-tag attachment.
                            str3 = new JSONObject(element3.select("img[src]").attr("data-video-info")).getString("id");
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CustomGalleryItem customGalleryItem3 = new CustomGalleryItem();
                        customGalleryItem3.id = str3;
                        customGalleryItem3.fileName = "";
                        customGalleryItem3.sdcardPath = attr5;
                        customGalleryItem3.mimeType = "audio";
                        customGalleryItem3.isSeleted = true;
                        if (hashMap.containsKey(str3)) {
                            customGalleryItem3.attachmemt = (Attachment) hashMap.get(str3);
                            customGalleryItem3.attachmemt.status = 1;
                            customGalleryItem3.attachmemt.attachmentDetails.put("divDetails", element.toString());
                        }
                        this.galleryItems.add(customGalleryItem3);
                        this.selectedProjects.add(customGalleryItem3);
                    }
                }
                Elements elementsByClass5 = element.getElementsByClass("ps-column ps-column-view ps_column_video ps-6-column");
                if (!elementsByClass5.isEmpty()) {
                    hideRichTextBar();
                    this.templatename = getString(R.string.video);
                    Iterator it4 = elementsByClass5.iterator();
                    while (it4.hasNext()) {
                        Element element4 = (Element) it4.next();
                        String attr6 = element4.select("img[src]").attr("data-video-url");
                        String attr7 = element4.select("img[src]").attr("data-video-info");
                        element4.select("img[src]").attr("src");
                        String str4 = null;
                        try {
                            // As with audio, a parse failure leaves the id null and the item is
                            // kept without attachment details.
                            str4 = new JSONObject(attr7).getString("id");
                        }
                        catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        CustomGalleryItem customGalleryItem4 = new CustomGalleryItem();
                        customGalleryItem4.id = str4;
                        customGalleryItem4.fileName = "";
                        customGalleryItem4.sdcardPath = attr6;
                        customGalleryItem4.mimeType = "video";
                        customGalleryItem4.isSeleted = true;
                        if (hashMap.containsKey(str4)) {
                            customGalleryItem4.attachmemt = (Attachment) hashMap.get(str4);
                            customGalleryItem4.attachmemt.status = 1;
                            customGalleryItem4.attachmemt.attachmentDetails.put("divDetails", element.toString());
                        }
                        this.galleryItems.add(customGalleryItem4);
                        this.selectedProjects.add(customGalleryItem4);
                    }
                }
            }
            // The attachment views are rebuilt once, after every row has been collected.
            refreshAttachmentViews();
            // Only the first paragraph block becomes the editable text; the media rows are
            // restored as attachment items above, not as message text.
            this.messageInput.fromHtml(Utility.decodeTags(String.valueOf(elementsByClass.get(0))));
            return;
        }
        this.messageInput.fromHtml(Utility.decodeTags(str));
    }
}
