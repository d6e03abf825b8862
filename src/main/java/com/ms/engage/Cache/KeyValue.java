/*
 * A profile field or other keyed entry: a key and value plus its display and edit settings. The
 * colleagues cache builds one for each field of a full_profile group and fills label, type and the
 * editable, private, mandatory and visibility flags; the other fields keep their defaults.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A key value, with the fields and methods its callers use.
 */
public class KeyValue {

    /**
     * The collections start out empty, not null, on every new entry.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public ArrayList<ArrayList<KeyValue>> backupFieldList = new ArrayList<>();
    public int charLimit;
    public boolean editable;
    public String infoText;
    public boolean isAddress;
    public boolean isAllowFreeFlowing;
    public boolean isEducation;
    public boolean isExperiance;
    public boolean isOptionArray;
    public boolean isPrivate;
    public boolean isPronunciationEnable;
    public boolean isShowYear;
    public boolean isValueList;
    public String key;
    public String label;
    public String man_id;
    public boolean mandatory;
    public String options;
    public HashMap<String, String> optionsList = new HashMap<>();
    public HashMap<String, String> optionsModel = new HashMap<>();
    public String pronunciationUrl;
    public ArrayList<KeyValue> subFields = new ArrayList<>();
    public ArrayList<ArrayList<KeyValue>> subFieldsList = new ArrayList<>();
    public String type;
    public String value;
    public ArrayList<KeyValue> valueList = new ArrayList<>();
    public boolean visibilityEnabled;

    /**
     * Sets only the key and value; every other field keeps its Java default (false, 0 or null),
     * except the collections, which start empty.
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(String i, String key, String value) {
        this.key = key;
        this.value = value;
    }
}
