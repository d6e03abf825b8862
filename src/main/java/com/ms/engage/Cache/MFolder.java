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
    public String docRole;
    public String docType;
    public int fileCount;
    public ArrayList<Object> files = new ArrayList<>();
    public int folderCount;
    public String folderRel;
    public ArrayList<Object> folders = new ArrayList<>();
    public String folderType;
    public String fromUserId;
    public String id;
    public boolean isAscSorting;
    public boolean isExplored;
    public boolean isFileNameSorting;
    public boolean isFolder;
    public boolean isPinned;
    public String message;
    public String mLink;
    public String name;
    public String parentDocID;
    public int requestStatus;
    public String size;
    public String type;
    public String updatedAt;
    public ArrayList<MFolder> uploadFolders = new ArrayList<>();

    public MFolder(HashMap advancedDocument) {
    }

    public MFolder(String parentDocID, String value1, String value2) {
        this.parentDocID = parentDocID;
    }

    public void merge(AdvancedDocument p0) {
        // TODO AdvancedDocumentsTable.java:460
    }
}
