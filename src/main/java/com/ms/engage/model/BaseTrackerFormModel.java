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
    public ArrayList<String> invisibleModelIds = new ArrayList<>();
    /** The ids of the field rules this field takes part in, as a trigger or as a target. */
    public ArrayList<String> fieldRuleIDs = new ArrayList<>();
    public boolean isFolder;
    public boolean isMandatory;
    public boolean isVisible;
    public boolean readOnly;
    public boolean showLabel;
    public ArrayList<TrackerChoiceModel> choiceArraylist = new ArrayList<>();
    private boolean ruleApply;

    public String getId() {
        return id;
    }

    /** Sets the answer the field holds (a single choice's chosen option id). */
    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public ArrayList<TrackerChoiceModel> getChoiceArraylist() {
        return choiceArraylist;
    }

    /** Whether a field rule names this field, so a change of its answer re-checks the rules. */
    public boolean isRuleApply() {
        return ruleApply;
    }

    public void setRuleApply(boolean ruleApply) {
        this.ruleApply = ruleApply;
    }

    /** The field's visibility, {@link #isVisible} under the name the rule code uses. */
    public boolean getVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
