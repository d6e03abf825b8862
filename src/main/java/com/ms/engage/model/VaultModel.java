package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class VaultModel {
    public String fileDownloadStatus;
    public String id;
    public boolean isDownloaded;
    public boolean isFolder;
    public boolean localPath;
    public String name;

    public VaultModel() {
    }
}
