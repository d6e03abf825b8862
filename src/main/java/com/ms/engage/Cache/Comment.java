/*
 * Holds one cached comment: its text, sender, timestamps, attachments, reaction counts,
 * translation state and nested replies, which the expandable list reads through getChildItemList.
 * A comment is built either from separate fields or from a HashMap keyed by short codes, and each
 * constructor derives the HTML title and body and a fresh ViewProperties from those fields. When
 * another copy of the same comment arrives, merge overwrites this object's fields from it while
 * keeping a known parent, an already shown translation and the fields it does not assign. Titles
 * and bodies are HTML font markup built with colors from Constants.
 */
package com.ms.engage.Cache;

import com.chinalwb.are.Util;
import com.ms.engage.Engage;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MModel;

public class Comment extends MModel implements ParentListItem {
    public String platform;
    public String fromUserId;
    public String senderImgURL;
    public String senderName;
    public String optionID;
    public String message;
    public String updatedAt;
    public String createdAt;
    public int likeCount;
    public boolean iLiked;
    /**
     * Comments built from a map put both plain and reference attachments here; deleteAttachment
     * and merge work on this list.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public boolean postedToZendesk = false;
    public ArrayList<String> gifList = new ArrayList<>();
    /**
     * Defaults to "-1"; merge treats "-1", null and empty alike and then keeps the current parent.
     */
    public String parentID = "-1";
    /**
     * Replies under this comment; getChildItemList hands out this same list object, and merge
     * swaps in the other copy's list.
     */
    public MModelVector<Comment> childCommentList = new MModelVector<>();
    public ArrayList<Attachment> feedReferenceAttachments = new ArrayList<>();
    public ArrayList<Attachment> feedDocAttachments = new ArrayList<>();
    public ArrayList<Attachment> feedImageAttachments = new ArrayList<>();
    public String commentMsgLocale = "";
    public boolean showTranslatedText = false;
    public boolean isShowingTranslatedlText = false;
    public ArrayList<HashtagModel> hashTags = new ArrayList<>();
    public boolean isContainsHashTag;
    public String commentTranslatedText;
    public LinkedHashMap<String, String> extraPropertiesMap = new LinkedHashMap<>();
    /**
     * Transient, so Java serialization leaves these fields out; merge still copies this map,
     * canFlagContent and additionalInfoUrl from the other copy.
     */
    public transient LinkedHashMap<String, ReactionsModel> reactionModelHashmap = new LinkedHashMap<>();
    public transient boolean canFlagContent = false;
    public transient String additionalInfoUrl;
    public transient boolean isMentionContent;
    public transient CharSequence spanText = "";
    /**
     * HTML body: built by getFullMessage in the first constructor, passed in by the third, and
     * replaced wholesale by merge.
     */
    public String fullMessage;
    /**
     * Recreated by every constructor and by merge, with maxLineCountToShow taken from
     * getLineCount.
     */
    public ViewProperties viewProperty;
    public transient int showContinueReading = -1;
    public transient boolean isContentTypeMarkdown = false;
    public transient boolean isLastItem = false;
    public transient boolean isReply = false;
    public boolean isSuperliked;
    public boolean isHaha;
    public boolean isYay;
    public boolean isWow;
    public boolean isSad;
    public String commentTitle;
    public String titleForFeed;
    public String msgContentType;
    public String msgContentUrl;
    public int commentType;
    public boolean isAttachmentContainVideo;
    public int disLikeCount;
    public boolean iDisLiked;
    public boolean isAcceptedAnswer;
    public boolean isEdited;
    public boolean isSystem;
    public int superlikeCount;
    public int hahaCount;
    public int yayCount;
    public int wowCount;
    public int sadCount;

    /**
     * fromUserId and updatedAt must be non-null, since updatedAt is trimmed and getTitle calls
     * equals on fromUserId. message is set to "" before getFullMessage, which calls trim on it.
     * Example: updatedAt " 1234567890 " trims to ten characters and becomes "1234567890000"; a
     * thirteen-character value is kept as is.
     */
    public Comment(String id, String message, String senderName, String platform,
                   String updatedAt, String fromUserId) {
        super(id);

        this.message = message;
        if (this.message == null) this.message = "";
        this.fromUserId = fromUserId;
        this.platform = platform;
        this.updatedAt = updatedAt;
        this.updatedAt = this.updatedAt.trim();
        // Timestamps in seconds are converted to milliseconds
        if (this.updatedAt.length() == 10) {
            this.updatedAt = this.updatedAt + "000";
        }
        this.senderName = senderName;
        commentTitle = getTitle(this.fromUserId, this.senderName);
        fullMessage = getFullMessage(this.fromUserId, this.senderName, this.message);
        // this is handed to UiUtility only after message, sender, platform, time, commentTitle and
        // fullMessage are set.
        titleForFeed = UiUtility.getCommentTitle(this, this.fromUserId, this.senderName);
        viewProperty = new ViewProperties();
        viewProperty.maxLineCountToShow = getLineCount();
    }

