package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class IdeaCampaign {
    public boolean assocFeedID;
    public boolean attachments;
    public boolean commentCount;
    public boolean comments;
    public String id;
    public String title;
    public boolean uniqueViewCount;

    public IdeaCampaign() {
    }
}
