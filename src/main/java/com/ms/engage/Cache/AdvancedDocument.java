package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * An advanced document, with the fields and methods its callers use.
 */
public class AdvancedDocument extends MModel {

    public int bgColor;
    public String carrierFeedId;
    public String contentType;
    public String docFeedId;
    public String docPreviewUrl;
    public String docRole;
    public String documentUrl;
    /** The document's governance (verification or archival) state, and whether governance applies to it. */
    public com.ms.engage.model.GovernanceModel governanceModel;
    public boolean govEnabled;
    public boolean hasActivity;
    public boolean isDownloaded;
    public boolean isFolder;
    public boolean isLiked;
    public boolean isNewVersion;
    public boolean isPinned;
    public boolean isPublicShareEnabled;
    public boolean isShowingTranslatedlText;
    public int likeCount;
    public String mLink;
    public String mobileStreamingUrl;
    public String parentDocID;
    public String parentDocName;
    public String publicLink;
    public String translatedName;
    public String updatedAt;
    public String versionNumber;
    public String videoMobileURL;
    public String videoUrl;

    public AdvancedDocument() {
        super("");
    }

    public AdvancedDocument(String id, String name) {
        super(id);
        this.name = name;
    }

    /** The shape its callers build a file in: id, name, text, time, size, uploader, folder flag "Y"/"N", role. */
    public AdvancedDocument(String id, String name, String message, String date, String size, String id2, String uploadedBy, String isFolder, String docDescription, String docType) {
        this(id, name);
        this.updatedAt = date;
        this.isFolder = "Y".equalsIgnoreCase(isFolder) || "true".equalsIgnoreCase(isFolder);
    }
}
