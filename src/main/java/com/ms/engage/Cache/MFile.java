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
    public Vector<Comment> comments = new Vector<>();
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
    public Vector<EngageUser> followers = new Vector<>();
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
    public com.ms.engage.communication.ThreadTask task;
    public String type;
    public String uploadedBy;
    public int viewId;
    public String visibility;

    /** A file made from a document of the documents table: the fields they share are copied. */
    public MFile(AdvancedDocument advancedDocument) {
        super(advancedDocument.id, advancedDocument.name);
        Cache.mergeFields(advancedDocument, this);
    }

    public MFile(String id, String name) {
        super(id, name);
    }

    /** A file the user picked or uploaded: id, name, text, time, size, uploader, folder flag, role. */
    public MFile(String id, String name, String message, String updatedAt, String size, String value5, String uploadedBy,
                 String isFolder, String value8, String docRole) {
        super(id, name);
        this.message = message;
        this.updatedAt = updatedAt;
        this.size = size;
        this.uploadedBy = uploadedBy;
        this.isFolder = "Y".equalsIgnoreCase(isFolder);
        this.docRole = docRole;
    }

    /**
     * A file from a message or a saved document: its URL (or local path, for a file being sent)
     * and preview URL, time, size, sender, content type, uploader's name, version, and the folder,
     * favourite and comment flags as "Y"/"N".
     */
    public MFile(String id, String name, String message, String documentUrl, String previewUrl, String updatedAt, String size,
                 String value7, String fromUserId, String value9, String value10, String contentType, String uploadedBy,
                 String value13, String versionNumber, String value15, String value16, String isFolder, String isFavourite,
                 String isCommentEnabled, String value20, String value21) {
        super(id, name);
        this.message = message;
        this.mLink = this.documentUrl = documentUrl;
        this.docPreviewUrl = previewUrl;
        if (documentUrl != null && documentUrl.startsWith("/")) this.localStorageDownloadedPath = documentUrl;
        this.updatedAt = updatedAt;
        this.size = size;
        this.fromUserId = fromUserId;
        this.contentType = contentType;
        this.uploadedBy = uploadedBy;
        this.versionNumber = versionNumber;
        this.isFolder = "Y".equalsIgnoreCase(isFolder);
        this.isFavourite = "Y".equalsIgnoreCase(isFavourite);
        this.isCommentEnabled = "Y".equalsIgnoreCase(isCommentEnabled);
    }

    /** A file from the legacy decoder's map; see merge. */
    public MFile(HashMap map) {
        super(map.get("IN") != null ? String.valueOf(map.get("IN")) : String.valueOf(map.get("AG")), "");
        merge(map);
    }

    /**
     * Takes the values the legacy decoder's map has, with the short keys its callers read: FQ
     * name, AU link and URL, SL preview URL, SB time, SZ size, OU sender, VN version.
     */
    public void merge(HashMap map) {
        if (map.get("FQ") != null) name = String.valueOf(map.get("FQ"));
        if (map.get("AU") != null) mLink = documentUrl = String.valueOf(map.get("AU"));
        if (map.get("SL") != null) docPreviewUrl = String.valueOf(map.get("SL"));
        if (map.get("SB") != null) updatedAt = String.valueOf(map.get("SB"));
        if (map.get("SZ") != null) size = String.valueOf(map.get("SZ"));
        if (map.get("OU") != null) fromUserId = String.valueOf(map.get("OU"));
        if (map.get("VN") != null) versionNumber = String.valueOf(map.get("VN"));
    }
}
