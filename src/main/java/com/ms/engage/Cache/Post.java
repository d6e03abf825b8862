package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.HashtagModel;

/**
 * A post, with the fields and methods its callers use.
 */
public class Post extends PostPageBaseModel {

    public int ackCount;
    public String ackMessage;
    public String ackTitle;
    public String aiBasedPostSummary;
    public String alertTextColor;
    public long archiveOn;
    public String archiveOpt;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String audienceLbl;
    public boolean canComment;
    public boolean canDelete;
    public boolean canEdit;
    public boolean canMove;
    public boolean canRename;
    public ArrayList<KeyValue> ccTeams = new ArrayList<>();
    public int children_count;
    public int commentCount;
    public Integer conversation_id = 0;
    public String createdAt;
    public String creatorID;
    public String creatorImgUrl;
    public String creatorName;
    public String customLabelTxt;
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
    public ArrayList<HashtagModel> hashtagModelArrayList = new ArrayList<>();
    public long highlightedUntil;
    public String iconProperties;
    public boolean isAcknowledge;
    public boolean isAckRequired;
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
    public boolean isInitialized;
    public boolean isInMultipleTeams;
    public boolean isPostContainsVideo;
    public boolean isPostHighlighted;
    public boolean isScheduled;
    public boolean isShowingTranslatedlText;
    public boolean isSocialAdvocacyEnabled;
    public boolean isStory;
    public boolean isVoiceEnabled;
    public String mLink;
    public String parentId;
    public String postCategories;
    public String postTitleTranslatedText;
    public String postURL;
    public long scheduledOn;
    public String shortName;
    public boolean showStoryTitle;
    public String socialAdvocacyCustomLink;
    public String storyTextColor;
    public String storyUrl;
    public String stripDesc;
    public String teamName;
    public String tile_image;
    public int type;
    public String updatedAt;
    public String updatedByID;
    public String updatedByName;
    public String voiceUrl;
    public int viewsCount;
    public String webBanner;
    public String twitter_share_link;
    public String linkedin_share_link;
    /** The post's governance (verification or archival) state, shown by KUtility.showGovernanceDialog. */
    public com.ms.engage.model.GovernanceModel governanceModel;
    public boolean govEnabled;

    public Post(String parentId) {
        this.parentId = parentId;
    }

    /**
     * A post or wiki as the server lists or sends it (v2/posts.json, posts/{id}.json, the wikis
     * lists and the searches): id, title, description, parent_id, feed_id (the post's feed, which
     * its likes and comments go to), creator_id, creator_name, created_at, updated_at, mlink,
     * children_count, comments_count, likes_count, is_liked, must_read, is_announcement,
     * is_pinned, is_archived, can_edit, can_delete, and what the compose screen's edit reads
     * (social_advocacy_custom_url, ack_title, ack_description, post_categories, conversation_id).
     */
    public Post(HashMap map) {
        this(text(map, "parent_id"));
        id = text(map, "id");
        name = map.containsKey("title") ? text(map, "title") : text(map, "name");
        description = text(map, "description");
        assocFeedID = text(map, "feed_id");
        creatorID = text(map, "creator_id");
        creatorName = text(map, "creator_name");
        createdAt = text(map, "created_at");
        updatedAt = map.containsKey("updated_at") ? text(map, "updated_at") : createdAt;
        mLink = text(map, "mlink");
        children_count = number(text(map, "children_count"));
        commentCount = number(text(map, "comments_count"));
        likeCount = number(text(map, "likes_count"));
        isLiked = "true".equals(text(map, "is_liked"));
        isCompanyMustRead = "true".equals(text(map, "must_read"));
        isAnnouncement = "true".equals(text(map, "is_announcement"));
        isPinned = "true".equals(text(map, "is_pinned"));
        isArchived = "true".equals(text(map, "is_archived"));
        canEdit = "true".equals(text(map, "can_edit"));
        canDelete = "true".equals(text(map, "can_delete"));
        socialAdvocacyCustomLink = text(map, "social_advocacy_custom_url");
        ackTitle = text(map, "ack_title");
        ackMessage = text(map, "ack_description");
        postCategories = text(map, "post_categories");
        conversation_id = number(text(map, "conversation_id"));
        // The team it was posted to, as its edit's summary names it.
        teamName = text(map, "conversation_name");
        // A post to no team is to everyone, as its edit's summary names it.
        isCompanyPost = text(map, "conversation_id").isEmpty();
    }

    private static String text(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A count as text ("3", "3.0"); 0 when empty or not a number. */
    private static int number(String value) {
        try {
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
