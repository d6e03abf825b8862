package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MATeamsCache {
    public static ArrayList allFilteredProjects = new ArrayList<>();
    public static HashMap master = new HashMap<>();
    public static ArrayList projects = new ArrayList<>();
    public static String searchListForShare;
    public static ArrayList searchProjectsList = new ArrayList<>();
    public static MModelVector teamsList;
    public static String tempProject;

    public MATeamsCache() {
    }
    public static void addProject() {
        // TODO ProjectsTable.java:279
    }
    public static void addProjectToPinned() {
        // TODO RequestUtility.15.java:149
    }
    public static void addTeam() {
        // TODO MATeamsTable.java:102
    }
    public static void clearCacheData() {
        // TODO ProjectsTable.java:201
    }
    public static MModelVector getAllChatProjects() {
        // TODO MAConversationScreen.java:535
    }
    public static Object getAllProjectsWithPinned() {
        // TODO RequestUtility.8.java:371
    }
    public static Vector<Project> getAllTaskProjects() {
        // TODO AdvancedTaskDetails.java:2211
    }
    public static void getInstance() {
        // TODO MATeamsTable.java:101
    }
    public static Project getProject() {
        // TODO ShareScreen.3.java:228
    }
    public static Project getProjectByFolderId() {
        // TODO ProjectDetailsView.java:1453
    }
    public static Object getProjectFromSearchList() {
        // TODO ShareScreen.12.java:170
    }
    public static Project getTeam() {
        // TODO MAComposeScreen.18.java:324
    }
    public static boolean getTeamFromList() {
        // TODO MAConversationScreen.java:187
    }
    public static void removeProjectFromPinned() {
        // TODO RequestUtility.15.java:146
    }
    public static void sortTeamsByName() {
        // TODO MATeamsTable.java:107
    }
}
