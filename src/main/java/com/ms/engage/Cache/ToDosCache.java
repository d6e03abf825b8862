package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ToDosCache {
    public static ArrayList completedToDos = new ArrayList<>();
    public static ArrayList completedToDosOther = new ArrayList<>();
    public static boolean isCompletedFetched;
    public static boolean isConfigurationReqCompeleted;
    public static boolean isPendingFetched;
    public static boolean isShareUserReqSend;
    public static HashMap masterToDos = new HashMap<>();
    public static String masterToDosOther;
    public static int newTodoAddPosition;
    public static ArrayList pendingToDos = new ArrayList<>();
    public static ArrayList pendingToDosOther = new ArrayList<>();
    public static String selectedUserId;
    public static ArrayList shareUser = new ArrayList<>();
    public static String toDoPriority;
    public static ArrayList toDoPriorityMasterOther = new ArrayList<>();
    public static ArrayList toDoPriorityOther = new ArrayList<>();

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
    public static Object getToDoPriority() {
        // TODO ManageToDoSectionsFragment.java:76
    }
    public static void insertToPending() {
        // TODO ToDoListActivityOld.java:1206
    }
    public static void setPendingToDoList() {
        // TODO ToDoListActivityOld.java:365
    }
    public static void setcompletedToDoList() {
        // TODO ToDoListActivityOld.java:647
    }
    public static void sortPending() {
        // TODO ToDoListActivityOld.java:488
    }
}
