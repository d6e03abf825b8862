package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;


/** AUTOGEN */
public class ToDoItem extends MModel {
    public static String Priority;
    public String activityStatus;
    public String category;
    public int dueDate;
    public ArrayList dueDateReadable = new ArrayList<>();
    public String duedateColor;
    public boolean isClickable;
    public boolean isCompleted;
    public boolean isRestrict;
    public boolean isShowingTranslatedlText;
    public String position;
    public String priority;
    public String title;
    public String translatedName;
    public boolean underProcessing;

    public ToDoItem() {
    }
    public void setLastActiveAt(long p0) {
        // TODO ToDoListActivityOld.java:585
    }
}
