/*
 * Models a direct-message conversation as a persisted feed item, with its recipients held three
 * ways: as names, as ids, and as EngageUser objects resolved through MAColleaguesCache. The
 * constructors fill these from a parsed map (keys to_users_list or TU, to_user_ids, HK, SC) or
 * from explicit fields. setUserIDList and removeIdFromUserIDList edit the ids and resolved users
 * and then rebuild the header through setDirectMessageHeaderName, which gets its text from
 * getToUserString. merge runs Feed's merge first and then copies the conversation-specific state
 * from another DirectMessage.
 */
package com.ms.engage.Cache;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.ms.engage.Engage;
import com.ms.engage.ui.calendar.CalendarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import ms.imfusion.model.MModel;

@Entity
public class DirectMessage extends Feed
{
    @TypeConverters(FeedTypeConverter.class)
    public EngageUser directMsgItemUser;
    public String directMsgItemName;
    @TypeConverters(FeedTypeConverter.class)
	public ArrayList<EngageUser> toUsers = new ArrayList<>();
    @TypeConverters(FeedTypeConverter.class)
	public ArrayList<String> toUserNameList;
	@TypeConverters(FeedTypeConverter.class)
	public ArrayList<String> toUserIDList;
    public String huddleSessionID;
    public boolean isMute;
    public boolean isArchived;
	public String dmSubject;
	public boolean isDraft;
	/**
	 * Marked transient, so Room does not store it; it is reset to an empty string on every
	 * construction.
	 */
	public transient String translatedDMSubject;

    /**
     * Starts a blank conversation with empty strings and lists; toUsers is already created where
     * it is declared.
     */
    public DirectMessage()
	{
		this.toUserNameList = new ArrayList<>();
		this.toUserIDList = new ArrayList<>();
        this.huddleSessionID = "";
		this.directMsgItemName = "";
		this.dmSubject = "";
		this.translatedDMSubject ="";
    }

    public DirectMessage(HashMap hash_map)
	{
        super(hash_map);
		this.toUserNameList = new ArrayList<>();
        this.toUserIDList = new ArrayList<>();
        this.huddleSessionID = "";
		this.directMsgItemName = "";
		this.dmSubject = "";
		this.translatedDMSubject = "";

        // Only one recipient source is read: the comma-separated to_users_list wins over TU. For
        // example, "Ann,Bob" adds two names, and each is looked up in the cache by that same
        // token; a token with no cached user stays only in the name list.
        if (hash_map.containsKey("to_users_list")) {
            final String toUsersList = (String) hash_map.get("to_users_list");
            StringTokenizer st = new StringTokenizer(toUsersList, ",");
            while (st.hasMoreTokens()) {
                String firstName = st.nextToken();
                this.toUserNameList.add(firstName);
				MAColleaguesCache.getInstance();
                EngageUser user = MAColleaguesCache.getColleague(firstName);
                if (user != null) {
                    toUsers.add(user);
                }
            }
        } else if (hash_map.containsKey("TU")) {
            // This replaces the list made above with the map's own list object.
            toUserNameList = (ArrayList) hash_map.get("TU");
			for (int i = 0; i < toUserNameList.size(); i++) {
				MAColleaguesCache.getInstance();
                EngageUser user = MAColleaguesCache.getColleague(toUserNameList.get(i));
                if (user != null) {
                    toUsers.add(user);
                }
            }
        }

        // The recipients' ids (to_user_ids), which a draft reopened in the compose screen goes to.
        if (hash_map.get("to_user_ids") instanceof ArrayList) setUserIDList(android.text.TextUtils.join(",", (ArrayList) hash_map.get("to_user_ids")));

        // HK and SC are applied only when present and non-empty, so the empty defaults otherwise
        // stay in place.
        String huddleKey = (String) hash_map.get("HK");
        if (huddleKey != null && huddleKey.length() != 0) {
            this.setHuddleSessionID(huddleKey);
        }
        String subCategory = (String) hash_map.get("SC");
        if (subCategory != null && subCategory.length() != 0) {
            this.subCategory = subCategory;
        }

    }

