package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerAttachmentTypeModel {
    public ArrayList attachmentList = new ArrayList<>();
    public String folderId;
    public String id;

    public TrackerAttachmentTypeModel() {
    }
}
