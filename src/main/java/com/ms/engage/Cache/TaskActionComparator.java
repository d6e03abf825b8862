package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A task action comparator, with the fields and methods its callers use.
 */
public class TaskActionComparator {


    public TaskActionComparator(Object instance, int action, boolean order) {
    }
}
