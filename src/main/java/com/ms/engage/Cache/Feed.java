package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.FeedActions;
import com.ms.engage.model.MangoReferences;
import com.ms.engage.model.ReactionsModel;
import ms.imfusion.model.MModel;

/**
 * A feed, with the fields and methods its callers use.
 */
public class Feed extends MModel {

    public int ackCount;
    public String activityImgurl;
    public int answeredCount;
    public boolean areCommentsEnabled;
    public ArrayList<Object> attachments = new ArrayList<>();
    public boolean canFeedArchive;
    public String category;
    public HashMap<String, Object> ccTeamDataMap = new HashMap<>();
    public String chartResultFormat;
    public String colorCode;
    public int commentCount;
    public ArrayList<Comment> comments = new ArrayList<>();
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
    public HashMap<String, Object> extraPropertiesMap = new HashMap<>();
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
    public boolean feedId;
    public String feedMessage;
    public String feedMsgLocale;
    public String feedRawTitle;
    public int feedRequestResponse;
    public String feedTranslatedText;
    public String feedType;
    public String fromUserId;
    public String fullFeedMessage;
    public String gamificationPoints;
    public ArrayList<Object> gifList = new ArrayList<>();
    public int hahaCount;
    public boolean hasCustomLabels;
    public ArrayList<Object> hashtagModelList = new ArrayList<>();
    public String hashTags;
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
    public HashMap<String, Integer> pollOptionsValuesMap = new HashMap<>();
    public String pollVote1;
    public String pollVote2;
    public String pollVote3;
    public String postCategories;
    public String postVoiceUrl;
    public String prjFeedVisibility;
    public ArrayList<Object> projectIdList = new ArrayList<>();
    public String quizID;
    public String quizSurveyBgColor;
    public String quizSurveyFeaturedImage;
    public String quizSurveyIconProperties;
    public ArrayList<Object> quizUserNameList = new ArrayList<>();
    public HashMap<String, ReactionsModel> reactionModelHashmap = new HashMap<>();
    public String recFeedCoreValues;
    public ArrayList<Object> recFeedMediaList = new ArrayList<>();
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
    public ArrayList<Object> toUserNameList = new ArrayList<>();
    public String translatedHeaderMsg;
    public String type;
    public String updatedAt;
    public String users;
    public String viewProperty;
    public String watchedSubCategory;
    public int wowCount;
    public int yayCount;
    public String yourVote;

    public Feed() {
        super("");
    }

    public Feed(HashMap feedDataMap) {
        super("");
    }

    public Feed(String feedId, String title, String feedId2, String feedMessage, String feedDate, String toJid, String feedType, String posetedBy, String value8, String bundleStr5, String colleagueStatus, String feedType2, String value12, String value13, String value14, String id, String name, boolean value17, String likeBackGround, String value19, String likeColor, String likeNameStr, String value22, String isComment, int comments, String rawHtml) {
        super(feedId);
        this.feedId = feedId;
        this.title = title;
        this.feedMessage = feedMessage;
        this.feedType = feedType;
        this.id = id;
        this.name = name;
        this.comments = comments;
    }

    public Feed(boolean feedId, String title, String id, String feedMessage, String feedDate, String toJid, String posetedTeamJid, String posetedBy, String value8, String staus, String colleagueStatus, String feedType, String value12, String value13, String value14, String noOfLikes, boolean isLiked, boolean value17, String likeBackGround, String value19, String likeColor, String likeNameStr, String value22, String isComment, ArrayList<Comment> comments, String rawHtml, String draftSubtitle, String ideaCampId) {
        super("");
        this.feedId = feedId;
        this.title = title;
        this.id = id;
        this.feedMessage = feedMessage;
        this.feedType = feedType;
        this.isLiked = isLiked;
        this.comments = comments;
        this.ideaCampId = ideaCampId;
    }

    public Feed(boolean feedId, String feedType, String name, String feed, String feedMessage, String convId, String convName, String fromUserId, String toUserId, String toUserName, String platform, String createdAt, boolean isLocked, String category, String lable1, String lable2, String lable3, String lable1Vote, String lable2Vote, String lable3Vote, String title, String imageUrl, String isPushed, String yourVote, boolean isPollClosed, String url, boolean isWatched, int likeCount, boolean isLiked) {
        super("");
        this.feedId = feedId;
        this.feedType = feedType;
        this.name = name;
        this.feedMessage = feedMessage;
        this.convId = convId;
        this.convName = convName;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.platform = platform;
        this.createdAt = createdAt;
        this.isLocked = isLocked;
        this.category = category;
        this.title = title;
        this.yourVote = yourVote;
        this.isPollClosed = isPollClosed;
        this.isWatched = isWatched;
        this.likeCount = likeCount;
        this.isLiked = isLiked;
    }

    public Object getComment(String p0) {
        // TODO ShareScreen.3.java:183
        return null;
    }

    public static Object getIntance() {
        // TODO TaskDetailCommentsFragment.kt:299
        return null;
    }

    public void merge(Feed p0) {
        // TODO ShareScreen.9.java:313
    }

    public void updateProperties() {
        // TODO FeedTable.java:485
    }

    public static void updatedHighLightedFeed() {
        // TODO KtExtension.kt:403
    }
}