    /**
     * Reads the short keys NI id, MX message, ME sender name, PF platform, SB update time and FD
     * sender id in the order the first constructor takes them, so SB gets the same trim and
     * seconds-to-milliseconds step.
     */
    public Comment(HashMap map) {
        this((String) map.get("NI"), (String) map.get("MX"), (String) map.get("ME"),
                (String) map.get("PF"), (String) map.get("SB"), (String) map.get("FD"));

        if (map.containsKey("ATTACHMENT_LIST")) {
            // Each attachment map is changed in place: HI is set to "" and NI to this comment's id
            // before it becomes an Attachment.
            ArrayList list = (ArrayList) map.get("ATTACHMENT_LIST");
            int listcount = list.size();
            HashMap attachmap;
            for (int count = 0; count < listcount; count++) {
                attachmap = (HashMap) list.get(count);
                attachmap.put("HI", "");
                attachmap.put("NI", id);
                attachments.add(new Attachment(attachmap));
            }
        }

        // Reference attachments go into the same attachments list, after the plain ones.
        if (map.containsKey("ATTACHMENT_REFERENCE_LIST")) {
            ArrayList list = (ArrayList) map.get("ATTACHMENT_REFERENCE_LIST");
            int listcount = list.size();
            HashMap attachmap;
            for (int count = 0; count < listcount; count++) {
                attachmap = (HashMap) list.get(count);
                attachmap.put("HI", "");
                attachmap.put("NI", id);
                attachments.add(new Attachment(attachmap));
            }
        }

        // Only the exact string "Y" sets iLiked; LC must parse as an int or Integer.parseInt
        // throws NumberFormatException.
        if (map.containsKey("ILC")) iLiked = ((String) map.get("ILC")).equals("Y");
        if (map.containsKey("LC")) likeCount = Integer.parseInt((String) map.get("LC"));
        if (map.containsKey("UU")) {
            senderImgURL = Utility.convertToHDImage((String) map.get("UU"));
        }

        if (map.containsKey("OZ")) {
            optionID = (String) map.get("OZ");
        }

        // Copies updatedAt after the constructor has normalized it, so both hold the same
        // milliseconds string; the other two constructors leave createdAt null.
        createdAt = updatedAt;
    }

    /**
     * Parameter order differs from the first constructor: fromUserId is third and senderName
     * sixth. message and fullMessage go through Utility.decodeTags, fullMessage is taken as given
     * rather than built, and updatedAt is stored without trimming or unit change.
     */
    public Comment(String id, String message, String fromUserId, String platform, String updatedAt,
                   String senderName, String fullMessage) {
        super(id);
        this.message = Utility.decodeTags(message);
        if (this.message == null) this.message = "";
        this.fromUserId = fromUserId;
        this.platform = platform;
        this.updatedAt = updatedAt;
        this.senderName = senderName;
        commentTitle = getTitle(fromUserId, senderName);
        this.fullMessage = Utility.decodeTags(fullMessage);
        titleForFeed = UiUtility.getCommentTitle(this, this.fromUserId, this.senderName);
        viewProperty = new ViewProperties();
        viewProperty.maxLineCountToShow = getLineCount();
    }

    @Override
    public List<Comment> getChildItemList() {
        return childCommentList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Always true, so every comment's replies show expanded at first.
        return true;
    }

    @Override
    public String getName() {
        return senderName;
    }

    /**
     * Removes only the first attachment whose id equals the given one and then stops; with no
     * match the list is unchanged.
     */
    public void deleteAttachment(String id) {
        if (attachments == null) return;
        int attachcount = attachments.size();
        for (int cnt = 0; cnt < attachcount; cnt++) {
            if (attachments.get(cnt).id.equals(id)) {
                attachments.remove(cnt);
                return;
            }
        }
    }

    /**
     * Blank or whitespace-only text is returned as is, and so is text that Util.isHtml accepts;
     * anything else is wrapped in a font tag with COLOR_FEED_TEXT. Example: "hi" becomes <font
     * color='C'>hi</font>, where C is that constant.
     */
    public String getFullMessage(String fromuserid, String username, String enteredtext) {

        StringBuilder stringBuilder;
        if (!enteredtext.trim().isEmpty()) {
            if (Util.isHtml(enteredtext)) {
                return enteredtext;
            } else {
                stringBuilder = new StringBuilder("<font color='")
                        .append(Constants.COLOR_FEED_TEXT).append("'>")
                        .append(enteredtext).append("</font>");
                return stringBuilder.toString();
            }
        }
        return enteredtext;
    }

    /**
     * Picks the name by sender id: "0" shows username in bold, an id equal to Engage.felixId shows
     * Engage.myFullName through UiUtility.formatFromUser, and any other id shows formatFromUser of
     * the given username. All three are wrapped in COLOR_BLACK font markup, and only the "0" case
     * is bold.
     */
    public String getTitle(String fromuserid, String username) {
        StringBuilder stringBuilder;
        String tilesview = "";
        if (fromuserid.equals("0")) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(username).append("</b></font>");
            tilesview = stringBuilder.toString();
        } else if (fromuserid.equals(Engage.felixId)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("<font color='").append(Constants.COLOR_BLACK).append("'>").append(UiUtility.formatFromUser(fromuserid, Engage.myFullName)).append("</font>");
            tilesview = stringBuilder.toString();
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append("<font color='").append(Constants.COLOR_BLACK).append("'>").append(UiUtility.formatFromUser(fromuserid, username)).append("</font>");
            tilesview = stringBuilder.toString();
        }

