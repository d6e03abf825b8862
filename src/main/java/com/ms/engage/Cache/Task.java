/*
 * Holds a plain task: who assigned it and to whom, its notes, date, priority and status, its
 * title, and whether it is private or belongs to a project. The no-argument constructor leaves the
 * fields unset, with an empty id.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * A task, with the fields and methods its callers use.
 */
public class Task extends MModel {

    public String assigneeId;
    public String assignerId;
    public String date;
    public boolean isPrivate;
    public boolean isProject;
    public String notes;
    public int priority;
    public String status;
    public String title;

    public Task() {
        super("");
    }

    /**
     * The arguments come in a different order from the fields, with assignerId last, after title.
     */
    public Task(String id, boolean isPrivate, boolean isProject, int priority, String status, String assigneeId, String notes, String date, String title, String assignerId) {
        super(id);
        this.isPrivate = isPrivate;
        this.isProject = isProject;
        this.priority = priority;
        this.status = status;
        this.assigneeId = assigneeId;
        this.notes = notes;
        this.date = date;
        this.title = title;
        // The task's name, as the task screens show it.
        this.name = title;
        this.assignerId = assignerId;
    }
}
