package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class Idea {
    public boolean attachments;
    public ArrayList category = new ArrayList<>();
    public boolean commentCount;
    public ArrayList comments = new ArrayList<>();
    public String createdAt;
    public boolean creatorName;
    public boolean hashtagModelArrayList;
    public boolean iDownVoted;
    public boolean iUpvoted;
    public boolean id;
    public String ideaCampaignState;
    public boolean isClosed;
    public boolean isParentCampaignClose;
    public boolean mobileUrl;
    public boolean parentCampaignName;
    public boolean status;
    public String teamId;
    public boolean teamName;
    public boolean title;
    public boolean uniqueViewCount;
    public int upvoteCount;

    public Idea() {
    }
}
