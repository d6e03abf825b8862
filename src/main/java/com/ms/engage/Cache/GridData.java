package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A grid data, with the fields and methods its callers use.
 */
public class GridData {

    public static ArrayList<Object> restrictedNavigation = new ArrayList<>();

    public GridData() {
    }

    public static void addGridItem(Object p0, int p1) {
        // TODO AppsTable.java:169
    }

    public static Object getApps() {
        // TODO RecentComposeLambda.kt:223
        return null;
    }

    public static void init() {
        // TODO AppsTable.java:58
    }
}
