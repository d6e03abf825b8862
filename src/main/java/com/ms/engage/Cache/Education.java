package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An education, with the fields and methods its callers use.
 */
public class Education {

    public ArrayList<KeyValue> education = new ArrayList<>();

    public Education() {
    }
}
