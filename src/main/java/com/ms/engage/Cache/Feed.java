package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import com.ms.engage.model.FeedActions;
import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.MangoReferences;
import com.ms.engage.model.ReactionsModel;
import com.ms.engage.utils.UiUtility;
import ms.imfusion.model.MModel;

/**
 * A feed, with the fields and methods its callers use.
 */
public class Feed extends MModel {

    public int ackCount;
    public String activityImgurl;
    public int answeredCount;
    public boolean areCommentsEnabled;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public boolean canFeedArchive;
    public String category;
    public HashMap<String, String> ccTeamDataMap = new HashMap<>();
    public String chartResultFormat;
    public String colorCode;
    public int commentCount;
    public Vector<Comment> comments = new Vector<>();
    public String companyNewsHeader;
    public String contentType;
    public boolean convHasGuestUsers;
    public String convId;
    public String convName;
    public String createdAt;
    public String customLabelTxt;
    public String detailsURL;
    public String documentID;
    public String downloadUrl;
    public String embeddedUrl;
    public String event_day_based_flag;
    public String eventColor;
    public String expireAfterDays;
    public String expireOn;
    public String expireOption;
    public LinkedHashMap<String, String> extraPropertiesMap = new LinkedHashMap<>();
    public String featuredImageUrl;
    public FeedActions feedAction;
    public String feedAdditionalInfoUrl;
    public String feedEventAddToCalendarEndDate;
    public String feedEventAddToCalendarStartDate;
    public String feedEventEndDate;
    public String feedEventID;
    public String feedEventLastRecEndDate;
    public String feedEventLocation;
    public String feedEventNextRecEndDate;
    public String feedEventNote;
    public String feedEventRecEndDate;
    public String feedEventRecStartDate;
    public String feedEventRSVPValue;
    public String feedEventStartDate;
    public String feedEventTitle;
    public String feedHeaderMessage;
    public String feedHeaderTitle;
    public String feedId;
    public String feedMessage;
    public String feedMsgLocale;
    public String feedRawTitle;
    public int feedRequestResponse;
    public String feedTranslatedText;
    public String feedType;
    public String fromUserId;
    public String fromUserName;
    public String fullFeedMessage;
    public String gamificationPoints;
    public ArrayList<String> gifList = new ArrayList<>();
    public int hahaCount;
    public boolean hasCustomLabels;
    public String hashtagModelList = "";
    public ArrayList<HashtagModel> hashTags = new ArrayList<>();
    public boolean hasStories;
    public String hidden_player_count;
    public String icon_url;
    public String iconProperties;
    public String ideaCampId;
    public String ideaCampTitle;
    public String ideaStatus;
    public String ideaTitle;
    public String imgUrl;
    public int intCategory;
    public boolean isAcked;
    public boolean isAcknowledge;
    public boolean isAckRequired;
    public boolean isApprovalDM;
    public boolean isAlertPost;
    public boolean isAnnouncement;
    public boolean isAnonymousQuizSurvey;
    public boolean isAutomationFeed;
    public boolean isBoostPostDm;
    public boolean isCompanyAnnouncement;
    public boolean isCompanyMustRead;
    public boolean isContentTypeMarkdown;
    public boolean isCustomLabelSet;
    public boolean isDepartmentMustRead;
    public boolean isDownloaded;
    public boolean isEdited;
    public boolean isEndDateEnabled;
    public boolean isFeedArchived;
    public boolean isHaha;
    public boolean isHashTag;
    public boolean isHighlightedFeed;
    public boolean isInitialized;
    public boolean isInMultipleTeams;
    public boolean isLiked;
    public boolean isLocked;
    public boolean isMention;
    public boolean isNewVersion;
    public boolean isPastEvent;
    public boolean isPollClosed;
    public boolean isPostContainsVideo;
    public boolean isPostVoiceEnabled;
    public int isQuizCompleted;
    public boolean isQuizEnabled;
    public boolean isquizMandatory;
    public boolean isRecEvent;
    public boolean isSad;
    public boolean isSecret;
    public boolean isShowingTranslatedlText;
    public boolean isSuperliked;
    public boolean isSystem;
    public boolean isUnseen;
    public boolean isUpdating;
    public boolean isWatched;
    public boolean isWow;
    public boolean isYay;
    public String lastPollVoteCommentId;
    public int likeCount;
    public ArrayList<MangoReferences> mangoReferencesList = new ArrayList<>();
    public String meetingUrl;
    public String milestoneDueDate;
    public String milestoneStatus;
    public String mLink;
    public String msgContentType;
    public String msgContentUrl;
    public String mustReadAckOption;
    public int noOfQuestions;
    public String platform;
    public String pollChoiceDetails;
    public String pollCloseTime;
    public boolean pollCommentAllowed;
    public String pollLable1;
    public String pollLable2;
    public String pollLable3;
    public boolean pollMultiplVoteAllowed;
    public String pollNotifyVoteAllowed;
    public ArrayList<String> pollOptionsList = new ArrayList<>();
    public HashMap<Integer, Integer> pollOptionsValuesMap = new HashMap<>();
    public int pollVote1;
    public int pollVote2;
    public int pollVote3;
    public String postCategories;
    public String postVoiceUrl;
    public String prjFeedVisibility;
    public ArrayList<String> projectIdList = new ArrayList<>();
    public String quizID;
    public String quizSurveyBgColor;
    public String quizSurveyFeaturedImage;
    public String quizSurveyIconProperties;
    public ArrayList<String> quizUserNameList = new ArrayList<>();
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap = new LinkedHashMap<>();
    public ArrayList<com.ms.engage.model.CoreValue> recFeedCoreValues = new ArrayList<>();
    public ArrayList<com.ms.engage.model.RecFeedMedia> recFeedMediaList = new ArrayList<>();
    public String remaining_audience_count;
    public String remainingUserCount;
    public String rewardPoints;
    public int sadCount;
    public int showContinueReading;
    public boolean showTranslatedText;
    public int statusType;
    public String strippedDesc;
    public String subCategory;
    public int superlikeCount;
    public String takenOn;
    public int teamTypeRequest;
    public String tileUrl;
    public String title;
    public int totalViewCount;
    public String toUserId;
    public String toUserName;
    public ArrayList<String> toUserNameList = new ArrayList<>();
    public String translatedHeaderMsg;
    public String type;
    public String updatedAt;
    public String users;
    public Comment.ViewProperties viewProperty = new Comment.ViewProperties();
    public String watchedSubCategory;
    public int wowCount;
    public int yayCount;
    public String yourVote;






