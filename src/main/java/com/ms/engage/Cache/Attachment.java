package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * A attachment, with the fields and methods its callers use.
 */
public class Attachment extends MModel {

    public String attachmentDetails;
    public String attachmentDownloadedTime;
    public String boxURL;
    public String commentID;
    public boolean contentType;
    public String customGalleryItemId;
    public boolean docId;
    public String downloadFlag;
    public String feedID;
    public boolean isNewVersion;
    public boolean mLink;
    public boolean mobileStreamingUrl;
    public int placeHolderID;
    public boolean previewURL;
    public String repositoryType;
    public String size;
    public String smallPreviewURL;
    public int status;
    public String task;
    public String taskID;
    public String url;
    public boolean versionNumber;
    public boolean videoRqeuestStatus;
    public boolean videoURL;
    public boolean videoURLMobile;
    public String viewId;

    public Attachment(HashMap id) {
        super("");
    }

    public Attachment(String id, String feedID, String commentID, String name, int size, String url, long currentTimeMillis) {
        super(id);
        this.feedID = feedID;
        this.commentID = commentID;
        this.name = name;
        this.size = size;
        this.url = url;
    }

    public void merge(Attachment p0) {
        // TODO ShareScreen.10.java:233
    }
}
