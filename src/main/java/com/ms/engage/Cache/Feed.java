package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Feed extends AppMessage {
    public int ackCount;
    public String activityImgurl;
    public int answeredCount;
    public boolean areCommentsEnabled;
    public ArrayList attachments = new ArrayList<>();
    public boolean canFeedArchive;
    public String category;
    public HashMap ccTeamDataMap = new HashMap<>();
    public String chartResultFormat;
    public String colorCode;
    public int commentCount;
    public ArrayList comments = new ArrayList<>();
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
    public String eventColor;
    public String event_day_based_flag;
    public String expireAfterDays;
    public ArrayList expireOn = new ArrayList<>();
    public String expireOption;
    public HashMap extraPropertiesMap = new HashMap<>();
    public String featuredImageUrl;
    public FeedActions feedAction;
    public String feedAdditionalInfoUrl;
    public String feedEventAddToCalendarEndDate;
    public ArrayList feedEventAddToCalendarStartDate = new ArrayList<>();
    public String feedEventEndDate;
    public String feedEventID;
    public String feedEventLastRecEndDate;
    public String feedEventLocation;
    public String feedEventNextRecEndDate;
    public String feedEventNote;
    public String feedEventRSVPValue;
    public String feedEventRecEndDate;
    public String feedEventRecStartDate;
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
    public ArrayList gifList = new ArrayList<>();
    public int hahaCount;
    public boolean hasCustomLabels;
    public boolean hasStories;
    public ArrayList hashTags = new ArrayList<>();
    public ArrayList hashtagModelList = new ArrayList<>();
    public String hidden_player_count;
    public String iconProperties;
    public String icon_url;
    public String ideaCampId;
    public String ideaCampTitle;
    public String ideaStatus;
    public String ideaTitle;
    public String imgUrl;
    public int intCategory;
    public boolean isAckRequired;
    public boolean isAcked;
    public boolean isAcknowledge;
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
    public boolean isInMultipleTeams;
    public boolean isInitialized;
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
    public boolean isquizMandatory;
    public String lastPollVoteCommentId;
    public int likeCount;
    public String mLink;
    public ArrayList mangoReferencesList = new ArrayList<>();
    public String meetingUrl;
    public String milestoneDueDate;
    public String milestoneStatus;
    public String msgContentType;
    public String msgContentUrl;
    public String mustReadAckOption;
    public int noOfQuestions;
    public String platform;
    public ArrayList pollChoiceDetails = new ArrayList<>();
    public String pollCloseTime;
    public boolean pollCommentAllowed;
    public String pollLable1;
    public ArrayList pollLable2 = new ArrayList<>();
    public String pollLable3;
    public boolean pollMultiplVoteAllowed;
    public String pollNotifyVoteAllowed;
    public ArrayList pollOptionsList = new ArrayList<>();
    public HashMap pollOptionsValuesMap = new HashMap<>();
    public String pollVote1;
    public String pollVote2;
    public String pollVote3;
    public String postCategories;
    public String postVoiceUrl;
    public String prjFeedVisibility;
    public ArrayList projectIdList = new ArrayList<>();
    public String quizID;
    public ArrayList quizSurveyBgColor = new ArrayList<>();
    public String quizSurveyFeaturedImage;
    public String quizSurveyIconProperties;
    public ArrayList quizUserNameList = new ArrayList<>();
    public HashMap reactionModelHashmap = new HashMap<>();
    public ArrayList recFeedCoreValues = new ArrayList<>();
    public ArrayList recFeedMediaList = new ArrayList<>();
    public String remainingUserCount;
    public String remaining_audience_count;
    public String rewardPoints;
    public int sadCount;
    public int showContinueReading;
    public boolean showTranslatedText;
    public int statusType;
    public String strippedDesc;
    public String subCategory;
    public int superlikeCount;
    public ArrayList takenOn = new ArrayList<>();
    public int teamTypeRequest;
    public String tileUrl;
    public String title;
    public String toUserId;
    public String toUserName;
    public ArrayList toUserNameList = new ArrayList<>();
    public int totalViewCount;
    public ArrayList translatedHeaderMsg = new ArrayList<>();
    public String type;
    public String updatedAt;
    public String users;
    public String viewProperty;
    public String watchedSubCategory;
    public int wowCount;
    public int yayCount;
    public String yourVote;

    public Feed(HashMap p0) {
        // TODO ctor
    }
    public Feed(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14, String p15, String p16, boolean p17, String p18, String p19, String p20, String p21, String p22, String p23, int p24, String p25) {
        // TODO ctor
    }
    public Feed() {
    }
    public Object getComment(String p0) {
        // TODO ShareScreen.3.java:183
    }
    public void merge(Feed p0) {
        // TODO ShareScreen.9.java:313
    }
    public void updateProperties() {
        // TODO FeedTable.java:485
    }
    public static Object getIntance() {
        // TODO TaskDetailCommentsFragment.kt:299
    }
    public static void updatedHighLightedFeed() {
        // TODO KtExtension.kt:403
    }
}
