package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ProfileImageUpdater {

    public ProfileImageUpdater() {
    }
    public void start() {
        // TODO MAConversationCache.java:918
    }
}
