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

    public MFolder(HashMap advancedDocument) {
    }

    public MFolder(String id, String value1) {
    }

    public MFolder(String parentDocID, String value1, String value2) {
    }

    public void merge(AdvancedDocument p0) {
        // TODO AdvancedDocumentsTable.java:460
    }
}
