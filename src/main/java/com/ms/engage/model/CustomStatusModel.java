package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class CustomStatusModel {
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

    public CustomStatusModel() {
    }
    public Object getClearAfter() {
        // TODO RequestUtility.20.java:254
    }
    public Object getEmoji() {
        // TODO RequestUtility.20.java:251
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public boolean isDND() {
        // TODO RequestUtility.20.java:253
    }
    public boolean isValidStatus() {
        // TODO MAComposeScreen.7.java:504
    }
}
