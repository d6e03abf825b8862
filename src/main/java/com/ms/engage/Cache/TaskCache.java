/*
 * Holds the app's task data in static, process-wide collections: a master table keyed by task id,
 * plus the pending, completed, delegated and project-pending lists that screens read. A server
 * task map enters through cacheAdvancedTask, which builds an AdvancedTask and hands it to
 * addNewTask. addNewTask compares it with any cached copy, pulls that copy out of the lists when a
 * field that drives list placement differs, merges the two, and files the result again through
 * addTask. Lookup tables map type, stage and priority ids to names, icons and colors. init and
 * clear reset lists and request flags, and initProjectTaskMap must run before project pending
 * tasks can be filed.
 */
package com.ms.engage.Cache;

import android.util.Pair;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Engage;
import com.ms.engage.callback.IGotTasksList;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import com.ms.engage.ui.task.RegionItem;

public class TaskCache {

    /**
     * Every cached task keyed by its id; addTask, cacheAdvancedTasks and updateTaskPriority write
     * it, and addNewTask merges new data into the entry already here.
     */
    public static Hashtable<String, AdvancedTask> master = new Hashtable<>();
    /** The region picked on the site roll-up summary, read by the district screen. */
    public static RegionItem selectedRegion;
    /**
     * Tasks whose bucket is "Pending_Tasks", or that cacheAdvancedTasks files for request type 142
     * or 148.
     */
    public static Vector<AdvancedTask> currentTaskList = new Vector<>();
    /**
     * Tasks that addTask marks as delegated, or that cacheAdvancedTasks files for request type 152
     * or 153; addTask adds to this list but never removes from it.
     */
    public static Vector<AdvancedTask> delegatedTaskList = new Vector<>();
    /**
     * Tasks whose bucket is "Completed_Tasks", or that cacheAdvancedTasks files for request type
     * 141 or 147.
     */
    public static Vector<AdvancedTask> completedTaskList = new Vector<>();
    /**
     * addNewTask looks up a task id here through getElement when that id is not yet in master.
     */
    public static MModelVector<AdvancedTask> searchTaskList = new MModelVector<>();
    public static Vector<AdvancedTask> searchedTaskList = new Vector<>();

    /**
     * Type id to a two-slot array: slot 0 is the type name and slot 1 its icon name, as
     * addTaskType fills it; LinkedHashMap keeps insertion order, so getKeysFromValue returns the
     * first key added.
     */
    public static LinkedHashMap<String, String[]> taskTypeList = new LinkedHashMap<>();
    /**
     * Type id to its stages in arrival order, each pair holding a stage id and a stage name.
     */
    public static LinkedHashMap<String, ArrayList<Pair<String, String>>> taskTypeStageList = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> taskDerivedDateList = new LinkedHashMap<>();
    /**
     * Priority id to a two-slot array of priority name and color, read by getTaskPriorityString
     * and getTaskPriorityColor.
     */
    public static LinkedHashMap<String, String[]> taskPriorityList = new LinkedHashMap<>();
    public static HashMap<String, String> taskBucketTypeList = new HashMap<>();
    /**
     * Project task lists keyed 7, 8 and 9 by initProjectTaskMap; in this class only key 7 is ever
     * filled, with project tasks whose bucket is "Pending_Tasks".
     */
    public static HashMap<Integer, Vector<AdvancedTask>> projectTempTaskList = new HashMap<>();
    public static String taskNameSingular = "Task";
    public static String taskNamePlural = "Tasks";
    public static String taskLabel = "Tasks";
    /**
     * Built once, when the class loads, from the starting value of taskNamePlural, so a later
     * change to taskNamePlural leaves this text as it was.
     */
    public static String taskWorkViewName = "All My "+TaskCache.taskNamePlural;
    public static String milestoneNameSingular;
    public static String milestonePlural;
    public static boolean dataParsed;
    /**
     * An int rather than a flag; clear() sets it to -1.
     */
    public static int delegatedDataParsed;
    public static boolean isPendingTaskRequestSent;
    public static boolean isDelegatedTaskRequestSent;
    public static boolean isCompletedTaskRequestSent;
    public static boolean isPendingProjectTaskRequestSent;
    public static boolean isDelegatedProjectTaskRequestSent;
    public static boolean isCompletedProjectTaskRequestSent;
    public static boolean showCommentBoxOnFinish;
    public static boolean attachmentReqOnFinish;

