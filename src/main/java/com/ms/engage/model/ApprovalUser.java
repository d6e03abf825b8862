package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ApprovalUser {

    public ApprovalUser() {
    }
    public boolean getAudianceType() {
        // TODO FeedDetailsView.9.java:192
    }
    public boolean getIcon() {
        // TODO FeedDetailsView.9.java:196
    }
    public Object getName() {
        // TODO FeedDetailsView.9.java:151
    }
}
