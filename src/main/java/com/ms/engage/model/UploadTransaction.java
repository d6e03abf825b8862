package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class UploadTransaction {

    public UploadTransaction(int p0, String[] p1, Object p2, EngageMMessage p3) {
        // TODO ctor
    }
}
