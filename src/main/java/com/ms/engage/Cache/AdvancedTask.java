package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.HashtagModel;
import com.ms.engage.model.TaskChecklistItem;

/**
 * A advanced task, with the fields and methods its callers use.
 */
public class AdvancedTask {

    public ArrayList<String> actions = new ArrayList<>();
    public String assignedToProfile;
    public String assigneeId;
    public String assigneeName;
    public String assignerId;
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
    public String date;
    public String dateFormat;
    public String dueDate;
    public String dueDateDays;
    public String dueDateFormula;
    public String feedId;
    public ArrayList<HashtagModel> hashTags = new ArrayList<>();
    public String id;
    public boolean isCompletionProofReq;
    public boolean isCreator;
    public boolean isDelegated;
    public boolean isManager;
    public boolean isOverdue;
    public boolean isPrivate;
    public boolean isProject;
    public String mileStoneID;
    public String mileStoneName;
    public String mLink;
    public String name;
    public String notes;
    public int personalPriority;
    public int priority;
    public String priorityID;
    public int profilePosition;
    public String projectId;
    public String projectName;
    public int projectPosition;
    public int projectPriority;
    public Vector<Reviewer> reviewerList = new Vector<>();
    public String stageId;
    public String startDateDays;
    public String startDateFormula;
    public String startedDate;
    public String status;
    public String statusTitle;
    public String taskDue;
    public String taskId;
    public String taskIdentifier;
    public String taskName;
    public String taskPriority;
    public String taskTitle;
    public String taskVisibility;
    public String title;
    public int totalNotifications;
    public String type;
    public String updatedAt;
    public String whenToStartTheTask;
    public int worstCase;
    public String worstCaseUnit;

    public AdvancedTask(String taskId, boolean isProject, boolean isProject2, int map_obj, String map_obj2, String map_obj3, String task_notes, String map_obj4, String task_name, String id, String map_obj5) {
        this.taskId = taskId;
        this.isProject = isProject;
        this.id = id;
    }

    /** Takes what the newer copy holds; see Cache.mergeFields. */
    public void merge(AdvancedTask newer) {
        Cache.mergeFields(newer, this);
    }
}
