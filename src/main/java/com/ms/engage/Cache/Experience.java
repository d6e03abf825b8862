package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An experience, with the fields and methods its callers use.
 */
public class Experience {

    public ArrayList<KeyValue> experience = new ArrayList<>();

    public Experience() {
    }
}
