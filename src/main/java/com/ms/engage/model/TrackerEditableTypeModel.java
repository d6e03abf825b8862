package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerEditableTypeModel {
    public boolean allowInteger;
    public String answerType;
    public ArrayList backgroundColor = new ArrayList<>();
    public String borderColor;
    public ArrayList choiceArraylist = new ArrayList<>();
    public String columnType;
    public String currencyType;
    public String dateFormat;
    public String defaultValue;
    public ArrayList description = new ArrayList<>();
    public String fieldFormat;
    public String id;
    public boolean isMaskField;
    public boolean isRichTextWithContent;
    public String label;
    public String maxValue;
    public String minValue;
    public int multiRows;
    public boolean readOnly;
    public boolean showLabel;

    public TrackerEditableTypeModel() {
    }
    public void printStackTrace() {
        // TODO TrackerFormUtility.kt:181
    }
}
