package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A to dos cache, with the fields and methods its callers use.
 */
public class ToDosCache {

    public static ArrayList<Object> completedToDos = new ArrayList<>();
    public static ArrayList<Object> completedToDosOther = new ArrayList<>();
    public static boolean isCompletedFetched;
    public static boolean isConfigurationReqCompeleted;
    public static boolean isPendingFetched;
    public static boolean isShareUserReqSend;
    public static HashMap<String, Object> masterToDos = new HashMap<>();
    public static String masterToDosOther;
    public static int newTodoAddPosition;
    public static ArrayList<Object> pendingToDos = new ArrayList<>();
    public static ArrayList<Object> pendingToDosOther = new ArrayList<>();
    public static String selectedUserId;
    public static String shareUser;
    public static String toDoPriority;
    public static ArrayList<Object> toDoPriorityMasterOther = new ArrayList<>();
    public static ArrayList<Object> toDoPriorityOther = new ArrayList<>();

    public ToDosCache() {
    }

    public static void addToPending() {
        // TODO BaseTodoFragment.kt:121
    }

    public static void cleanUpPriority() {
        // TODO ToDoListActivityOld.java:487
    }

    public static void clearCompletedToDos() {
        // TODO ToDoListActivityOld.java:940
    }

    public static void deleteToDo() {
        // TODO ToDoListActivityOld.java:719
    }

    public static void getNewPositionWithItem() {
        // TODO BaseTodoFragment.kt:451
    }

    public static String getToDoPriority() {
        return toDoPriority;
    }

    public static void insertToPending() {
        // TODO ToDoListActivityOld.java:1206
    }

    public static void setPendingToDoList(ArrayList p0) {
        // TODO ToDoListActivityOld.java:544
    }

    public static void setcompletedToDoList(ArrayList p0) {
        // TODO ToDoListActivityOld.java:647
    }

    public static void sortPending() {
        // TODO ToDoListActivityOld.java:488
    }
}
