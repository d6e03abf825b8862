package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A custom gallery item, with the fields and methods its callers use.
 */
public class CustomGalleryItem {

    public Attachment attachmemt;
    public String caption;
    public String createdAt;
    public String duration;
    public String durationStr;
    public String fileName;
    public String fileSize;
    public String gifSmallUrl;
    public String id;
    public boolean isCaptured;
    public boolean isSeleted;
    public String mimeType;
    public String name;
    public String sdcardPath;
    public int status;
    public int tag;
    public String task;
    public String type;
    public long updatedAt;
    public MFile uploadedTempFile;
    public String uri;
    public int viewId;

    public CustomGalleryItem() {
    }
}
