package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MFolder {
    public boolean canShowApplyParent;
    public boolean canShowPermission;
    public boolean canUpload;
    public String convId;
    public String docRole;
    public String docType;
    public int fileCount;
    public ArrayList files = new ArrayList<>();
    public int folderCount;
    public String folderRel;
    public String folderType;
    public ArrayList folders = new ArrayList<>();
    public String fromUserId;
    public String id;
    public boolean isAscSorting;
    public boolean isExplored;
    public boolean isFileNameSorting;
    public boolean isFolder;
    public boolean isPinned;
    public String mLink;
    public String message;
    public String name;
    public String parentDocID;
    public int requestStatus;
    public String size;
    public String type;
    public String updatedAt;
    public ArrayList uploadFolders = new ArrayList<>();

    public MFolder(AdvancedDocument p0) {
        // TODO ctor
    }
    public void merge(AdvancedDocument p0) {
        // TODO AdvancedDocumentsTable.java:460
    }
}