        return tilesview;
    }

    /**
     * Unlike getTitle, both cases are bold and the name goes in without formatFromUser; the
     * current user's id gives Engage.myFullName.
     */
    public String getTitleForZendesk(String fromuserid, String username) {
        String title = "";
        if (fromuserid.equals(Engage.felixId)) {
            title = "<font color='" + Constants.COLOR_BLACK + "'><b>" + Engage.myFullName + "</b></font>";
        } else {
            title = "<font color='" + Constants.COLOR_BLACK + "'><b>" + username + "</b></font>";
        }
        return title;
    }

    /**
     * Returns a fixed 100, which every constructor and merge store as maxLineCountToShow.
     */
    public int getLineCount() {

        return 100;
    }


    /**
     * m must be a Comment, or the cast throws ClassCastException. The three feed attachment lists,
     * spanText, isMentionContent, showContinueReading, isContentTypeMarkdown, isLastItem, isReply
     * and isAttachmentContainVideo are not assigned here and keep their values. Always returns
     * true.
     */
    @Override
    public boolean merge(MModel m) {
        super.merge(m);

        Comment neew = (Comment) m;

        this.message = neew.message;

        this.fromUserId = neew.fromUserId;

        this.platform = neew.platform;
        this.createdAt = neew.createdAt;
        this.updatedAt = neew.updatedAt;

        this.senderName = neew.senderName;


        this.fullMessage = neew.fullMessage;


        // Utility.optimizeAttachments gets both the old and new lists before the old one is
        // replaced by the other copy's list.
        Utility.optimizeAttachments(this.attachments, neew.attachments);
        this.attachments = neew.attachments;

        this.likeCount = neew.likeCount;

        this.iLiked = neew.iLiked;

        this.senderImgURL = neew.senderImgURL;

        this.optionID = neew.optionID;
        this.postedToZendesk = neew.postedToZendesk;
        this.isEdited = neew.isEdited;
        this.isSystem = neew.isSystem;
        titleForFeed = neew.titleForFeed;
        commentTitle = neew.commentTitle;
        // A fresh ViewProperties drops any showCommentView set on the old one.
        viewProperty = new ViewProperties();
        viewProperty.maxLineCountToShow = getLineCount();
        commentType = neew.commentType;
        disLikeCount = neew.disLikeCount;
        iDisLiked = neew.iDisLiked;
        isAcceptedAnswer = neew.isAcceptedAnswer;
        // Only a real id overwrites the parent; a copy that has null, empty or "-1" leaves the
        // current parent in place.
        if (neew.parentID != null && !neew.parentID.isEmpty() && !neew.parentID.equals("-1"))
            this.parentID = neew.parentID;

        this.childCommentList = neew.childCommentList;
        this.superlikeCount = neew.superlikeCount;
        this.hahaCount = neew.hahaCount;
        this.yayCount = neew.yayCount;
        this.wowCount = neew.wowCount;
        this.sadCount = neew.sadCount;
        this.isSuperliked = neew.isSuperliked;
        this.isHaha = neew.isHaha;
        this.isYay = neew.isYay;
        this.isWow = neew.isWow;
        this.isSad = neew.isSad;
        this.gifList = neew.gifList;
        msgContentType = neew.msgContentType;
        msgContentUrl = neew.msgContentUrl;
        this.commentMsgLocale = neew.commentMsgLocale;

        this.showTranslatedText = neew.showTranslatedText;
        // Once a translation is shown it stays shown; the other copy's flag can turn it on but not
        // off.
        if (!isShowingTranslatedlText)
            this.isShowingTranslatedlText = neew.isShowingTranslatedlText;
        // An existing non-empty translation is kept; the other copy's text is used only when this
        // one is null or empty.
        if (commentTranslatedText == null || commentTranslatedText.isEmpty()) {
            this.commentTranslatedText = neew.commentTranslatedText;
        }
        this.hashTags = neew.hashTags;
        this.isContainsHashTag = neew.isContainsHashTag;

        this.extraPropertiesMap = neew.extraPropertiesMap;
        this.reactionModelHashmap = neew.reactionModelHashmap;
        this.canFlagContent = neew.canFlagContent;
        this.additionalInfoUrl = neew.additionalInfoUrl;
        return true;
    }

    /** How a feed or comment shows in a list: its text's line limit and whether its comments show. */
    public static class ViewProperties {
        /**
         * Set from getLineCount, so it is 100 for every comment built or merged here.
         */
        public int maxLineCountToShow;
        /**
         * Starts false and goes back to false whenever merge replaces viewProperty.
         */
        public boolean showCommentView;
    }
}