    public Feed() {
        super("");
    }

    /**
     * A feed from a decoded map: the JSON keys of the feeds list (id, body, feed_type, category,
     * from_user_id, from_user_name, from_user_image_url, platform, created_at, updated_at,
     * conversation_id, visibility, comments_count, likes_count), else the legacy decoder's short
     * keys (the same as a comment's): NI id, MX message, TE type, FD sender id, ME sender name, PF
     * platform, SB time, OI conversation id, UU image, LC like count, ILC "Y" when liked, SC
     * sub-category, and the COMMENT_LIST and ATTACHMENT_LIST lists. A listed feed also carries the
     * reader's state and what the other screens read: is_unread, is_watched and watch_category,
     * int_category, title, details_url, mlink, quiz_id, is_quiz_enabled, quiz_completion, taken_on, is_ack_required, is_acknowledged,
     * ack_count, comments_enabled, msg_content_type, is_liked, reactions ({id, label, count, reacted}), is_archived, can_archive, to_user_id,
     * to_user_name, conversation_name, the poll's poll_options ({label, votes}), your_vote and
     * is_poll_closed, and its comments and attachments as lists of maps.
     */
    public Feed(HashMap map) {
        super(text(map, "id", "NI"));
        feedId = id;
        feedMessage = text(map, "body", "MX");
        fullFeedMessage = feedMessage;
        // The list shows the header message, as the feed table makes it when it reads a feed back.
        feedHeaderMessage = UiUtility.processFeedHeaderMessage(feedMessage);
        feedType = text(map, "feed_type", "TE");
        if (map.containsKey("category")) category = text(map, "category");
        intCategory = number(text(map, "int_category"));
        fromUserId = text(map, "from_user_id", "FD");
        fromUserName = text(map, "from_user_name", "ME");
        name = fromUserName;
        toUserId = text(map, "to_user_id");
        toUserName = text(map, "to_user_name");
        convName = text(map, "conversation_name");
        if (map.containsKey("title")) title = text(map, "title");
        if (map.containsKey("details_url")) detailsURL = text(map, "details_url");
        if (map.containsKey("mlink")) mLink = text(map, "mlink");
        if (map.containsKey("quiz_id")) quizID = text(map, "quiz_id");
        // A quiz or survey post: open to take (is_quiz_enabled), and taken by the reader (quiz_completion 1) or not yet (-1).
        isQuizEnabled = flag(map.get("is_quiz_enabled"));
        if (map.containsKey("quiz_completion")) isQuizCompleted = number(text(map, "quiz_completion"));
        // When the reader took it (epoch milliseconds), which its row's status tells.
        if (map.containsKey("taken_on")) takenOn = text(map, "taken_on");
        isUnseen = flag(map.get("is_unread"));
        isWatched = flag(map.get("is_watched"));
        watchedSubCategory = text(map, "watch_category");
        isAckRequired = flag(map.get("is_ack_required"));
        isAcknowledge = flag(map.get("is_acknowledged"));
        ackCount = number(text(map, "ack_count"));
        isFeedArchived = flag(map.get("is_archived"));
        canFeedArchive = flag(map.get("can_archive"));
        areCommentsEnabled = flag(map.get("comments_enabled"));
        msgContentType = text(map, "msg_content_type");
        yourVote = text(map, "your_vote");
        isPollClosed = flag(map.get("is_poll_closed"));
        platform = text(map, "platform", "PF");
        createdAt = text(map, "created_at", "SB");
        updatedAt = map.containsKey("updated_at") ? text(map, "updated_at") : createdAt;
        convId = text(map, "conversation_id", "OI");
        imgUrl = text(map, "from_user_image_url", "UU");
        subCategory = text(map, "SC");
        if (map.containsKey("visibility")) prjFeedVisibility = text(map, "visibility");
        isLiked = "Y".equals(map.get("ILC")) || flag(map.get("is_liked"));
        likeCount = number(text(map, "likes_count", "LC"));
        commentCount = number(text(map, "comments_count", ""));
        if (map.get("reactions") instanceof ArrayList) {
            for (Object each : (ArrayList) map.get("reactions")) {
                if (!(each instanceof HashMap)) continue;
                HashMap reaction = (HashMap) each;
                reactionModelHashmap.put(text(reaction, "id"), new ReactionsModel(text(reaction, "id"), text(reaction, "label"),
                        number(text(reaction, "count")), flag(reaction.get("reacted"))));
            }
        }
        if (map.get("poll_options") instanceof ArrayList) {
            // The poll's choices in order, with their votes by position, as the poll screens read them.
            ArrayList options = (ArrayList) map.get("poll_options");
            for (int i = 0; i < options.size(); i++) {
                if (!(options.get(i) instanceof HashMap)) continue;
                pollOptionsList.add(text((HashMap) options.get(i), "label"));
                pollOptionsValuesMap.put(i, number(text((HashMap) options.get(i), "votes")));
            }
            pollLable1 = pollOptionsList.size() > 0 ? pollOptionsList.get(0) : null;
            pollLable2 = pollOptionsList.size() > 1 ? pollOptionsList.get(1) : null;
            pollLable3 = pollOptionsList.size() > 2 ? pollOptionsList.get(2) : null;
            pollVote1 = pollOptionsValuesMap.getOrDefault(0, 0);
            pollVote2 = pollOptionsValuesMap.getOrDefault(1, 0);
            pollVote3 = pollOptionsValuesMap.getOrDefault(2, 0);
        }
        // The JSON reply's comments and attachments, in the short keys their own constructors read.
        if (map.get("comments") instanceof ArrayList && !map.containsKey("COMMENT_LIST")) map.put("COMMENT_LIST", map.get("comments"));
        if (map.get("attachments") instanceof ArrayList && !map.containsKey("ATTACHMENT_LIST")) {
            ArrayList<Object> attachmentMaps = new ArrayList<>();
            for (Object each : (ArrayList) map.get("attachments")) {
                if (each instanceof HashMap) attachmentMaps.add(each);
            }
            map.put("ATTACHMENT_LIST", attachmentMaps);
        }
        Object commentList = map.get("COMMENT_LIST");
        if (commentList instanceof ArrayList) {
            for (Object comment : (ArrayList) commentList) {
                if (comment instanceof HashMap) comments.add(new Comment((HashMap) comment));
            }
            // A reply may hold only the latest comments; the count stays the feed's own.
            commentCount = Math.max(commentCount, comments.size());
        }
        Object attachmentList = map.get("ATTACHMENT_LIST");
        if (attachmentList instanceof ArrayList) {
            for (Object attachment : (ArrayList) attachmentList) {
                if (attachment instanceof HashMap) attachments.add(new Attachment((HashMap) attachment));
            }
        }
        // The row's header names the author (and the team or person it went to), as the feed
        // table makes it when it reads a feed back; the team's name links to the team
        // (UiUtility.formatConversation, as a team's post rows link it).
        feedHeaderTitle = UiUtility.processFeedHeaderTitle(toUserName, toUserId, name, fromUserId, category,
                convName.isEmpty() ? convName : UiUtility.formatConversation(convId, convName), feedRawTitle, feedType == null ? "" : feedType);
        // Without one of its own, the title the details screen shows (bindTitle) is that header, which names the author.
        if (title == null) title = feedHeaderTitle;
    }

