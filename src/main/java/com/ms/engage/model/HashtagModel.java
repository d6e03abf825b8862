package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class HashtagModel {
    public String id;
    public String name;

    public HashtagModel() {
    }
    public Object getPrimaryText() {
        // TODO UiUtility.3.java:432
    }
}
