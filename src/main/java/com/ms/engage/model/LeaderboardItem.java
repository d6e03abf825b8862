package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class LeaderboardItem {
    public String id;
    public String name;
    public String rank;

    public LeaderboardItem() {
    }
    public String getAwardCount() {
        // TODO LeaderBoardGridAdapter.java:116
    }
    public Object getImage() {
        // TODO LeaderBoardGridAdapter.java:56
    }
    public String getType() {
        // TODO LeaderBoardGridAdapter.java:55
    }
}
