package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Document {
    public String id;
    public String localStoragePath;

    public Document(String p0, String p1, Object p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11) {
        // TODO ctor
    }
}
