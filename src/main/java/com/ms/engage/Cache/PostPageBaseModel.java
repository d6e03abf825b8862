/*
 * Holds the reaction state that a post page shares with subclasses such as Post. It keeps the feed
 * its likes go to, a flag and a count for each reaction kind, and the reactions by key in the
 * order they were added.
 */
package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import com.ms.engage.model.ReactionsModel;
import ms.imfusion.model.MModel;

/**
 * A post page base model, with the fields and methods its callers use.
 */
public class PostPageBaseModel extends MModel {

    public String assocFeedID;
    public int hahaCount;
    public boolean isHaha;
    public boolean isLiked;
    public boolean isPinned;
    public boolean isSad;
    public boolean isSuperliked;
    public boolean isWow;
    public boolean isYay;
    public int likeCount;
    public ArrayList<Object> posts = new ArrayList<>();
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap = new LinkedHashMap<>();
    public int sadCount;
    public int superlikeCount;
    public int wowCount;
    public int yayCount;

    public PostPageBaseModel() {
        // Starts with an empty id; Post's map constructor sets id afterwards.
        super("");
    }
}