    /**
     * Fills only the name list from to_users_list; no ids or users are resolved and no header is
     * built here.
     */
    public DirectMessage(String msgId, String ts, String message, String whenstr, String byUserId, String byFirstName, String feedInfo1, String feedInfo2, String feedInfo3, String feedInfo4, String feedInfo5, String feedInfo6, String feedInfo7, String actionURL, String byImageURL, String category, String feedtype, boolean drilldown, String checksum, String coverURL, String insightscount, String insightCount, String insightSummary, String insightLables, String to_users_list, int commentCount, String subCategory)
	{
        super(msgId, ts, message, whenstr, byUserId, byFirstName, feedInfo1, feedInfo2, feedInfo3, feedInfo4, feedInfo5, feedInfo6, feedInfo7, actionURL, byImageURL, category, feedtype, drilldown, checksum, coverURL, insightscount, insightCount, insightSummary, insightLables, commentCount, subCategory);
		this.toUserNameList = new ArrayList<>();
        this.toUserIDList = new ArrayList<>();
        this.huddleSessionID = "";
		this.directMsgItemName = "";
		this.dmSubject = "";
		this.translatedDMSubject = "";

        if (to_users_list != null) {
            StringTokenizer st = new StringTokenizer(to_users_list, ",");
            while (st.hasMoreTokens()) {
                String userName = st.nextToken();
                this.toUserNameList.add(userName);
            }
        }
    }

    public void setHuddleSessionID(String HuddleSessionID)
	{
        this.huddleSessionID = HuddleSessionID;
    }

    /**
     * Appends without clearing, so calling it twice with the same ids adds duplicates.
     * StringTokenizer skips empty tokens, so "a,,b" yields only a and b. The header is rebuilt
     * only for non-null input.
     */
    public void setUserIDList(String toUserIdsList)
	{
        if (toUserIdsList != null) {
            StringTokenizer st = new StringTokenizer(toUserIdsList, ",");
            while (st.hasMoreTokens()) {
                String userName = st.nextToken();
                toUserIDList.add(userName);
				MAColleaguesCache.getInstance();
                EngageUser user = MAColleaguesCache.getColleague(userName);
                if (user != null) {
                    toUsers.add(user);
                }
            }
            setDirectMessageHeaderName();
        }

    }

    /**
     * List.remove drops only the first matching entry, so an id added twice still leaves one copy.
     */
    public void removeIdFromUserIDList(String userIds) {
        if (userIds != null) {
            StringTokenizer st = new StringTokenizer(userIds, ",");
            while (st.hasMoreTokens()) {
                String userName = st.nextToken();
                toUserIDList.remove(userName);
				MAColleaguesCache.getInstance();
                EngageUser user = MAColleaguesCache.getColleague(userName);
                if (user != null) {
                    toUsers.remove(user);
                }
            }
            setDirectMessageHeaderName();
        }

    }

    //Adds the user name to the list of user names
    public void addUserNameToList(final String userName) {
        this.toUserNameList.add(userName);
    }

    public void removeNameFromUserNameList(String name) {
        this.toUserNameList.remove(name);
    }

