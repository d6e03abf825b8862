package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A mfile, with the fields and methods its callers use.
 */
public class MFile extends AdvancedDocument {

    public String autoDeleteFileDate;
    public String boxURL;
    public String carrierFeedId;
    public ArrayList<Comment> comments = new ArrayList<>();
    public String contentType;
    public String conversationName;
    public int defaultIcon;
    public int defaultIconBgColor;
    public int defaultIconColor;
    public String description;
    public String docFeedId;
    public String docPreviewUrl;
    public boolean docRole;
    public String docType;
    public String documentUrl;
    public String duration;
    public int fileDownloadStatus;
    public int fileUploadStatus;
    public int followerCount;
    public ArrayList<EngageUser> followers = new ArrayList<>();
    public String fromUserId;
    public boolean hasActivity;
    public String id;
    public boolean isCommentEnabled;
    public boolean isDownloaded;
    public boolean isFavourite;
    public boolean isFileDownloadingFromNotification;
    public boolean isFolder;
    public boolean isLiked;
    public boolean isNewVersion;
    public boolean isPinned;
    public boolean isSavedOnly;
    public boolean isShowingTranslatedlText;
    public boolean isViewed;
    public int likeCount;
    public boolean localStorageDownloadedPath;
    public String localStorageViewPath;
    public String message;
    public String mLink;
    public String mobileStreamingUrl;
    public boolean name;
    public String oldVersionDocId;
    public String parentDocID;
    public Object previewImage;
    public String size;
    public String tags;
    public String task;
    public String translatedName;
    public String type;
    public String updatedAt;
    public String uploadedBy;
    public String versionNumber;
    public String videoMobileURL;
    public String videoUrl;
    public String viewId;
    public String visibility;

    public MFile(AdvancedDocument advancedDocument) {
    }

    public MFile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public MFile(String id, String name, String value2, String appendCurrentTimeMillis, String size, String value5, String name2, String value7, String value8, String value9) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    public MFile(String id, String name, String value2, String name2, String downloadUrl, String updatedAt, String size, String map, String sender, String value9, String value10, String type, String name3, String value13, String map2, String value15, String value16, String isFolder, String isfavString, String isCommentEnabled, String value20, String value21) {
        this.id = id;
        this.name = name;
        this.updatedAt = updatedAt;
        this.size = size;
        this.type = type;
        this.isFolder = isFolder;
        this.isCommentEnabled = isCommentEnabled;
    }

    public void merge(HashMap p0) {
        // TODO ResponseDecoder.java:224
    }
}
