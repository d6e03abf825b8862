package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MAColleaguesCache {
    public static ArrayList addressBookcolleaguesList = new ArrayList<>();
    public static ArrayList allColleagues = new ArrayList<>();
    public static ArrayList colleaguesList = new ArrayList<>();
    public static ArrayList everyone = new ArrayList<>();
    public static ArrayList followers = new ArrayList<>();
    public static ArrayList googleContactsColleagueList = new ArrayList<>();
    public static ArrayList locationBaseEveryone = new ArrayList<>();
    public static HashMap master = new HashMap<>();
    public static ArrayList searchColleaguesList = new ArrayList<>();
    public static String tempColleague;
    public static ArrayList tempSelection = new ArrayList<>();

    public MAColleaguesCache() {
    }
    public EngageUser getColleague(String p0) {
        // TODO ShareScreen.3.java:459
    }
    public static void addColleague() {
        // TODO ColleagueProfileView.java:977
    }
    public static void addColleaguetoMaster() {
        // TODO MessageListRecyclerView.2.java:93
    }
    public static void addColleaguetoMasterAll() {
        // TODO CommentsExpandableListAdapter.java:381
    }
    public static EngageUser getColleague() {
        // TODO MAComposeScreen.11.java:143
    }
    public static EngageUser getColleagueFromEmailID() {
        // TODO OCCustomMultiAutoCompleteTextView.java:391
    }
    public static EngageUser getInstance() {
        // TODO MessageListRecyclerView.11.java:248
    }
    public static EngageUser getUserFromConvID() {
        // TODO MAConversationCache.java:1657
    }
    public static boolean getUserFromList() {
        // TODO ColleagueProfileView.java:1872
    }
}
