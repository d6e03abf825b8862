package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class TrackerFormOptionsModel {
    public String additionalInfo;
    public String optionId;
    public String optionName;
    public String value;

    public TrackerFormOptionsModel(Object p0, Object p1) {
        // TODO ctor
    }
}
