package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The to-dos: the user's pending and completed ones, those of the user whose list is being
 * viewed ("Other"), the sections (priorities) and the users the list can be shared with.
 */
public class ToDosCache {

    public static HashMap<String, ToDoItem> masterToDos = new HashMap<>();
    public static HashMap<String, ToDoItem> masterToDosOther = new HashMap<>();
    public static ArrayList<ToDoItem> pendingToDos = new ArrayList<>();
    public static ArrayList<ToDoItem> completedToDos = new ArrayList<>();
    public static ArrayList<ToDoItem> pendingToDosOther = new ArrayList<>();
    public static ArrayList<ToDoItem> completedToDosOther = new ArrayList<>();
    public static ArrayList<ToDoItem.Priority> toDoPriority = new ArrayList<>();
    public static ArrayList<ToDoItem.Priority> toDoPriorityOther = new ArrayList<>();
    public static ArrayList<ToDoItem.Priority> toDoPriorityMasterOther = new ArrayList<>();
    public static ArrayList<EngageUser> shareUser = new ArrayList<>();
    /** The user whose to-dos are shown in the "other" view. */
    public static String selectedUserId = "";
    /** 0 adds new to-dos at the top, any other value at the bottom. */
    public static int newTodoAddPosition;
    public static boolean isPendingFetched, isCompletedFetched, isShareUserReqSend, isConfigurationReqCompeleted;

    public static ArrayList<ToDoItem.Priority> getToDoPriority() {
        return toDoPriority;
    }

    public static void setPendingToDoList(ArrayList<?> list) {
        pendingToDos.clear();
        addAll(list, pendingToDos);
        sortPending();
    }

    public static void setcompletedToDoList(ArrayList<?> list) {
        completedToDos.clear();
        addAll(list, completedToDos);
    }

    private static void addAll(ArrayList<?> from, ArrayList<ToDoItem> to) {
        addAll(from, to, masterToDos, toDoPriority);
    }

    private static void addAll(ArrayList<?> from, ArrayList<ToDoItem> to, HashMap<String, ToDoItem> master, ArrayList<ToDoItem.Priority> sections) {
        if (from == null) return;
        for (Object item : from) {
            ToDoItem todo = item instanceof java.util.Map ? fromServer((java.util.Map<?, ?>) item, sections) : item instanceof ToDoItem ? (ToDoItem) item : null;
            if (todo != null) {
                to.add(todo);
                master.put(todo.id, todo);
            }
        }
    }

    /**
     * A to-do as the server lists it: id, description, position, creation_date and due_date
     * (seconds), status, and priority_id, its section (the first one when it names none known).
     */
    private static ToDoItem fromServer(java.util.Map<?, ?> map, ArrayList<ToDoItem.Priority> sections) {
        String due = map.get("due_date") == null ? "" : String.valueOf(map.get("due_date"));
        ToDoItem todo = new ToDoItem(String.valueOf(map.get("id")), String.valueOf(map.get("description")), due.isEmpty() ? 0 : Long.parseLong(due),
                Integer.parseInt(String.valueOf(map.get("position"))), Long.parseLong(String.valueOf(map.get("creation_date"))),
                "completed".equals(map.get("status")));
        todo.status = String.valueOf(map.get("status"));
        for (ToDoItem.Priority section : sections) {
            if (todo.priority == null || section.id.equals(String.valueOf(map.get("priority_id")))) todo.priority = section;
            if (section.id.equals(String.valueOf(map.get("priority_id")))) break;
        }
        return todo;
    }

