/*
 * A task record that adds many public fields to Task. The constructor hands the shared task values
 * to Task and reads the personal priority from text. merge copies a newer copy's values into this
 * one through Cache.mergeFields.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.TaskChecklistItem;

/**
 * An advanced task, with the fields and methods its callers use.
 */
public class AdvancedTask extends Task {

    /**
     * The list fields start as empty lists rather than null, so a newly built task can be added to
     * at once.
     */
    public ArrayList<String> actions = new ArrayList<>();
    public String assignedToProfile;
    public String assigneeName;
    public String assignerName;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public String autoExpireOnOverdue;
    public int bestCase;
    public String bestCaseUnit;
    public String bucket;
    public ArrayList<TaskChecklistItem> checkList = new ArrayList<>();
    public String createdAt;
    public String ctaActionUrl;
    public boolean ctaEnabled;
    public String ctaLabel;
    public String dateFormat;
    public String dueDate;
    public String dueDateDays;
    public String dueDateFormula;
    public String feedId;
    public ArrayList<HashtagModel> hashTags = new ArrayList<>();
    public boolean isCompletionProofReq;
    public boolean isCreator;
    public boolean isDelegated;
    public boolean isManager;
    public boolean isOverdue;
    /** A task of a site under the user's own (site roll-up). */
    public boolean isSiteChild;
    public String mileStoneID;
    public String mileStoneName;
    public String mLink;
    /**
     * The user's own ranking of the task, parsed by the constructor; 0 when none was given.
     */
    public int personalPriority;
    public String priorityID;
    public int profilePosition;
    public String projectId;
    public String projectName;
    public int projectPosition;
    public int projectPriority;
    public Vector<Reviewer> reviewerList = new Vector<>();
    public String stageId;
    public String stageName;
    public String startDateDays;
    public String startDateFormula;
    public String startedDate;
    public String statusTitle;
    public String taskDue;
    public String taskId;
    public String taskIdentifier;
    public String taskName;
    public String taskPriority;
    public String taskTitle;
    public String taskVisibility;
    public int totalNotifications;
    public String type;
    public String updatedAt;
    public String whenToStartTheTask;
    public int worstCase;
    public String worstCaseUnit;

    /** Task's fields, then the user's own priority for the task. */
    public AdvancedTask(String id, boolean isPrivate, boolean isProject, int priority, String status, String assigneeId,
                        String notes, String date, String title, String assignerId, String personalPriority) {
        super(id, isPrivate, isProject, priority, status, assigneeId, notes, date, title, assignerId);
        // taskId repeats the id handed to Task.
        this.taskId = id;
        // Null or empty text gives 0, and surrounding spaces are trimmed, so " 3 " gives 3; other
        // non-numeric text makes parseInt throw NumberFormatException out of the constructor.
        this.personalPriority = personalPriority == null || personalPriority.isEmpty() ? 0 : Integer.parseInt(personalPriority.trim());
    }

    /** Takes what the newer copy holds; see Cache.mergeFields. */
    public void merge(AdvancedTask newer) {
        // The newer copy is passed first and this task second.
        Cache.mergeFields(newer, this);
    }
}
