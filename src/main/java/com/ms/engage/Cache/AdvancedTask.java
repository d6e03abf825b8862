package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class AdvancedTask {
    public ArrayList actions = new ArrayList<>();
    public String assignedToProfile;
    public String assigneeId;
    public String assigneeName;
    public String assignerId;
    public String assignerName;
    public ArrayList attachments = new ArrayList<>();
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
    public String hashTags;
    public String id;
    public boolean isCompletionProofReq;
    public boolean isCreator;
    public boolean isDelegated;
    public boolean isManager;
    public boolean isOverdue;
    public boolean isPrivate;
    public boolean isProject;
    public String mLink;
    public String mileStoneID;
    public String mileStoneName;
    public String name;
    public String notes;
    public String personalPriority;
    public int priority;
    public String priorityID;
    public int profilePosition;
    public String projectId;
    public String projectName;
    public int projectPosition;
    public String projectPriority;
    public ArrayList reviewerList = new ArrayList<>();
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

    public AdvancedTask() {
    }
    public void merge(AdvancedTask p0) {
        // TODO TaskCache.java:363
    }
}
