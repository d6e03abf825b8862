package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;


/** AUTOGEN */
public class SingleUserConversation {
    public boolean hasDefaultPhoto;
    public String members;
    public String otherUserID;
    public String profileImage;
    public String profileImageUrl;

    public SingleUserConversation(String p0, String p1) {
        // TODO ctor
    }
}
