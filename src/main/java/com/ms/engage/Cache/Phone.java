package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Phone {
    public String phoneNumber;
    public String phoneType;

    public Phone(String p0, String p1) {
        // TODO ctor
    }
}
