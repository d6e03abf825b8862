package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MediaData {

    public MediaData(Object p0, Object p1, Object p2) {
        // TODO ctor
    }
}