    /**
     * The parameters as DirectMessage passes them, in the order FeedTable reads a direct message's columns: id, type,
     * the sender's name, the message, conversation id and name, sender id, recipient id, platform, created at, lock,
     * category, three labels, title, image URL, ..., URL, watched, like count (the share screen's local feeds too).
     */
    public Feed(String msgId, String feedtype, String name, String message, String convId, String convName, String byUserId,
                String toUserId, String platform, String ts, String isLocked, String category, String lable1,
                String lable2, String lable3, String title, String byImageURL, boolean isPushed, String checksum,
                String yourVote, String isPollClosed, String insightCount, String actionURL, String isWatched,
                int likeCount, String isLiked) {
        super(msgId);
        feedId = msgId;
        createdAt = ts;
        updatedAt = ts;
        feedMessage = message;
        fullFeedMessage = message;
        fromUserId = byUserId;
        fromUserName = name;
        mLink = actionURL;
        imgUrl = byImageURL;
        this.category = category;
        feedType = feedtype;
        this.convId = convId;
        this.convName = convName;
        this.toUserId = toUserId;
        this.platform = platform;
        this.title = title;
        this.likeCount = likeCount;
        this.isLocked = flag(isLocked);
        this.pollLable1 = lable1;
        this.pollLable2 = lable2;
        this.pollLable3 = lable3;
        this.yourVote = yourVote;
        this.isPollClosed = flag(isPollClosed);
        this.isWatched = flag(isWatched);
        this.isLiked = flag(isLiked);
    }

