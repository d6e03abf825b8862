package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A profile image updater, with the fields and methods its callers use.
 */
public class ProfileImageUpdater {


    public ProfileImageUpdater(EngageUser targetUser, int value1) {
    }

    public void start() {
        // TODO MAConversationCache.java:918
    }
}
