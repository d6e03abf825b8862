package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class UserMentionModel {
    public ArrayList updatedAt = new ArrayList<>();

    public UserMentionModel(String p0, String p1, boolean p2, String p3) {
        // TODO ctor
    }
}
