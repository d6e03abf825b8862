package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class GIFMediaData {

    public GIFMediaData(Object p0, Object p1, String p2) {
        // TODO ctor
    }
}