    public static IGotTasksList taskListener = null;

    public static final String[] ADVANCED_TASK_LABLES = {"Overdue", "Today", "Tomorrow", "This Week", "On Date", "Unspecified"};

    /**
     * Created on first use by getInstance; all the data is static, so the instance only feeds the
     * comparator constructors and the searchTaskList access in addNewTask.
     */
    public static TaskCache instance;

    public static TaskCache getInstance() {
        if (instance == null) {
            instance = new TaskCache();
        }
        return instance;
    }

    /**
     * Files a list of tasks into master and into the list that matches requestType. For a
     * requestType that getListForRequestType does not know, it returns null and nothing is stored,
     * not even in master.
     */
    public static void cacheAdvancedTasks(ArrayList<AdvancedTask> tasks, int requestType, boolean clearRemaining) {
        if (tasks != null) {
            Vector<AdvancedTask> existingTaskList;
            int size = tasks.size();
            existingTaskList = getListForRequestType(requestType);

            // With clearRemaining the target list is emptied first, so it ends up holding only
            // this batch; without it the batch is appended and no duplicate check is made.
            if (clearRemaining && existingTaskList != null)
                existingTaskList.clear();

            if (existingTaskList != null) {
                for (int i = 0; i < size; i++) {
                    AdvancedTask task = tasks.get(i);
                    // A plain put, not a merge: any cached object with the same id is replaced by
                    // the new one.
                    master.put(task.id, task);
                    existingTaskList.add(task);
                }
            }
        }
    }

    // Maps a request type id to the task list it fills
    public static Vector<AdvancedTask> getListForRequestType(int requestType) {
        // Any other request type yields null.
        Vector<AdvancedTask> existingTaskList = null;
        if (requestType == 142 || requestType == 148) {
            existingTaskList = currentTaskList;
        } else if (requestType == 141 || requestType == 147) {
            existingTaskList = completedTaskList;
        } else if (requestType == 152 || requestType == 153) {
            existingTaskList = delegatedTaskList;
        }
        return existingTaskList;
    }

    /**
     * Resets the project map to three empty lists under keys 7, 8 and 9 and clears the three
     * project request flags. addNewTask files nothing into the project map while it is empty, so
     * this must run first.
     */
    public static void initProjectTaskMap() {
        if (projectTempTaskList == null)
            projectTempTaskList = new HashMap<>();
        projectTempTaskList.clear();
        projectTempTaskList.put(7, new Vector<AdvancedTask>());
        projectTempTaskList.put(8, new Vector<AdvancedTask>());
        projectTempTaskList.put(9, new Vector<AdvancedTask>());
        isPendingProjectTaskRequestSent = false;
        isDelegatedProjectTaskRequestSent = false;
        isCompletedProjectTaskRequestSent = false;
    }

    /**
     * Does nothing when the key was never set up by initProjectTaskMap.
     */
    public static void clearProjectTaskBucket(int BUCKET_KEY) {
        if (projectTempTaskList != null && projectTempTaskList.containsKey(BUCKET_KEY))
            projectTempTaskList.get(BUCKET_KEY).clear();
    }

    /**
     * Empties the given list in place; the caller's reference stays the same.
     */
    public static void clearTaskBucket(Vector<AdvancedTask> vector_list) {
        initVector(vector_list);
    }

