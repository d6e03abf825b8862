package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class AppMessage {

    public AppMessage(HashMap p0) {
        // TODO ctor
    }
}
