package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class AwardSubCategoryModel {
    public String attachment_url;
    public String description;
    public ArrayList gamificationPoints = new ArrayList<>();
    public String id;
    public String name;
    public ArrayList rewardPoints = new ArrayList<>();

    public AwardSubCategoryModel() {
    }
}
