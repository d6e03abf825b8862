package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Task {
    public String assigneeId;
    public String assignerId;
    public String date;
    public String id;
    public boolean isPrivate;
    public boolean isProject;
    public String notes;
    public String priority;
    public String status;
    public String title;

    public Task(String p0, boolean p1, boolean p2, int p3, String p4, String p5, String p6, String p7, String p8, String p9) {
        // TODO ctor
    }
}
