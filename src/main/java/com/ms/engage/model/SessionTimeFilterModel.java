package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class SessionTimeFilterModel {

    public SessionTimeFilterModel(String p0, Object p1) {
        // TODO ctor
    }
}
