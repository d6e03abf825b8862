package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import android.graphics.drawable.Drawable;

/**
 * A mfile, with the fields and methods its callers use.
 */
public class MFile extends AdvancedDocument {

    public String autoDeleteFileDate;
    public String boxURL;
    public ArrayList<Comment> comments = new ArrayList<>();
    public String conversationName;
    public int defaultIcon;
    public int defaultIconBgColor;
    public int defaultIconColor;
    public String description;
    public String docType;
    public String duration;
    public int fileDownloadStatus;
    public int fileUploadStatus;
    public int followerCount;
    public ArrayList<EngageUser> followers = new ArrayList<>();
    public String fromUserId;
    public boolean isCommentEnabled;
    public boolean isFavourite;
    public boolean isFileDownloadingFromNotification;
    public boolean isSavedOnly;
    public boolean isViewed;
    public String localStorageDownloadedPath;
    public String localStorageViewPath;
    public String message;
    public String oldVersionDocId;
    public Drawable previewImage;
    public String size;
    public String tags;
    public String task;
    public String type;
    public String uploadedBy;
    public int viewId;
    public String visibility;

    public MFile(AdvancedDocument advancedDocument) {
    }

    public MFile(String id, String name) {
    }

    public MFile(String id, String name, String value2, String appendCurrentTimeMillis, String size, String value5, String name2, String value7, String value8, String value9) {
        this.size = size;
    }

    public MFile(String id, String name, String value2, String name2, String downloadUrl, String updatedAt, String size, String map, String sender, String value9, String value10, String type, String name3, String value13, String map2, String value15, String value16, String isFolder, String isfavString, String isCommentEnabled, String value20, String value21) {
        this.size = size;
        this.type = type;
        this.isCommentEnabled = "Y".equalsIgnoreCase(isCommentEnabled) || "true".equalsIgnoreCase(isCommentEnabled);
    }

    public void merge(HashMap p0) {
        // TODO ResponseDecoder.java:224
    }
}
