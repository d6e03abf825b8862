package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class HiddenRow {

    public HiddenRow(Object p0, Object p1) {
        // TODO ctor
    }
}
