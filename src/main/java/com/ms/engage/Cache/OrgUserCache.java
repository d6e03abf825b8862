package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class OrgUserCache {
    public static ArrayList INSTANCE = new ArrayList<>();

    public OrgUserCache() {
    }
    public static void clear() {
        // TODO ColleaguesListView.kt:351
    }
}
