package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A new address, with the fields and methods its callers use.
 */
public class NewAddress {

    public ArrayList<KeyValue> addresslist = new ArrayList<>();
    /** The state (its code) chosen for the address. */
    public String state = "";

    public NewAddress() {
    }
}
