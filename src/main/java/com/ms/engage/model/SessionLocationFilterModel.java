package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class SessionLocationFilterModel {

    public SessionLocationFilterModel(String p0, String p1) {
        // TODO ctor
    }
}
