package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;


/** AUTOGEN */
public class AdvancedDocument extends MModel {
    public int bgColor;
    public boolean carrierFeedId;
    public boolean contentType;
    public boolean docFeedId;
    public boolean docPreviewUrl;
    public String docRole;
    public boolean documentUrl;
    public boolean hasActivity;
    public boolean isDownloaded;
    public boolean isFolder;
    public boolean isLiked;
    public boolean isNewVersion;
    public boolean isPinned;
    public boolean isPublicShareEnabled;
    public boolean isShowingTranslatedlText;
    public int likeCount;
    public boolean mLink;
    public boolean mobileStreamingUrl;
    public String parentDocID;
    public ArrayList parentDocName = new ArrayList<>();
    public String publicLink;
    public String translatedName;
    public String updatedAt;
    public boolean versionNumber;
    public boolean videoMobileURL;
    public boolean videoUrl;

    public AdvancedDocument(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9) {
        super(p0);
        // TODO ctor
    }
}
