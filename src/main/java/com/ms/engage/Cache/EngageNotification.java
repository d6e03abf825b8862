package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An engage notification, with the fields and methods its callers use.
 */
public class EngageNotification {

    public String extra;
    public String feedID;
    public String id;
    public String senderID;
    public String uniueUserID;

    public EngageNotification() {
    }
}