    /**
     * Turns one parsed server task map into an AdvancedTask, fills the fields that the constructor
     * does not take, and sends the result to addNewTask. A null map is ignored.
     */
    public static void cacheAdvancedTask(HashMap map_obj) {
        if (map_obj != null) {
            AdvancedTask task;

            String project_id = null;
            boolean is_project_taks;
            String task_name = null;
            String task_notes = null;

            // Name and notes are decoded in two steps, first the unicode escapes and then the
            // arrow tags; a missing value becomes an empty string, never null.
            if (map_obj.get("name") != null) {
                String encoded_task_name = (String) map_obj.get("name");
                encoded_task_name = Utility.decodeUnicode(encoded_task_name);
                task_name = Utility.decodeArrowTags(encoded_task_name);
            } else {
                task_name = "";
            }

            if (map_obj.get("notes") != null) {
                String time_track_log_str = (String) map_obj.get("notes");
                time_track_log_str = Utility.decodeUnicode(time_track_log_str);
                task_notes = Utility.decodeArrowTags(time_track_log_str);
            } else {
                task_notes = "";
            }

            if (map_obj.get("project_id") != null)
                project_id = (String) map_obj.get("project_id");
            // A task counts as a project task only when the map carries a project_id.
            is_project_taks = project_id != null;

            String personal_priority = null;
            if (map_obj.get("id") != null)
                personal_priority = (String) map_obj.get("id");

            // The second argument is true whenever visibility is anything but exactly "public",
            // including when it is missing. The "due" word becomes the numeric priority through
            // getTaskPriority, for example "week" gives 3.
            task = new AdvancedTask(UiHelper.appendMapValue(map_obj, "id", new StringBuilder("")),
                    !"public".equals(map_obj.get("visibility")), is_project_taks,
                    getTaskPriority((String) map_obj.get("due")), (String) map_obj.get("status"),
                    UiHelper.appendMapValue(map_obj, "assigned_to", new StringBuilder("")),
                    task_notes, UiHelper.appendMapValue(map_obj, "due_on", new StringBuilder("")),
                    task_name, UiHelper.appendMapValue(map_obj, "creator_id", new StringBuilder("")),
                    (String) map_obj.get("personal_priority")
            );
            task.type = (String) map_obj.get("task_property_type_id");
            task.bucket = (String) map_obj.get("bucket");
            task.projectId = project_id;
            task.priorityID = UiHelper.appendMapValue(map_obj, "task_property_priority_id", new StringBuilder(""));

            if (map_obj.containsKey("conversation_name"))
                task.projectName = UiHelper.decodeAppendedMapValue(map_obj, "conversation_name", new StringBuilder(""));
            if (map_obj.containsKey("assigned_to_name"))
                task.assigneeName = UiHelper.decodeAppendedMapValue(map_obj, "assigned_to_name", new StringBuilder(""));
            if (map_obj.containsKey("creator_name"))
                task.assignerName = UiHelper.decodeAppendedMapValue(map_obj, "creator_name", new StringBuilder(""));
            // An empty string is skipped, but any other text that is not a whole number makes
            // Integer.parseInt throw, because no catch is given here.
            if (map_obj.get("profile_position") != null && !map_obj.get("profile_position").equals(""))
                task.profilePosition = Integer.parseInt("" + map_obj.get("profile_position"));
            if (map_obj.get("project_position") != null && !map_obj.get("project_position").equals(""))
                task.projectPosition = Integer.parseInt("" + map_obj.get("project_position"));

            // The literal text "null" and blank text are treated as absent. A value such as "2.75"
            // is parsed as a double and cut to the int 2.
            String value = UiHelper.appendMapValue(map_obj, "worst_case", new StringBuilder(""));
            if (value != null && !value.equalsIgnoreCase("null") && value.trim().length() > 0) {
                task.worstCase = (int) Double.parseDouble(value);
            }

            task.worstCaseUnit = (String) map_obj.get("worst_case_unit");

            value = UiHelper.appendMapValue(map_obj, "best_case", new StringBuilder(""));
            if (value != null && !value.equalsIgnoreCase("null") && value.trim().length() > 0) {
                task.bestCase = (int) Double.parseDouble(value);
            }

            task.bestCaseUnit = (String) map_obj.get("best_case_unit");

            // The server sends "action" either as a list or as a single string. A single string is
            // wrapped in a one-item list, and any other type leaves task.actions as it was.
            HashMap nextActionMap = (HashMap) map_obj.get("next_actions");
            if (nextActionMap != null) {
                Object o = nextActionMap.get("action");
                if (o != null) {
                    if (o instanceof ArrayList) {
                        ArrayList<String> am = (ArrayList<String>) o;
                        task.actions = am;
                    } else if (o instanceof String) {
                        String s = (String) o;
                        ArrayList<String> actionList = new ArrayList<String>();
                        actionList.add(s);
                        task.actions = actionList;
                    }
                }
            }

            // Unlike the position fields, a bad number here is caught and printed, and
            // projectPriority keeps its earlier value.
            value = UiHelper.appendMapValue(map_obj, "project_priority", new StringBuilder(""));
            if (value != null && !value.equalsIgnoreCase("null") && value.trim().length() > 0) {
                try {
                    task.projectPriority = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String created_at = map_obj.get("created_at") != null ? (String) map_obj.get("created_at") : "";
            String updated_at = map_obj.get("updated_at") != null ? (String) map_obj.get("updated_at") : "";
            task.createdAt = created_at;
            task.updatedAt = updated_at;

            // Each attachment map becomes an Attachment tied to task.id. The referenced
            // attachments are then added to the same list by processReferencedAttachments.
            ArrayList list_attachment = (ArrayList) map_obj.get("attachments");
            if (list_attachment != null && !list_attachment.isEmpty()) {
                int size_attachment = list_attachment.size();
                HashMap map_obj1 = null;
                for (int i = 0; i < size_attachment; i++) {
                    map_obj1 = (HashMap) list_attachment.get(i);
                    Attachment obj_attachment = Utility.createAttachment(map_obj1, task.id);
                    task.attachments.add(obj_attachment);
                }
            }
            Utility.processReferencedAttachments((ArrayList) map_obj.get("attachment_references"), task.attachments, task.id, false);

            // mLink is set only when the key exists with a non-null value, so a missing key leaves
            // any default in place.
            boolean hasMLink = map_obj.containsKey("mlink");
            if (hasMLink && map_obj.get("mlink") != null)
                task.mLink = UiHelper.appendMapValue(map_obj, "mlink", new StringBuilder(""));

            // Milestone name, milestone id and task identifier each fall back to an empty string,
            // so later readers never see null here.
            if (map_obj.get("milestone_name") != null)
                task.mileStoneName = Utility.decodeUnicode((String) map_obj.get("milestone_name"));
            else
                task.mileStoneName = "";

            if (map_obj.get("milestone_id") != null)
                task.mileStoneID = (String) map_obj.get("milestone_id");
            else
                task.mileStoneID = "";

            if (map_obj.get("task_identifier") != null)
                task.taskIdentifier = (String) map_obj.get("task_identifier");
            else
                task.taskIdentifier = "";

            addTaskReviewers(map_obj, task);

            // What the task list's cards and the details screen read besides: the title, status and
            // priority labels, due date, the pictures of those responsible, the user's role, the
            // visibility, the start, stage and date rules an edit sends back, and the call to action.
            task.taskTitle = UiHelper.appendMapValueOrDefault(map_obj, "task_title", new StringBuilder(""), task_name);
            // taskTitle falls back to the decoded task_name, so taskName is always set from the
            // title or from the name.
            task.taskName = task.taskTitle;
            task.statusTitle = task.status == null ? "" : task.status;
            task.taskPriority = UiHelper.appendMapValueOrDefault(map_obj, "priority", new StringBuilder(""), "");
            task.dueDate = task.date;
            task.assignedToProfile = UiHelper.appendMapValueOrDefault(map_obj, "assigned_to_profile", new StringBuilder(""), "");
            // True only when Engage.felixId is set and equals the creator id taken from the map.
            task.isCreator = Engage.felixId != null && Engage.felixId.equals(task.assignerId);
            // Only a real Boolean TRUE counts; a string "true" leaves isManager false.
            task.isManager = Boolean.TRUE.equals(map_obj.get("is_manager"));
            task.taskVisibility = task.isPrivate ? "private" : "public";
            // A task with no can_be_started value is given "any_time".
            task.whenToStartTheTask = UiHelper.appendMapValueOrDefault(map_obj, "can_be_started", new StringBuilder(""), "any_time");
            task.startedDate = UiHelper.appendMapValueOrDefault(map_obj, "started_on", new StringBuilder(""), "");
            task.stageId = UiHelper.appendMapValueOrDefault(map_obj, "task_type_stage_id", new StringBuilder(""), "");
            task.dateFormat = UiHelper.appendMapValueOrDefault(map_obj, "date_selection", new StringBuilder(""), "");
            task.autoExpireOnOverdue = UiHelper.appendMapValueOrDefault(map_obj, "auto_expire_on_overdue", new StringBuilder(""), "");
            task.ctaLabel = UiHelper.appendMapValueOrDefault(map_obj, "cta_label", new StringBuilder(""), "");
            task.ctaActionUrl = UiHelper.appendMapValueOrDefault(map_obj, "cta_action_url", new StringBuilder(""), "");

            // Filing goes through addNewTask rather than addTask, so an existing copy is first
            // taken out of the lists and merged.
            addNewTask(task);
        }
    }

    /**
     * Reads obj["reviewers"]["reviewer"], which may be a list of maps or one map, and sets
     * task.reviewerList to a new list. When the key is missing, reviewerList is left unchanged.
     */
    public static void addTaskReviewers(HashMap obj, AdvancedTask task) {
        HashMap reviewerMap = (HashMap) obj.get("reviewers");
        Object reviewer_obj = null;
        if (reviewerMap != null)
            reviewer_obj = reviewerMap.get("reviewer");

        if (reviewer_obj != null) {
            if (reviewer_obj instanceof ArrayList) {
                // Each entry gets user_id, and user_name only when that key exists, decoded
                // through decodeAppendedMapValue.
                ArrayList ls = (ArrayList) reviewer_obj;
                Vector<Reviewer> list = new Vector<>();
                for (int i = 0; i < ls.size(); i++) {
                    HashMap o = (HashMap) ls.get(i);
                    Reviewer reviewer = new Reviewer();
                    reviewer.userId = UiHelper.appendMapValue(o, "user_id", new StringBuilder(""));
                    if (o.containsKey("user_name"))
                        reviewer.userName = UiHelper.decodeAppendedMapValue(o, "user_name", new StringBuilder(""));
                    list.add(reviewer);
                }
                task.reviewerList = list;
            } else {
                Reviewer reviewer = new Reviewer();
                Vector<Reviewer> list = new Vector<>();

                // The single-reviewer form decodes the name with Utility.decodeTags, not with the
                // helper that the list form uses.
                HashMap reviewers = (HashMap) reviewerMap.get("reviewer");

                if (reviewers != null) {
                    reviewer.userId = (String) reviewers.get("user_id");
                    if (reviewers.containsKey("user_name"))
                        reviewer.userName = Utility.decodeTags((String) reviewers.get("user_name"));
                    list.add(reviewer);
                }
                task.reviewerList = list;
            }
        }
    }

    /**
     * Decides whether the cached copy must first leave the lists, then merges into master's object
     * and refiles it. A missing id leaves modified at 0, an id with no relevant difference sets
     * -1, and any difference sets a positive code. The later checks overwrite the earlier ones, so
     * the last one that matches wins: a changed assignee gives 7 even if the bucket also changed.
     */
    public static void addNewTask(AdvancedTask task) {
        int modified = 0;

        if (master.containsKey(task.id)) {
            AdvancedTask _task = master.get(task.id);
            if (_task.isDelegated != task.isDelegated)
                modified = 1;
            else
                modified = -1;
            if (_task.bucket == null ? task.bucket != null : !_task.bucket.equalsIgnoreCase(task.bucket))
                modified = 2;
            if (_task.isProject != task.isProject)
                modified = 3;
            if (_task.priority != task.priority)
                modified = 4;

            if (isTaskOverdue(_task) != isTaskOverdue(task))
                modified = 5;

            // The cached copy's status is dereferenced here, so it must be non-null for any id
            // already in master.
            if (_task.status.equals("Delivered"))
                modified = 6;

            // This compares the assignee ids by value.
            if (!Objects.equals(_task.assigneeId, task.assigneeId))
                modified = 7;

        }

        if (modified != -1) {
            // For an id new to master, a copy held in searchTaskList is taken out of the lists and
            // merged with the new data.
            if (modified == 0) {
                AdvancedTask _task = TaskCache.getInstance().searchTaskList.getElement(task.id);
                if (_task != null) {
                    removeTaskFromBuckets(_task);
                    _task.merge(task);
                }
            } else {
                AdvancedTask _task = master.get(task.id);
                if (_task != null)
                    removeTaskFromBuckets(_task);
            }
        }

        // After the merge the object kept in master is the one filed, so lists that already hold
        // it keep the same reference.
        if (master.containsKey(task.id)) {
            master.get(task.id).merge(task);
            task = master.get(task.id);
        }
        addTask(task);
        // Project pending tasks also go into project list 7, but only once initProjectTaskMap has
        // filled the map, and only if the task is not already there.
        if (task.isProject) {
            String bucket = task.bucket;
            if (bucket != null && bucket.length() > 0) {
                if (projectTempTaskList != null && !projectTempTaskList.isEmpty()) {
                    if (bucket.equalsIgnoreCase("Pending_Tasks")) {
                        if (projectTempTaskList.get(7) != null
                                && !projectTempTaskList.get(7).contains(task)) {
                            projectTempTaskList.get(7).add(task);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the task out of the list that its bucket names, out of the delegated list, and out of
     * project list 7 when it is a project pending task. Vector.remove matches with equals, so the
     * caller must pass the object stored there or one equal to it.
     */
    public static void removeTaskFromBuckets(AdvancedTask task) {
        String bucket = task.bucket;
        if (bucket != null && bucket.length() > 0) {
            if (bucket.equalsIgnoreCase("Pending_Tasks")) {
                currentTaskList.remove(task);
            } else if (bucket.equalsIgnoreCase("Completed_Tasks")) {
                completedTaskList.remove(task);
            }
        }

        // The contains() check is passed the task itself, as held in delegatedTaskList.
        if (delegatedTaskList.contains(task))
            delegatedTaskList.remove(task);


        if (task.isProject) {
            bucket = task.bucket;
            if (bucket != null && bucket.length() > 0) {
                if (projectTempTaskList != null && !projectTempTaskList.isEmpty()) {
                    if (bucket.equalsIgnoreCase("Pending_Tasks")) {
                        if (projectTempTaskList.get(7) != null)
                            projectTempTaskList.get(7).remove(task);
                    }
                }
            }
        }
    }

    /**
     * Stores the task in master, adds it to its bucket list without duplicates, and then works out
     * isDelegated from the creator and assignee ids.
     */
    public static void addTask(AdvancedTask task) {
        master.put(task.id, task);
        String bucket = task.bucket;

        // A task with no "bucket" value is added to no bucket list here.
        if (bucket != null && bucket.length() > 0) {
            if (bucket.equalsIgnoreCase("Pending_Tasks")) {
                if (!currentTaskList.contains(task))
                    currentTaskList.add(task);
            } else if (bucket.equalsIgnoreCase("Completed_Tasks")) {
                if (!completedTaskList.contains(task)) {
                    completedTaskList.add(task);
                }
            }
        }

        // When the creator is Engage.felixId, the task is delegated exactly when the assignee is
        // someone else and is not the literal "null". For example, a creator equal to felixId and
        // an assignee "u2" gives true. When the creator is someone else, an assignee equal to
        // felixId or to "null" clears the flag, and any other assignee leaves it as it was.
        if (task.assignerId != null && task.assigneeId != null && task.assignerId.equals(Engage.felixId)) {
            if (!task.assigneeId.equals(Engage.felixId) && !task.assigneeId.equals("null"))
                task.isDelegated = true;
            else
                task.isDelegated = false;
        } else if (task.assigneeId != null) {
            if (task.assigneeId.equals(Engage.felixId) || task.assigneeId.equals("null"))
                task.isDelegated = false;
        }

        if (task.isDelegated) {
            if (!delegatedTaskList.contains(task))
                delegatedTaskList.add(task);
        }
    }

    /**
     * Builds today's date as month-day-year text, with the month moved from Calendar's zero-based
     * count to one-based, and converts it to epoch time. It then compares that with task.date.
     * Only tasks with priority 5, the "ondate" case, can count as overdue.
     */
    public static boolean isTaskOverdue(AdvancedTask task) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        month += 1;
        int intDay = calendar.get(Calendar.DATE);
        int intYear = calendar.get(Calendar.YEAR);

        String dateStr = "" + month + "-" + intDay + "-" + intYear;
        long today = TimeUtility.convertDateToEpochTime(dateStr);

        // convert the epoch seconds to milliseconds
        long taskDate = Long.parseLong(task.date + "000");
        long dateDiff = TimeUtility.dateDifference(today, taskDate);
        return task.priority == 5 && dateDiff < 0;
    }

    /**
     * Empties the three main lists and resets all six request flags; master and the lookup tables
     * are kept.
     */
    public static void init() {
        initVector(currentTaskList);
        initVector(delegatedTaskList);
        initVector(completedTaskList);
        isPendingTaskRequestSent = false;
        isCompletedTaskRequestSent = false;
        isDelegatedTaskRequestSent = false;
        isPendingProjectTaskRequestSent = false;
        isDelegatedProjectTaskRequestSent = false;
        isCompletedProjectTaskRequestSent = false;
    }

    /**
     * The null branch only replaces the local parameter, so a null argument clears a new empty
     * list and the caller's field stays null.
     */
    public static void initVector(Vector<AdvancedTask> vector_list) {
        if (vector_list == null)
            vector_list = new Vector<>();
        vector_list.clear();
    }

    public static void addTaskType(String typeId, String taskType, String typeIcon) {
        String[] values = new String[2];
        values[0] = taskType;
        values[1] = typeIcon;
        taskTypeList.put(typeId, values);
    }

    /**
     * Stages are appended in arrival order under their type, and a repeated stage is kept twice.
     */
    public static void addTaskTypeStage(String typeId, String stageId, String stageName) {
        Pair<String, String> pair = new Pair<>(stageId, stageName);
        if (taskTypeStageList.containsKey(typeId))
            taskTypeStageList.get(typeId).add(pair);
        else {
            ArrayList<Pair<String, String>> pairArrayList = new ArrayList<>();
            pairArrayList.add(pair);
            taskTypeStageList.put(typeId, pairArrayList);
        }
    }

    public static void addDerivedDateListItem(String key, String value) {
        taskDerivedDateList.put(key, value);
    }

    public static void addTaskPriority(String typeId, String taskPriority, String priorityColor) {
        String[] values = new String[2];
        values[0] = taskPriority;
        values[1] = priorityColor;

        taskPriorityList.put(typeId, values);
    }

    /**
     * Maps the server "due" word to a number: today 1, tomorrow 2, week 3, soon 4, ondate 5. Null
     * or any other word gives -1, and the match is case-sensitive.
     */
    public static int getTaskPriority(String priority) {
        if (priority != null) {
            if (priority.equals("today"))
                return 1;
            else if (priority.equals("tomorrow"))
                return 2;
            else if (priority.equals("soon"))
                return 4;
            else if (priority.equals("week"))
                return 3;
            else if (priority.equals("ondate"))
                return 5;
        }
        return -1;
    }

    /**
     * Scans the map for entries whose slot 0 equals value, case-sensitively. It returns the first
     * matching key in iteration order, or null when none matches, and skips null or empty arrays.
     */
    public static String getKeysFromValue(HashMap<String, String[]> map, Object value) {
        ArrayList<String> list = new ArrayList<>();
        for (Object o : map.keySet()) {
            String _key = (String) o;
            if (map.get(_key) != null && map.get(_key).length != 0) {
                if (map.get(_key)[0].equals(value)) {
                    list.add(_key);
                }
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Fully resets the main cache, and sets delegatedDataParsed to -1 rather than 0. It leaves the
     * stage, derived-date and bucket-type tables, the project map, the search lists and the
     * project request flags as they were.
     */
    public static void clear() {
        taskTypeList.clear();
        taskPriorityList.clear();
        master.clear();
        currentTaskList.clear();
        delegatedTaskList.clear();
        completedTaskList.clear();
        dataParsed = false;
        isPendingTaskRequestSent = false;
        isDelegatedTaskRequestSent = false;
        isCompletedTaskRequestSent = false;
        delegatedDataParsed = -1;
    }

    /**
     * Sets personalPriority on cached tasks from a list of maps, each holding an id and a
     * priority. An unknown id is skipped, and a priority that does not parse keeps the old value.
     */
    public static void updateTaskPriority(ArrayList<HashMap> list) {
        for (int i = 0; i < list.size(); i++) {
            HashMap hashMap = list.get(i);
            AdvancedTask task = master.get(hashMap.get("id"));
            if (task != null) {
                try {
                    task.personalPriority = Integer.parseInt((String) hashMap.get("priority"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                master.put(task.id, task);
                hashMap.toString();
            }
        }
    }

    /**
     * The task's own bucket and flags choose which lists it leaves, so they must still match the
     * object stored in those lists.
     */
    public static void deleteTask(AdvancedTask task) {
        master.remove(task.id);
        removeTaskFromBuckets(task);
    }

    /**
     * Each default type uses its name as its id, so getTaskType("Defect") returns "Defect".
     */
    public static void addDefaultTypes() {
        addTaskType("Feature", "Feature", "fa_star");
        addTaskType("Defect", "Defect", "fa_question_circle");
        addTaskType("Documentation", "Documentation", "fa_file_text_o");
        addTaskType("Other", "Other", "fa_arrow_circle_o_right");
        addTaskType("Chore", "Chore", "fa_check_circle_o");
    }

    public static void sortTasksByAction(ArrayList<AdvancedTask> tasks, int action, boolean order) {
        // reverseOrder flips whatever order TaskActionComparator defines for the given action and
        // flag, and sorts the list in place.
        Collections.sort(tasks, Collections.reverseOrder(new TaskActionComparator(getInstance(), action, order)));
    }

    public static void sortTasksByAction(Vector<AdvancedTask> tasks, int action, boolean order) {
        Collections.sort(tasks, Collections.reverseOrder(new TaskActionComparator(getInstance(), action, order)));
    }

    public static void sortTasksByPriority(Vector<AdvancedTask> tasks, int order) {
        // As with the action sorts, this sorts in place in the reverse of TaskPriorityComparator's
        // order.
        Collections.sort(tasks, Collections.reverseOrder(new TaskPriorityComparator(getInstance(), order)));
    }

    public static void addTaskBucketType(String bucketName, String bucketType) {
        taskBucketTypeList.put(bucketName, bucketType);
    }

    /**
     * Falls back to the bucket name itself when no type was registered for it.
     */
    public static String getTaskBucketType(String bucketName) {
        String bucketType = taskBucketTypeList.get(bucketName);
        if (bucketType != null)
            return bucketType;
        return bucketName;
    }

    /**
     * Turns a type name into its type id. Blank text or "Not Specified", in any case, gives null,
     * as does a name with no matching type.
     */
    public static String getTaskType(String taskType) {
        if (taskType != null) {
            if (taskType.trim().length() > 0 && !taskType.equalsIgnoreCase("Not Specified"))
                return getKeysFromValue(taskTypeList, taskType);
        }
        return null;
    }

    /**
     * Turns a priority name into its id by exact match; blank input or no match gives null.
     */
    public static String getTaskPriorityValue(String priority) {
        if (priority != null) {
            if (priority.trim().length() > 0)
                return getKeysFromValue(taskPriorityList, priority);
        }
        return null;
    }

    /**
     * The reverse of getTaskPriorityValue: an id gives its priority name, and blank input or an
     * unknown id gives null.
     */
    public static String getTaskPriorityString(String priorityId) {
        if (priorityId != null) {
            if (priorityId.trim().length() > 0) {
                String[] values = taskPriorityList.get(priorityId);
                if (values != null && values.length != 0)
                    return values[0];
            }
        }
        return null;
    }

    /**
     * Unlike getTaskPriorityValue, this matches the priority name ignoring case and returns slot 1
     * of the first match. No match or blank input gives the fixed fallback string.
     */
    public static String getTaskPriorityColor(String priority) {
        if (priority != null) {
            if (priority.trim().length() > 0) {
                for (Map.Entry<String, String[]> entry : taskPriorityList.entrySet()) {
                    String[] values = entry.getValue();
                    if (values != null) {
                        if (values.length == 0)
                            continue;

                        if (values[0].equalsIgnoreCase(priority))
                            return values[1];
                    }
                }
            }
        }
        return "#BEBEB7";
    }

}