    /** An idea posted from the share screen: the feed's fields, then the idea's title and campaign. */
    public Feed(String feedId, String feedTitle, String colleagueId, String feedMessage, String feedDate, String toJid,
                String postedTeamJid, String postedBy, String platform, String status, String colleagueStatus, String feedType,
                String value12, String value13, String value14, String noOfLikes, String isLiked, boolean isLocked,
                String likeBackground, String value19, String likeColor, String likeNames, String value22, String isComment,
                int noOfComments, String rawHtml, String ideaTitle, String ideaCampId) {
        this(feedId, feedTitle, colleagueId, feedMessage, feedDate, toJid, postedTeamJid, postedBy, platform, status,
                colleagueStatus, feedType, value12, value13, value14, noOfLikes, isLiked, isLocked, likeBackground, value19,
                likeColor, likeNames, value22, isComment, noOfComments, rawHtml);
        this.ideaTitle = ideaTitle;
        this.ideaCampId = ideaCampId;
    }

    /** A feed read back from the feed table, column by column. */
    public Feed(String feedId, String feedType, String name, String feed, String feedMessage, String convId, String convName,
                String fromUserId, String toUserId, String toUserName, String platform, String createdAt, boolean isLocked,
                String category, String lable1, String lable2, String lable3, int lable1Vote, int lable2Vote, int lable3Vote,
                String title, String imageUrl, boolean isPushed, String yourVote, boolean isPollClosed, String url,
                boolean isWatched, int likeCount, boolean isLiked) {
        super(feedId);
        this.feedId = feedId;
        this.feedType = feedType;
        this.fromUserName = name;
        this.feedRawTitle = feed;
        this.feedMessage = feedMessage;
        this.fullFeedMessage = feedMessage;
        this.convId = convId;
        this.convName = convName;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.platform = platform;
        this.createdAt = createdAt;
        this.updatedAt = createdAt;
        this.isLocked = isLocked;
        this.category = category;
        this.pollLable1 = lable1;
        this.pollLable2 = lable2;
        this.pollLable3 = lable3;
        this.pollVote1 = lable1Vote;
        this.pollVote2 = lable2Vote;
        this.pollVote3 = lable3Vote;
        this.title = title;
        this.imgUrl = imageUrl;
        this.yourVote = yourVote;
        this.isPollClosed = isPollClosed;
        this.mLink = url;
        this.isWatched = isWatched;
        this.likeCount = likeCount;
        this.isLiked = isLiked;
    }

