package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Attachment {
    public String attachmentDetails;
    public String attachmentDownloadedTime;
    public String boxURL;
    public String commentID;
    public boolean contentType;
    public String customGalleryItemId;
    public boolean docId;
    public String downloadFlag;
    public String feedID;
    public String id;
    public boolean isNewVersion;
    public boolean mLink;
    public boolean mobileStreamingUrl;
    public boolean name;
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

    public Attachment(HashMap p0) {
        // TODO ctor
    }
    public Attachment(String p0, String p1, String p2, String p3, int p4, String p5, long p6) {
        // TODO ctor
    }
    public void merge(Attachment p0) {
        // TODO ShareScreen.10.java:233
    }
}
