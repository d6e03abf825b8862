package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class NewAddress {
    public ArrayList addresslist = new ArrayList<>();

    public NewAddress() {
    }
}
