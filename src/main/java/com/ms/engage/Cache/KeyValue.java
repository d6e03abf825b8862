package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class KeyValue {
    public String attachments;
    public ArrayList backupFieldList = new ArrayList<>();
    public int charLimit;
    public boolean editable;
    public ArrayList infoText = new ArrayList<>();
    public boolean isAddress;
    public boolean isAllowFreeFlowing;
    public boolean isEducation;
    public boolean isExperiance;
    public boolean isOptionArray;
    public String isPrivate;
    public boolean isPronunciationEnable;
    public boolean isShowYear;
    public boolean isValueList;
    public String key;
    public String label;
    public String man_id;
    public boolean mandatory;
    public String options;
    public HashMap optionsList = new HashMap<>();
    public HashMap optionsModel = new HashMap<>();
    public String pronunciationUrl;
    public ArrayList subFields = new ArrayList<>();
    public ArrayList subFieldsList = new ArrayList<>();
    public String type;
    public String value;
    public ArrayList valueList = new ArrayList<>();
    public boolean visibilityEnabled;

    public KeyValue(String p0, String p1) {
        // TODO ctor
    }
    public KeyValue(String p0, String p1, String p2) {
        // TODO ctor
    }
}
