package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ReactionsModel {
    public String id;
    public String label;
    public boolean reacted;

    public ReactionsModel(String p0, String p1, int p2, boolean p3) {
        // TODO ctor
    }
    public boolean getCount() {
        // TODO ProjectPostAdapterNew.java:384
    }
    public String getId() {
        return id;
    }
    public String getLabel() {
        return label;
    }
    public boolean getReacted() {
        return reacted;
    }
    public void setCount(int p0) {
        // TODO CommentListExpandableRecyclerAdapter.java:385
    }
    public void setReacted(boolean reacted) {
        this.reacted = reacted;
    }
}
