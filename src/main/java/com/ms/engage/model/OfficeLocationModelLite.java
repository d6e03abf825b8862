package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class OfficeLocationModelLite {
    public String id;
    public String name;

    public OfficeLocationModelLite(Object p0, Object p1) {
        // TODO ctor
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
