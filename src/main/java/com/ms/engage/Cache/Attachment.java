package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * An attachment, with the fields and methods its callers use.
 */
public class Attachment extends MModel {

    public HashMap<String, String> attachmentDetails = new HashMap<>();
    public int attachmentDownloadedTime;
    public String boxURL;
    public String commentID;
    public String contentType;
    public String customGalleryItemId;
    public String docId;
    public boolean downloadFlag;
    public String feedID;
    public boolean isNewVersion;
    public String mLink;
    public String mobileStreamingUrl;
    public int placeHolderID;
    public String previewURL;
    public String repositoryType;
    public String size;
    public String smallPreviewURL;
    public int status;
    public transient com.ms.engage.communication.ThreadTask task;
    public String taskID;
    public String url;
    public String versionNumber;
    public int videoRqeuestStatus;
    public String videoURL;
    public String videoURLMobile;
    public int viewId;

    public Attachment(String id) {
        super(id);
    }

    /**
     * An attachment of a feed or comment reply: id (or AI), name, size, url (download_url),
     * preview_url, mlink and content_type; NI is the feed or comment it belongs to.
     */
    public Attachment(HashMap map) {
        super(value(map, "id", "AI"));
        name = value(map, "name", "AN");
        size = value(map, "size", "size");
        url = value(map, "url", "download_url");
        previewURL = value(map, "preview_url", "preview_url");
        smallPreviewURL = previewURL;
        mLink = value(map, "mlink", "url");
        contentType = value(map, "content_type", "CT");
        feedID = value(map, "NI", "NI");
    }

    private static String value(HashMap map, String key, String otherKey) {
        Object value = map.get(key) != null ? map.get(key) : map.get(otherKey);
        return value == null ? "" : String.valueOf(value);
    }

    public Attachment(String id, String feedID, String commentID, String name, int size, String url, long currentTimeMillis) {
        super(id);
        this.feedID = feedID;
        this.commentID = commentID;
        this.name = name;
        this.size = String.valueOf(size);
        this.url = url;
    }

    /** Takes what the newer copy holds; see Cache.mergeFields. */
    public boolean merge(MModel newer) {
        Cache.mergeFields(newer, this);
        return true;
    }
}
