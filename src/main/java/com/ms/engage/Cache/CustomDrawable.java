package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class CustomDrawable {

    public CustomDrawable(int p0, Object p1, String p2) {
        // TODO ctor
    }
    public CustomDrawable() {
    }
}
