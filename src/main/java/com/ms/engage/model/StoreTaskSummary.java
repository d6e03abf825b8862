package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class StoreTaskSummary {
    public String completed;
    public String executionPercentage;
    public String id;
    public String location;
    public String mLink;
    public String managerName;
    public String name;
    public String overdue;
    public String pending;
    public String status;

    public StoreTaskSummary() {
    }
    public void fetchStoreTask() {
        // TODO StoreUiKt.kt:87
    }
}
