package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ThreadModel {

    public ThreadModel() {
    }
    public MTransaction getTransaction() {
        // TODO CancelDownloadThread.java:44
    }
}
