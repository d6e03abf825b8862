package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class BlockData {

    public BlockData(String p0, String p1, boolean p2, Object p3) {
        // TODO ctor
    }
}
