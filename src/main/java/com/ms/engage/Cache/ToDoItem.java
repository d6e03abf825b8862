package com.ms.engage.Cache;

import com.ms.engage.ui.ToDoModel;

import ms.imfusion.model.MModel;

/**
 * One to-do: its title, section (priority), place in the list, due date and state.
 */
public class ToDoItem extends MModel implements ToDoModel {

    /** A section of the to-do list; a restricted section takes no dragged items. */
    public static class Priority implements ToDoModel {
        public String id = "";
        /** The section's order. */
        public int priority;
        public boolean is_restrict;
        public String name = "";
        /** The section's colour, "#rrggbb". */
        public String color = "";
        /** Who sees the section: "0" me only, "1" my manager, "2" team/users, "3" specific users. */
        public String shareType = "0";
        /** The users the section is shared with. */
        public java.util.ArrayList<ms.imfusion.model.MUser> shareUsersList = new java.util.ArrayList<>();
        /** Set by the domain admin: the section can't be edited. */
        public boolean is_readonly;

        public Priority(String id, int priority, boolean isRestrict) {
            this.id = id;
            this.priority = priority;
            this.is_restrict = isRestrict;
        }
    }

    public String title;
    public String category = "";
    /** The section the to-do is in. */
    public Priority priority;
    public String activityStatus = "";
    /** The to-do's status, e.g. "pending" or "completed". */
    public String status = "";
    /** The place in its section; new items take the minimum or maximum int to go first or last. */
    public int position;
    /** Due date in seconds, 0 when there is none. */
    public long dueDate;
    public String dueDateReadable = "";
    public String duedateColor = "";
    public String translatedName = "";
    public boolean isCompleted;
    public boolean isRestrict;
    /** Opens its item's page (launch_todo) instead of its details; a to-do the user wrote does not. */
    public boolean isClickable;
    public boolean isShowingTranslatedlText;
    /** True while a change is being sent to the server. */
    public boolean underProcessing;
    public long lastActiveAt;

    public ToDoItem(String id, String title, long dueDate, int position, long lastActiveAt, boolean isCompleted) {
        super(id);
        this.title = title;
        this.dueDate = dueDate;
        this.position = position;
        this.lastActiveAt = lastActiveAt;
        this.isCompleted = isCompleted;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }
}
