package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class RegionTaskSummary {
    public int districtCount;
    public String executionPercentage;
    public String mLink;
    public String managerName;
    public String name;
    public String status;

    public RegionTaskSummary() {
    }
}
