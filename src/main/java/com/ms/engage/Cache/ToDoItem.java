package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * A to do item, with the fields and methods its callers use.
 */
public class ToDoItem extends MModel {

    public static String Priority;
    public String activityStatus;
    public String category;
    public int dueDate;
    public String duedateColor;
    public String dueDateReadable;
    public boolean isClickable;
    public boolean isCompleted;
    public boolean isRestrict;
    public boolean isShowingTranslatedlText;
    public long lastActiveAt;
    public String position;
    public String priority;
    public String title;
    public String translatedName;
    public boolean underProcessing;

    public ToDoItem(String builder, String val, int dueDate, String position, String currentTimeMillis, boolean value5) {
        super(builder);
        this.dueDate = dueDate;
        this.position = position;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }
}
