package com.ms.engage.Cache;

import com.ms.engage.widget.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A group of a profile's info (education, experience, addresses or other fields), with its rows.
 */
public class ProfileData implements ParentListItem {

    public ArrayList<Education> education = new ArrayList<>();
    public ArrayList<Experience> experience = new ArrayList<>();
    public boolean isAddress;
    public boolean isEducation;
    public boolean isExperience;
    public String key;
    public String label;
    public ArrayList<NewAddress> newAddresses = new ArrayList<>();
    public ArrayList<KeyValue> other = new ArrayList<>();

    public ProfileData() {
    }

    /** The group's rows by its kind: education, experience, addresses, else the other fields. */
    @Override
    public List<?> getChildItemList() {
        if (isEducation) {
            return education;
        }
        if (isExperience) {
            return experience;
        }
        if (isAddress) {
            return newAddresses;
        }
        return other;
    }

    /** The profile info shows all its groups open. */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
