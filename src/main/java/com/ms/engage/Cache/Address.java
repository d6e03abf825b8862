package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Address {
    public String address;
    public String addressType;

    public Address(String p0, String p1) {
        // TODO ctor
    }
}
