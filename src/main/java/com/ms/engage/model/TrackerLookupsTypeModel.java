package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerLookupsTypeModel {
    public boolean answerType;
    public ArrayList choiceArraylist = new ArrayList<>();
    public String columnType;
    public String defaultValue;
    public String folderID;
    public String id;
    public boolean isMultiChoice;
    public boolean isRuleApply;
    public boolean readOnly;
    public ArrayList signAttachmentId = new ArrayList<>();
    public String signAttachmentPreviewUrl;

    public TrackerLookupsTypeModel() {
    }
    public ArrayList getChoiceArraylist() {
        return choiceArraylist;
    }
}
