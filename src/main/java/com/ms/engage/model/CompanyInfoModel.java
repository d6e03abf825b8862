package com.ms.engage.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class CompanyInfoModel {
    public int coverColor;
    public String externalPageURL;
    public boolean hasSubpage;
    public String iconClass;
    public String iconColor;
    public String id;
    public boolean isExternalPage;
    public boolean isHaha;
    public boolean isLiked;
    public boolean isNewsPage;
    public boolean isSad;
    public boolean isSuperliked;
    public boolean isSystem;
    public boolean isWow;
    public boolean isYay;
    public ArrayList lang = new ArrayList<>();
    public String mobileUrl;
    public String name;
    public boolean nonMemberPageAccess;
    public String pageType;
    public String parent;
    public int position;
    public LinkedHashMap<String, ReactionsModel> reactionModelHashmap;
    public String shortName;
    public String subPageCount;
    public String tileImgUrl;
    public String tileName;

    public CompanyInfoModel(String p0, String p1, String p2, boolean p3, boolean p4, boolean p5, boolean p6, String p7, String p8) {
        // TODO ctor
    }
}