    /**
     * Builds the recipient label in two passes. The first pass takes names by position, falling
     * back to the cached user by id and counting ids it cannot resolve. The second pass can
     * replace that text with the Feed field name plus a count. With no ids it falls back to
     * Engage.myName.
     */
    public String getToUserString()
	{
        String tempstr = null;
        int userCount = 0;

        if (toUserNameList == null) {
            tempstr = Engage.myName;
        } else if (toUserIDList.size() > 0) {
            if (toUserIDList.size() > 1) {
                // With several ids only the first recipient's name is used, because the second
                // pass replaces the text with a count anyway.
                String nameText = toUserNameList.size() > 0 ? toUserNameList.get(0) : null;
                if (nameText != null && !nameText.equalsIgnoreCase("Unknown")) {
                    tempstr = " " + nameText + ", ";
                } else {
                    EngageUser eachUser = MAColleaguesCache.getColleague(toUserIDList.get(0));
                    if (eachUser == null) {
                        userCount = 1;
                        tempstr = " ";
                    } else {
                        tempstr = " " + eachUser.name + ", ";
                    }

                }
                // Strips the trailing separator, so " Ann, " becomes " Ann". Text of just " " has
                // no comma and is left as is.
                if (tempstr.trim().length() > 0 && tempstr.lastIndexOf(",") > -1) {
                    tempstr = tempstr.substring(0, tempstr.lastIndexOf(","));
                }
            } else {
                tempstr = " ";
                for (int i = 0; i < toUserIDList.size(); i++) {
                    // Names are matched to ids by position, and a missing or "Unknown" name falls
                    // back to the cache.
                    String nameText = i < toUserNameList.size() ? toUserNameList.get(i) : null;
                    if (nameText != null && !nameText.equalsIgnoreCase("Unknown")) {
                        tempstr = tempstr + nameText + ", ";
                    } else {
                        EngageUser eachUser = MAColleaguesCache.getColleague(toUserIDList.get(i));
                        if (eachUser == null) {
                            userCount++;
                        } else {
                            tempstr = tempstr + eachUser.name + ", ";
                        }
                    }

                }
                if (tempstr.trim().length() > 0 && tempstr.lastIndexOf(",") > -1) {
                    tempstr = tempstr.substring(0, tempstr.lastIndexOf(","));
                }

            }
        } else {
            tempstr = Engage.myName;
        }

        if (toUserIDList != null) {
            if (userCount == 0 && toUserIDList.size() == 0) {
                tempstr = Engage.myName;
            } else if (toUserIDList.size() == 1) {
                if (userCount == 1) {
                    tempstr = CalendarUtils.concatStrings(tempstr, ", +").append(String.valueOf(toUserIDList.size() - 1)).toString();
                }
            } else if (toUserIDList.size() > 1) {
                // The sender is not counted. With ids [me, a, b] and fromUserId me, the count is
                // 2, giving "name, +2".
                if (toUserIDList.contains(fromUserId)) {
                    userCount = toUserIDList.size() - 1;
                } else {
                    userCount = toUserIDList.size();
                }

                if (userCount > 1) {
                    // A numeric remainingUserCount is added on top of that count, so "3" turns the
                    // example above into "name, +5". Integer.parseInt throws on non-numeric text.
                    if (remainingUserCount != null && !remainingUserCount.isEmpty()) {
                        if (Integer.parseInt(remainingUserCount) > 0) {
                            tempstr = name + ", +" + (userCount + Integer.parseInt(remainingUserCount));
                        } else {
                            tempstr = name + ", +" + userCount;
                        }
                    } else {
                        tempstr = name + ", +" + userCount;
                    }
                }
            }
        }

        return tempstr;
    }

    // This method will set the to user name/s in the DM header
    // In case of the DM with Felix, the from user will be the header
    public void setDirectMessageHeaderName()
	{

        // A conversation with exactly one recipient shows that person, except when the recipient
        // is Engage.felixId; then the header shows the sender's name and user. Group conversations
        // use the combined label and have no single header user.
        if (toUserIDList.size() == 1) {
            if (toUserIDList.get(0).equals(Engage.felixId)) {
                directMsgItemName = name.trim();
                directMsgItemUser =MAColleaguesCache.getColleague(fromUserId);
            } else {
                directMsgItemName = getToUserString().trim();
                directMsgItemUser =MAColleaguesCache.getColleague(toUserIDList.get(0));
            }
        } else {
            directMsgItemName = getToUserString().trim();
            directMsgItemUser = null;
        }

    }

	@Override
    public boolean merge(MModel aObj)
	{
       // Runs Feed's merge first, then overwrites the DM fields. The lists are assigned rather
       // than copied, so both objects share the same list instances afterwards. huddleSessionID
       // and translatedDMSubject are left unchanged, and the method returns true for any argument.
       super.merge(aObj);
        if(aObj instanceof DirectMessage) {
            DirectMessage dmsg = (DirectMessage) aObj;
            directMsgItemName = dmsg.directMsgItemName;
            directMsgItemUser = dmsg.directMsgItemUser;
            toUserNameList = dmsg.toUserNameList;
            toUserIDList = dmsg.toUserIDList;
            toUsers = dmsg.toUsers;
            isMute = dmsg.isMute;
            isArchived = dmsg.isArchived;
            dmSubject = dmsg.dmSubject;
            isDraft = dmsg.isDraft;
            isAcked = dmsg.isAcked;
			feedAction = dmsg.feedAction;
			isApprovalDM = dmsg.isApprovalDM;
        }
		return true;
    }

}
