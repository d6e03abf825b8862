package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class ReviewsModel {
    public String category;
    public String comment;
    public String companyNewsHeader;
    public String contentType;
    public String convId;
    public String createdAt;
    public String detailsURL;
    public String downloadUrl;
    public int downvoteCount;
    public String id;
    public String intCategory;
    public boolean isDownloaded;
    public boolean isNewVersion;
    public String mLink;
    public String name;
    public String rating;
    public String selfVote;
    public String type;
    public int upvoteCount;
    public String users;

    public ReviewsModel() {
    }
    public String getId() {
        return id;
    }
    public String getSelfVote() {
        return selfVote;
    }
}
