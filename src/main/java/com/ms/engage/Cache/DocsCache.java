package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A docs cache, with the fields and methods its callers use.
 */
public class DocsCache {

    public static int currentSortOrder;
    public static int currentSortPos;
    public static ArrayList<Object> downloadDocuments = new ArrayList<>();
    public static Object searchDocsList;
    public static ArrayList<MFile> tempSavedDocuments = new ArrayList<>();
    public static HashMap<String, Object> tempSelection = new HashMap<>();
    public static String tempSelectionObj;
    public HashMap<String, MFolder> masterDocsList = new HashMap<>();

    public DocsCache() {
    }
}
