package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Block {

    public Block(Object p0, Object p1, Object p2, int p3) {
        // TODO ctor
    }
}
