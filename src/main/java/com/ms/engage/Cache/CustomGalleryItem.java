package com.ms.engage.Cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A picked or captured file on its way to an upload (its path, type, size, and the attachment it
 * becomes). Serializable, so screens hand lists of them on in intents ("captured_list").
 */
public class CustomGalleryItem implements Serializable {

    public Attachment attachmemt;
    public String caption;
    public long createdAt;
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
    public transient com.ms.engage.communication.ThreadTask task;
    public String type;
    public long updatedAt;
    public MFile uploadedTempFile;
    public String uri;
    public int viewId;

    public CustomGalleryItem() {
    }
}
