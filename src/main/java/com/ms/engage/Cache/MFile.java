package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MFile {
    public ArrayList autoDeleteFileDate = new ArrayList<>();
    public String boxURL;
    public String carrierFeedId;
    public ArrayList comments = new ArrayList<>();
    public String contentType;
    public ArrayList conversationName = new ArrayList<>();
    public int defaultIcon;
    public int defaultIconBgColor;
    public int defaultIconColor;
    public String description;
    public String docFeedId;
    public ArrayList docPreviewUrl = new ArrayList<>();
    public boolean docRole;
    public String docType;
    public String documentUrl;
    public String duration;
    public int fileDownloadStatus;
    public int fileUploadStatus;
    public int followerCount;
    public ArrayList followers = new ArrayList<>();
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
    public String mLink;
    public String message;
    public String mobileStreamingUrl;
    public boolean name;
    public String oldVersionDocId;
    public String parentDocID;
    public Drawable previewImage;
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
    public ArrayList visibility = new ArrayList<>();

    public MFile(AdvancedDocument p0) {
        // TODO ctor
    }
    public MFile(String p0, Object p1) {
        // TODO ctor
    }
    public MFile(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19, String p20, String p21) {
        // TODO ctor
    }
    public void merge(HashMap p0) {
        // TODO ResponseDecoder.java:224
    }
}
