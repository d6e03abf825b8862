package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A mfolder, with the fields and methods its callers use.
 */
public class MFolder extends AdvancedDocument {

    public boolean canShowApplyParent;
    public boolean canShowPermission;
    public boolean canUpload;
    public String convId;
    public String docType;
    public int fileCount;
    public Vector<MFile> files = new Vector<>();
    public int folderCount;
    public String folderRel;
    public Vector<MFolder> folders = new Vector<>();
    public String folderType;
    public String fromUserId;
    public boolean isAscSorting;
    public boolean isExplored;
    public boolean isFileNameSorting;
    public String message;
    public int requestStatus;
    public String size;
    public String type;
    public Vector<MFolder> uploadFolders = new Vector<>();

    /** A folder from the legacy decoder's map: IN (or AG) its id, FQ its name. */
    public MFolder(HashMap map) {
        super(map.get("IN") != null ? String.valueOf(map.get("IN")) : String.valueOf(map.get("AG")),
                map.get("FQ") == null ? "" : String.valueOf(map.get("FQ")));
        isFolder = true;
    }

    /** A folder made from a document of the documents table: the fields they share are copied. */
    public MFolder(AdvancedDocument advancedDocument) {
        super(advancedDocument.id, advancedDocument.name);
        Cache.mergeFields(advancedDocument, this);
        isFolder = true;
    }

    public MFolder(String id, String name) {
        super(id, name);
        isFolder = true;
    }

    /** A parent folder known only by id until its listing arrives; isFolder is "Y" for a folder. */
    public MFolder(String id, String name, String isFolder) {
        super(id, name);
        this.isFolder = "Y".equalsIgnoreCase(isFolder);
    }

    /** Takes what the newer copy holds; see Cache.mergeFields. */
    public void merge(AdvancedDocument newer) {
        Cache.mergeFields(newer, this);
    }
}
