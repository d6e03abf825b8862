package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ThreadModelQ {

    public ThreadModelQ() {
    }
    public ThreadModel get(int p0) {
        // TODO CancelDownloadThread.java:41
    }
    public boolean size() {
        // TODO CancelDownloadThread.java:38
    }
}
