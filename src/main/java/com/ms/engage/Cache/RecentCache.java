package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class RecentCache {
    public static String INSTANCE;
    public static ArrayList recentlyAccessedMedia = new ArrayList<>();
    public static ArrayList recentlyAccessedTeam = new ArrayList<>();
    public static ArrayList recentlySearchHints = new ArrayList<>();

    public RecentCache() {
    }
}
