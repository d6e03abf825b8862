/*
 * Holds app-wide feature switches as static booleans. Each starts false until some other code sets
 * it, and because instances carry no state of their own, the flags are read and written through
 * the class.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An app manager, with the fields and methods its callers use.
 */
public class AppManager {

    public static boolean isGamification;
    public static boolean isMangoAwards;
    public static boolean isMangoCalendar;
    public static boolean isMangoChat;
    public static boolean isMangoCompany;
    public static boolean isMangoDepartments;
    public static boolean isMangoDocs;
    public static boolean isMangoGreeting;
    public static boolean isMangoGroups;
    public static boolean isMangoHashTag;
    public static boolean isMangoIdeas;
    public static boolean isMangoInbox;
    public static boolean isMangoLearns;
    public static boolean isMangoMediaGallery;
    public static boolean isMangoMessages;
    public static boolean isMangoProjects;
    public static boolean isMangoQuestions;
    public static boolean isMangoRecording;
    public static boolean isMangoTrackers;
    public static boolean isPostEnable;
    public static boolean isWorkSchedule;

    /**
     * Constructing one sets nothing; every flag lives on the class and is shared by all instances.
     */
    public AppManager() {
    }
}
