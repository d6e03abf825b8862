package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerSingleMultipleTypeModel {
    public String answerType;
    public ArrayList choiceArraylist = new ArrayList<>();
    public String defaultValue;
    public String id;
    public boolean isMultiChoice;
    public String readOnly;

    public TrackerSingleMultipleTypeModel() {
    }
    public String getId() {
        return id;
    }
    public boolean isRuleApply() {
        // TODO StaffCourseBranchLambda.kt:114
    }
}
