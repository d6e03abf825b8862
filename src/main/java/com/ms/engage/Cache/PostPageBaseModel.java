package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class PostPageBaseModel {
    public String assocFeedID;
    public int hahaCount;
    public boolean isHaha;
    public boolean isLiked;
    public boolean isSad;
    public boolean isSuperliked;
    public boolean isWow;
    public boolean isYay;
    public int likeCount;
    public ArrayList posts = new ArrayList<>();
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap;
    public int sadCount;
    public int superlikeCount;
    public int wowCount;
    public int yayCount;

    public PostPageBaseModel() {
    }
}
