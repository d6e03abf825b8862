package com.ms.engage.model;

import java.util.ArrayList;

/**
 * One field of a tracker form: its id and label, the answer type and its value, how it shows, and
 * the choices a lookup or choice field offers. The kinds of field extend it.
 */
public class BaseTrackerFormModel {

    public String id = "";
    public String name = "";
    public String label = "";
    public String description = "";
    public String answerType = "";
    public String columnType = "";
    public String defaultValue = "";
    public String backgroundColor = "";
    public String borderColor = "";
    /** The ids of the fields this one hides while its rule applies. */
    public String invisibleModelIds = "";
    public boolean isFolder;
    public boolean isMandatory;
    public boolean isVisible;
    public boolean readOnly;
    public boolean showLabel;
    public ArrayList<TrackerChoiceModel> choiceArraylist = new ArrayList<>();

    public String getId() {
        return id;
    }

    public ArrayList<TrackerChoiceModel> getChoiceArraylist() {
        return choiceArraylist;
    }
}