    /** Puts the edited text into the feed's copy of the comment. */
    public void editFeedComment(Comment editedComment, boolean isEdited, String message) {
        Comment comment = getComment(editedComment.id);
        if (comment == null) return;
        comment.message = message;
        comment.isEdited = isEdited;
    }

    private static String text(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value under the JSON key, else under the legacy decoder's short key. */
    private static String text(HashMap map, String jsonKey, String shortKey) {
        return map.containsKey(jsonKey) ? text(map, jsonKey) : text(map, shortKey);
    }

    /** A JSON flag: true, "true" or "Y". */
    private static boolean flag(Object value) {
        return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)) || "Y".equals(value);
    }

    /** A count as text ("3", "3.0"); 0 when empty or not a number. */
    private static int number(String value) {
        try {
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The comment with this id, a reply included. */
    public Comment getComment(String commentId) {
        if (commentId == null) return null;
        for (Comment comment : comments) {
            if (commentId.equals(comment.id)) return comment;
            for (Comment reply : comment.childCommentList) {
                if (commentId.equals(reply.id)) return reply;
            }
        }
        return null;
    }

    /** An empty feed with this id, for comments that arrive before their feed. */
    public static Feed getIntance(String feedId) {
        Feed feed = new Feed();
        feed.id = feedId;
        feed.feedId = feedId;
        return feed;
    }


    /** Fills what is derived from the other fields once they are all set. */
    public void updateProperties() {
        if (feedId == null || feedId.isEmpty()) feedId = id;
        if (fullFeedMessage == null) fullFeedMessage = feedMessage;
        if (updatedAt == null || updatedAt.isEmpty()) updatedAt = createdAt;
        if (commentCount < comments.size()) commentCount = comments.size();
    }

}
