package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class LocationExtraInfoModel {
    public boolean isArray;
    public String key;
    public String label;
    public String type;
    public String value;
    public String visibilityInfo;

    public LocationExtraInfoModel() {
    }
}
