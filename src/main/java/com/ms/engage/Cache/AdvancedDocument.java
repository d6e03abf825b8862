package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * A advanced document, with the fields and methods its callers use.
 */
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
    public String parentDocName;
    public String publicLink;
    public String translatedName;
    public String updatedAt;
    public boolean versionNumber;
    public boolean videoMobileURL;
    public boolean videoUrl;

    public AdvancedDocument() {
        super("");
    }

    public AdvancedDocument(String id, String name, String docRole, String parentDocID, String parentDocName, String id2, String publicLink, String isFolder, String translatedName, String updatedAt) {
        super(id);
        this.name = name;
        this.docRole = docRole;
        this.parentDocID = parentDocID;
        this.parentDocName = parentDocName;
        this.publicLink = publicLink;
        this.isFolder = isFolder;
        this.translatedName = translatedName;
        this.updatedAt = updatedAt;
    }
}
