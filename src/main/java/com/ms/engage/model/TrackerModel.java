package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerModel {
    public String category;
    public String companyNewsHeader;
    public String contentType;
    public String convId;
    public String detailsURL;
    public String downloadUrl;
    public String id;
    public String intCategory;
    public boolean isDownloaded;
    public boolean isNewVersion;
    public String mLink;
    public String name;
    public String type;
    public String users;

    public TrackerModel() {
    }
}
