package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A profile data, with the fields and methods its callers use.
 */
public class ProfileData {

    public String education;
    public String experience;
    public boolean isAddress;
    public boolean isEducation;
    public boolean isExperience;
    public String key;
    public String label;
    public ArrayList<NewAddress> newAddresses = new ArrayList<>();
    public ArrayList<KeyValue> other = new ArrayList<>();

    public ProfileData() {
    }
}
