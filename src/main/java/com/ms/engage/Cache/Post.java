package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;


/** AUTOGEN */
public class Post extends MModel {
    public int ackCount;
    public ArrayList ackMessage = new ArrayList<>();
    public ArrayList ackTitle = new ArrayList<>();
    public String aiBasedPostSummary;
    public ArrayList alertTextColor = new ArrayList<>();
    public int archiveOn;
    public String archiveOpt;
    public ArrayList assocFeedID = new ArrayList<>();
    public ArrayList attachments = new ArrayList<>();
    public String audienceLbl;
    public boolean canComment;
    public boolean canDelete;
    public boolean canEdit;
    public boolean canMove;
    public boolean canRename;
    public ArrayList ccTeams = new ArrayList<>();
    public int children_count;
    public int commentCount;
    public String conversation_id;
    public String createdAt;
    public String creatorID;
    public ArrayList creatorImgUrl = new ArrayList<>();
    public String creatorName;
    public ArrayList customLabelTxt = new ArrayList<>();
    public String deliveryDesktopPushNotif;
    public String deliveryEmail;
    public String deliveryMobilePopup;
    public String deliveryMobilePushNotif;
    public String deliveryTextSMS;
    public String deliveryWebMobilePopup;
    public String deliveryWebPopup;
    public String description;
    public String executiveUserType;
    public String expireOption;
    public String expiresAfterDays;
    public String expiresOn;
    public String featuredImageUrl;
    public String hahaCount;
    public ArrayList hashtagModelArrayList = new ArrayList<>();
    public int highlightedUntil;
    public String iconProperties;
    public boolean isAckRequired;
    public boolean isAcknowledge;
    public boolean isAiBasedPost;
    public boolean isAlertPost;
    public boolean isAnnouncement;
    public boolean isArchived;
    public boolean isAssistant;
    public boolean isCompanyAnnouncement;
    public boolean isCompanyMustRead;
    public boolean isCompanyPost;
    public boolean isCustomLabelSet;
    public boolean isDepartmentMustRead;
    public boolean isDraft;
    public boolean isExplored;
    public boolean isExploredPermission;
    public boolean isForMultipleUsers;
    public boolean isHaha;
    public boolean isInMultipleTeams;
    public boolean isInitialized;
    public boolean isLiked;
    public boolean isPinned;
    public boolean isPostContainsVideo;
    public boolean isPostHighlighted;
    public boolean isSad;
    public boolean isScheduled;
    public boolean isShowingTranslatedlText;
    public boolean isSocialAdvocacyEnabled;
    public boolean isStory;
    public boolean isSuperliked;
    public boolean isVoiceEnabled;
    public boolean isWow;
    public boolean isYay;
    public int likeCount;
    public String mLink;
    public String parentId;
    public String postCategories;
    public String postTitleTranslatedText;
    public String postURL;
    public ArrayList posts = new ArrayList<>();
    public HashMap reactionModelHashmap = new HashMap<>();
    public String sadCount;
    public int scheduledOn;
    public String shortName;
    public boolean showStoryTitle;
    public String socialAdvocacyCustomLink;
    public String storyTextColor;
    public String storyUrl;
    public String stripDesc;
    public String superlikeCount;
    public String teamName;
    public String tile_image;
    public int type;
    public String updatedAt;
    public String updatedByID;
    public String updatedByName;
    public int viewsCount;
    public String webBanner;
    public String wowCount;
    public String yayCount;

    public Post(String p0) {
        super(p0);
        // TODO ctor
    }
}
