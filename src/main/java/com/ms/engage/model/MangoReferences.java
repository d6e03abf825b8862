package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class MangoReferences {

    public MangoReferences() {
    }
    public boolean getReferableType() {
        // TODO FeedDetailsView.5.java:340
    }
    public Object getTitle() {
        // TODO FeedDetailsView.5.java:358
    }
}
