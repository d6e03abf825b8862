package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import com.ms.engage.model.ThreadModel;

/**
 * A thread model q, with the fields and methods its callers use.
 */
public class ThreadModelQ {


    public ThreadModelQ() {
    }

    public ThreadModel get(int p0) {
        // TODO CancelDownloadThread.java:41
        return null;
    }

    public boolean size() {
        // TODO CancelDownloadThread.java:38
        return false;
    }
}
