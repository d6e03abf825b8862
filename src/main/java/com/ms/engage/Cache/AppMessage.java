package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * A app message, with the fields and methods its callers use.
 */
public class AppMessage extends Feed {


    public AppMessage(HashMap feedDataMap) {
    }

    public AppMessage(String feedId, String feedType, String name, String feed, String convId, String convName, String fromUserId, String toUserId, String platform, String createdAt, String isLocked, String category, String lable1, String lable2, String lable3, String title, String imageUrl, String isPushed, String value18, String yourVote, String isPollClosed, String value21, String url, String isWatched, String toUserNamelist, String likeCount, String isLiked) {
    }
}
