package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class GridData {
    public static ArrayList restrictedNavigation = new ArrayList<>();

    public GridData() {
    }
    public static void addGridItem() {
        // TODO AppsTable.java:169
    }
    public static Vector<BaseGridModel> getApps() {
        // TODO RecentComposeLambda.kt:223
    }
    public static void init() {
        // TODO AppsTable.java:58
    }
}
