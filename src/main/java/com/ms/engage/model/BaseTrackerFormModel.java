package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class BaseTrackerFormModel {
    public ArrayList answerType = new ArrayList<>();
    public ArrayList backgroundColor = new ArrayList<>();
    public String borderColor;
    public ArrayList choiceArraylist = new ArrayList<>();
    public String columnType;
    public String defaultValue;
    public ArrayList description = new ArrayList<>();
    public String id;
    public String invisibleModelIds;
    public boolean isFolder;
    public boolean isMandatory;
    public boolean isVisible;
    public ArrayList label = new ArrayList<>();
    public String name;
    public boolean readOnly;
    public boolean showLabel;

    public BaseTrackerFormModel() {
    }
}
