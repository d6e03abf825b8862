package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An engage notification, with the fields and methods its callers use.
 */
public class EngageNotification {

    /** The notification's extra values (e.g. "conversation_id"). */
    public HashMap<String, String> extra = new HashMap<>();
    public String feedID;
    public String id;
    public String senderID;
    public String uniueUserID;

    public EngageNotification() {
    }
}