    /** The sections of a list's reply ("sections": id, priority_name, priority (its place), color, share_with). */
    public static void setSections(ArrayList<?> list, ArrayList<ToDoItem.Priority> sections) {
        if (list == null) return;
        sections.clear();
        for (Object item : list) {
            if (!(item instanceof java.util.Map)) continue;
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) item;
            ToDoItem.Priority section = new ToDoItem.Priority(String.valueOf(map.get("id")), Integer.parseInt(String.valueOf(map.get("priority"))), false);
            section.name = String.valueOf(map.get("priority_name"));
            section.color = map.get("color") == null ? "" : String.valueOf(map.get("color"));
            section.shareType = map.get("share_with") == null ? "0" : String.valueOf(map.get("share_with"));
            sections.add(section);
        }
    }

    /** The to-dos of the user who shares theirs (selectedUserId), with that user's sections. */
    public static void setOtherToDoList(ArrayList<?> list, ArrayList<?> sections, ArrayList<ToDoItem> target) {
        setSections(sections, toDoPriorityOther);
        target.clear();
        addAll(list, target, masterToDosOther, toDoPriorityOther);
    }

    /** The users who share their to-do lists with the user (todos/get_shared_to.json: users, each id and name). */
    public static void setShareUsers(ArrayList<?> list) {
        shareUser.clear();
        if (list == null) return;
        for (Object item : list) {
            if (item instanceof java.util.Map) {
                java.util.Map<?, ?> map = (java.util.Map<?, ?>) item;
                shareUser.add(new EngageUser(String.valueOf(map.get("id")), String.valueOf(map.get("name"))));
            }
        }
    }

    public static void addToPending(ToDoItem todo) {
        insertToPending(todo, pendingToDos.size());
    }

    /** Inserts at the index, clamped to the list; a to-do already there is moved. */
    public static void insertToPending(ToDoItem todo, int index) {
        if (todo == null) return;
        pendingToDos.remove(todo);
        pendingToDos.add(Math.max(0, Math.min(index, pendingToDos.size())), todo);
        masterToDos.put(todo.id, todo);
    }

    public static void deleteToDo(String id) {
        ToDoItem todo = masterToDos.remove(id);
        if (todo == null) return;
        pendingToDos.remove(todo);
        completedToDos.remove(todo);
    }

    public static void clearCompletedToDos() {
        for (ToDoItem todo : completedToDos) masterToDos.remove(todo.id);
        completedToDos.clear();
    }

    /**
     * The rows the to-do screen shows for a list: a pending list has each of its sections' headers
     * with that section's to-dos under it, and after them any to-do of no known section; other lists
     * are shown as they are.
     */
    public static ArrayList<Object> withSections(ArrayList<?> list) {
        ArrayList<ToDoItem.Priority> sections = list == pendingToDos ? toDoPriority : list == pendingToDosOther ? toDoPriorityOther : new ArrayList<>();
        ArrayList<Object> rows = new ArrayList<>();
        ArrayList<Object> placed = new ArrayList<>();
        for (ToDoItem.Priority section : sections) {
            rows.add(section);
            for (Object item : list) {
                if (item instanceof ToDoItem && ((ToDoItem) item).priority != null && section.id.equals(((ToDoItem) item).priority.id)) {
                    rows.add(item);
                    placed.add(item);
                }
            }
        }
        for (Object item : list) {
            if (!placed.contains(item)) rows.add(item);
        }
        return rows;
    }

    /** Pending to-dos in their section order, then by place. */
    public static void sortPending() {
        Collections.sort(pendingToDos, (first, second) -> {
            int section = Integer.compare(sectionIndex(first.priority), sectionIndex(second.priority));
            return section != 0 ? section : Integer.compare(first.position, second.position);
        });
    }

    private static int sectionIndex(ToDoItem.Priority priority) {
        if (priority == null) return toDoPriority.size();
        for (int i = 0; i < toDoPriority.size(); i++) {
            if (toDoPriority.get(i).id.equals(priority.id)) return i;
        }
        return toDoPriority.size();
    }

    /** A to-do whose section no longer exists goes into the first section. */
    public static void cleanUpPriority() {
        if (toDoPriority.isEmpty()) return;
        for (ToDoItem todo : pendingToDos) {
            if (sectionIndex(todo.priority) == toDoPriority.size()) todo.priority = toDoPriority.get(0);
        }
    }

    /**
     * After a drag, the dropped to-do takes the section of the to-do now above it and a place
     * halfway between its new neighbours.
     */
    public static ToDoItem getNewPositionWithItem(ToDoItem item) {
        int index = pendingToDos.indexOf(item);
        if (index == -1) return item;
        int before = index > 0 ? pendingToDos.get(index - 1).position : Integer.MIN_VALUE;
        int after = index < pendingToDos.size() - 1 ? pendingToDos.get(index + 1).position : Integer.MAX_VALUE / 2;
        item.position = (int) (((long) before + after) / 2);
        if (index > 0) item.priority = pendingToDos.get(index - 1).priority;
        return item;
    }
}
