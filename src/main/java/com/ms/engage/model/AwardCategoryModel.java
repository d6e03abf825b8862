package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class AwardCategoryModel {
    public String recipientPermission;
    public String subAwards;

    public AwardCategoryModel() {
    }
}
