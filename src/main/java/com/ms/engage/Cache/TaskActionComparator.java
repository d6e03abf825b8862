package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TaskActionComparator {

    public TaskActionComparator(Object p0, int p1, boolean p2) {
        // TODO ctor
    }
}
