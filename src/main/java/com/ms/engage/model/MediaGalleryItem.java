package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MediaGalleryItem {
    public String aspectRatio;
    public String category;
    public String companyNewsHeader;
    public String contentType;
    public String convId;
    public String detailsURL;
    public int docType;
    public String downloadUrl;
    public String feedID;
    public String fileName;
    public String id;
    public String intCategory;
    public boolean isDownloaded;
    public boolean isNewVersion;
    public boolean isPinned;
    public boolean isPublicable;
    public String largePreviewUrl;
    public String mLink;
    public String mlink;
    public String name;
    public String previewUrl;
    public String previewUrl2;
    public String publicLink;
    public String type;
    public ArrayList userRole = new ArrayList<>();
    public String users;
    public String versionID;
    public String versionNo;
    public String videoUrlMobile;

    public MediaGalleryItem() {
    }
}
