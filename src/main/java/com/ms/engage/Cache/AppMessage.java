package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A feed addressed to users (a recognition, a story): the feed's fields and its recipients.
 */
public class AppMessage extends Feed {

    /** The recipients the colleagues cache knows. */
    public ArrayList<EngageUser> toUsers = new ArrayList<>();
    public ArrayList<String> toUserIDList = new ArrayList<>();
    /** The colleagues a story is about. */
    public ArrayList<EngageUser> storyUsersList = new ArrayList<>();

    /** From the legacy decoder's map; TU holds the recipients' ids. */
    public AppMessage(HashMap map) {
        super(map);
        Object ids = map.get("TU");
        if (ids instanceof ArrayList) {
            for (Object id : (ArrayList) ids) addRecipient(String.valueOf(id));
        }
    }

    /** A row of the feed table. */
    public AppMessage(String feedId, String feedType, String name, String feed, String convId, String convName, String fromUserId,
                      String toUserId, String platform, String createdAt, String isLocked, String category, String lable1,
                      String lable2, String lable3, String title, String imageUrl, boolean isPushed, String value18,
                      String yourVote, String isPollClosed, String value21, String url, String isWatched, String toUserNameList,
                      int likeCount, String isLiked) {
        super(feedId, feedType, name, feed, feed, convId, convName, fromUserId, toUserId, "", platform, createdAt,
                "Y".equals(isLocked), category, lable1, lable2, lable3, 0, 0, 0, title, imageUrl, isPushed, yourVote,
                "Y".equals(isPollClosed), url, "Y".equals(isWatched), likeCount, "Y".equals(isLiked));
        if (toUserNameList != null && !toUserNameList.isEmpty()) {
            for (String toUserName : toUserNameList.split(",")) this.toUserNameList.add(toUserName.trim());
        }
    }

    /** The recipients' ids, comma separated; each known colleague also joins toUsers. */
    public void setUserIDList(String ids) {
        toUserIDList.clear();
        toUsers.clear();
        if (ids == null || ids.isEmpty()) return;
        for (String id : ids.split(",")) addRecipient(id.trim());
    }

    private void addRecipient(String id) {
        if (id.isEmpty()) return;
        toUserIDList.add(id);
        EngageUser user = MAColleaguesCache.getColleague(id);
        if (user != null) toUsers.add(user);
    }
}
