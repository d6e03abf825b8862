package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ShareUser {

    public ShareUser() {
    }
    public void getId() {
        // TODO ShareScreen.9.java:255
    }
    public Object getName() {
        // TODO ShareScreen.9.java:239
    }
    public String getPhoto() {
        // TODO ShareScreen.9.java:241
    }
}
