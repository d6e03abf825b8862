package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * An address, with the fields and methods its callers use.
 */
public class Address {

    public String address;
    public String addressType;

    public Address(String address, String addressType) {
        this.address = address;
        this.addressType = addressType;
    }
}
