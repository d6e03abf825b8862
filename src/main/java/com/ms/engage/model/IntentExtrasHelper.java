package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class IntentExtrasHelper {

    public IntentExtrasHelper() {
    }
    public static void addCountAndPutList() {
        // TODO FeedDetailsView.7.java:370
    }
    public static ArrayList putExtrasAndCreateList() {
        // TODO FeedDetailsView.7.java:357
    }
}
