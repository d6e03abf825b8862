package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class DocsCache {
    public static int currentSortOrder;
    public static int currentSortPos;
    public static ArrayList downloadDocuments = new ArrayList<>();
    public static AbstractCollection searchDocsList;
    public static ArrayList tempSavedDocuments = new ArrayList<>();
    public static HashMap tempSelection = new HashMap<>();
    public static String tempSelectionObj;
    public HashMap masterDocsList = new HashMap<>();

    public DocsCache() {
    }
    public static DocsCache getInstance() {
        // TODO ProjectDetailsView.java:300
    }
}
