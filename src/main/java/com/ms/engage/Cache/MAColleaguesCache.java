package com.ms.engage.Cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MModel;

/**
 * The colleagues the app knows: the master map by felix id, the lists the people screens show
 * (followed colleagues, everyone, followers, search results) and the contacts read from the
 * address book or an import.
 */
public class MAColleaguesCache {

    private static MAColleaguesCache instance;

    public static HashMap<String, EngageUser> master = new HashMap<>();
    /** Every colleague added to the master, in the order they came. */
    public static ArrayList<EngageUser> allColleagues = new ArrayList<>();
    /** The colleagues the user follows. */
    public static MModelVector<EngageUser> colleaguesList = new MModelVector<>();
    public static MModelVector<EngageUser> everyone = new MModelVector<>();
    public static MModelVector<EngageUser> locationBaseEveryone = new MModelVector<>();
    public static MModelVector<EngageUser> followers = new MModelVector<>();
    public static MModelVector<EngageUser> searchColleaguesList = new MModelVector<>();
    public static MModelVector<EngageUser> addressBookcolleaguesList = new MModelVector<>();
    public static MModelVector<EngageUser> googleContactsColleagueList = new MModelVector<>();
    public static MModelVector<EngageUser> linkedinContactsColleagueList = new MModelVector<>();
    /** The colleagues picked on the select-colleagues screen, by id. */
    public static LinkedHashMap<String, EngageUser> tempSelection = new LinkedHashMap<>();
    /** The colleague a screen handed to the profile screen it opens. */
    public static EngageUser tempColleague;

    public static MAColleaguesCache getInstance() {
        if (instance == null) {
            instance = new MAColleaguesCache();
        }
        return instance;
    }

    /** Adds a followed colleague, merging it into the one already known. */
    public static void addColleague(EngageUser colleague) {
        if (colleague == null) return;
        EngageUser known = addColleaguetoMaster(colleague);
        if (!colleaguesList.contains(known)) colleaguesList.add(known);
    }

    /** Puts a colleague into the master map; a known one is merged and stays the same object. */
    public static EngageUser addColleaguetoMaster(EngageUser colleague) {
        if (colleague == null || colleague.id == null) return colleague;
        EngageUser known = master.get(colleague.id);
        if (known == null) {
            master.put(colleague.id, colleague);
            allColleagues.add(colleague);
            return colleague;
        }
        if (known != colleague) known.merge(colleague);
        return known;
    }

    /** Puts a colleague into the master map and the everyone list. */
    public static void addColleaguetoMasterAll(EngageUser colleague) {
        EngageUser known = addColleaguetoMaster(colleague);
        if (known != null && !everyone.contains(known)) everyone.add(known);
    }

    public static EngageUser getColleague(String id) {
        return id == null ? null : master.get(id);
    }

    public static EngageUser getColleagueFromID(String id) {
        return getColleague(id);
    }

    public static EngageUser getColleagueFromEmailID(String emailId) {
        if (emailId == null) return null;
        for (EngageUser colleague : master.values()) {
            if (emailId.equalsIgnoreCase(colleague.emailId)) return colleague;
        }
        return null;
    }

    /** The colleague whose one-to-one conversation has this id. */
    public static EngageUser getUserFromConvID(String conversationId) {
        if (conversationId == null) return null;
        for (EngageUser colleague : master.values()) {
            if (conversationId.equals(colleague.conversationId)) return colleague;
        }
        return null;
    }

    public static EngageUser getUserFromList(Collection<? extends MModel> list, String id) {
        if (list == null || id == null) return null;
        for (MModel model : list) {
            if (model instanceof EngageUser && id.equals(model.id)) return (EngageUser) model;
        }
        return null;
    }

    /** The list without the signed-in user. */
    public MModelVector<EngageUser> getUsersExceptMeFromList(Collection<EngageUser> list) {
        MModelVector<EngageUser> users = new MModelVector<>();
        if (list == null) return users;
        for (EngageUser user : list) {
            if (user != null && !user.id.equals(com.ms.engage.Engage.felixId)) users.add(user);
        }
        return users;
    }

    /**
     * Merges a colleague's details from a response into the cached colleague: the name and the
     * presence when the response has them, the fields the people screens show (title, e-mail,
     * photo, kind of user, follow state and counts, level and total points, the one-to-one chat) and, in a profile
     * answer, the profile's groups (full_profile: each {key, label, fields: [{key, label, type,
     * value, editable, private, mandatory, visibility_enabled}]}). The signed-in user's own
     * presence is the one given.
     */
    public EngageUser mergeColleagueModel(HashMap<String, Object> data, String selfPresence, EngageUser colleague, Context context) {
        if (colleague == null || data == null) return colleague;
        if (data.get("name") != null) colleague.name = String.valueOf(data.get("name"));
        if (colleague.id.equals(com.ms.engage.Engage.felixId) && selfPresence != null) {
            colleague.presenceStr = selfPresence;
        } else if (data.get("presence") != null) {
            colleague.presenceStr = String.valueOf(data.get("presence"));
        }
        if (data.get("first_name") != null) colleague.userFirstName = String.valueOf(data.get("first_name"));
        if (data.get("last_name") != null) colleague.userLastName = String.valueOf(data.get("last_name"));
        if (data.get("job_title") != null) colleague.title = String.valueOf(data.get("job_title"));
        if (data.get("email") != null) colleague.emailId = String.valueOf(data.get("email"));
        if (data.get("user_type") != null) colleague.userType = String.valueOf(data.get("user_type"));
        if (data.get("location") != null) colleague.location = String.valueOf(data.get("location"));
        if (data.get("login_id") != null) colleague.userMentionName = "@" + data.get("login_id");
        // A mention shows the colleague's name (the compose suggestions insert it).
        if (data.get("login_id") != null) colleague.userHumanMentionName = colleague.name;
        if (data.get("i_am_following") != null) colleague.IAmFollowing = String.valueOf(data.get("i_am_following"));
        if (data.get("following_me") != null) colleague.followingMe = String.valueOf(data.get("following_me"));
        if (data.get("follower_count") != null) colleague.followerCount = String.valueOf(data.get("follower_count"));
        if (data.get("following_count") != null) colleague.followingCount = String.valueOf(data.get("following_count"));
        if (data.get("current_level") != null) colleague.currentLevel = String.valueOf(data.get("current_level"));
        if (data.get("total_points") != null) colleague.TotalPoints = String.valueOf(data.get("total_points"));
        if (data.get("conversation_id") != null) colleague.conversationId = String.valueOf(data.get("conversation_id"));
        if (data.get("active_at") != null) colleague.activeAt = Long.parseLong(String.valueOf(data.get("active_at")));
        if (data.containsKey("image_url")) {
            colleague.imageUrl = data.get("image_url") == null ? "" : String.valueOf(data.get("image_url"));
            colleague.hasDefaultPhoto = com.ms.engage.utils.Utility.isDefaultPhoto(colleague.imageUrl);
        }
        if (data.containsKey("custom_status")) {
            // The colleague's custom status ({id, name, emoji, clear_after, is_dnd}; none when null),
            // which the profile, the chat and the contact rows show; the signed-in user's is also Engage's.
            HashMap<?, ?> status = data.get("custom_status") instanceof HashMap ? (HashMap<?, ?>) data.get("custom_status") : new HashMap<>();
            com.ms.engage.model.CustomStatusModel model = new com.ms.engage.model.CustomStatusModel();
            model.setId(status.get("id") == null ? "" : String.valueOf(status.get("id")));
            model.setName(status.get("name") == null ? "" : String.valueOf(status.get("name")));
            model.setEmoji(status.get("emoji") == null ? "" : String.valueOf(status.get("emoji")));
            model.setClearAfter(status.get("clear_after") == null ? "0" : String.valueOf(status.get("clear_after")));
            model.setDND(Boolean.TRUE.equals(status.get("is_dnd")));
            model.setValidStatus(!model.getName().isEmpty());
            colleague.customStatusModel = model.isValidStatus() ? model : null;
            if (colleague.id.equals(com.ms.engage.Engage.felixId)) {
                com.ms.engage.Engage.customStatusModel = colleague.customStatusModel;
                com.ms.engage.Engage.myCustomStatus = model.getDisplayStatus();
            }
        }
        if (data.get("full_profile") instanceof java.util.List) {
            java.util.ArrayList<ProfileData> groups = new java.util.ArrayList<>();
            for (Object section : (java.util.List<?>) data.get("full_profile")) {
                if (!(section instanceof HashMap)) continue;
                HashMap<?, ?> sectionMap = (HashMap<?, ?>) section;
                ProfileData group = new ProfileData();
                group.key = String.valueOf(sectionMap.get("key"));
                group.label = sectionMap.get("label") == null ? group.key : String.valueOf(sectionMap.get("label"));
                if (sectionMap.get("fields") instanceof java.util.List) {
                    for (Object field : (java.util.List<?>) sectionMap.get("fields")) {
                        if (!(field instanceof HashMap)) continue;
                        HashMap<?, ?> fieldMap = (HashMap<?, ?>) field;
                        KeyValue keyValue = new KeyValue(String.valueOf(fieldMap.get("key")), fieldMap.get("value") == null ? "" : String.valueOf(fieldMap.get("value")));
                        keyValue.label = fieldMap.get("label") == null ? keyValue.key : String.valueOf(fieldMap.get("label"));
                        keyValue.type = fieldMap.get("type") == null ? "text" : String.valueOf(fieldMap.get("type"));
                        keyValue.editable = Boolean.TRUE.equals(fieldMap.get("editable"));
                        keyValue.isPrivate = Boolean.TRUE.equals(fieldMap.get("private"));
                        keyValue.mandatory = Boolean.TRUE.equals(fieldMap.get("mandatory"));
                        keyValue.visibilityEnabled = Boolean.TRUE.equals(fieldMap.get("visibility_enabled"));
                        group.other.add(keyValue);
                    }
                }
                groups.add(group);
            }
            colleague.fullProfile = groups;
            colleague.isDetailsAvailable = true;
        }
        return colleague;
    }

    /**
     * The colleague a users reply describes (a map with its id), merged into the one already
     * known (the signed-in user is Engage.myUser) and kept in the master.
     */
    public static EngageUser parseColleague(HashMap<String, Object> data, Context context) {
        if (data == null || data.get("id") == null) return null;
        String id = String.valueOf(data.get("id"));
        EngageUser colleague = id.equals(com.ms.engage.Engage.felixId) && com.ms.engage.Engage.myUser != null
                ? com.ms.engage.Engage.myUser : master.get(id);
        if (colleague == null) colleague = new EngageUser(id, "");
        getInstance().mergeColleagueModel(data, null, colleague, context);
        return addColleaguetoMaster(colleague);
    }

    /**
     * The users of a list reply (data.users) as the cached colleagues, put in place of the maps
     * for the screens that read them; the lists no screen fills itself are filled here: everyone
     * (354 a first page, 355 a further one), the location's people (515, 516) and a search's
     * results (290).
     */
    @SuppressWarnings("unchecked")
    public static void parseColleagues(int requestType, HashMap<String, Object> response, Context context) {
        if (!(response.get("data") instanceof HashMap)) return;
        HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
        if (!(data.get("users") instanceof java.util.List)) return;
        ArrayList<EngageUser> users = new ArrayList<>();
        for (Object item : (java.util.List<?>) data.get("users")) {
            EngageUser colleague = item instanceof HashMap ? parseColleague((HashMap<String, Object>) item, context) : null;
            if (colleague != null) users.add(colleague);
        }
        data.put("users", users);
        MModelVector<EngageUser> list = requestType == 354 || requestType == 355 ? everyone
                : requestType == 515 || requestType == 516 ? locationBaseEveryone
                : requestType == 290 ? searchColleaguesList : null;
        if (list == null) return;
        if (requestType == 354 || requestType == 515 || requestType == 290) list.clear();
        for (EngageUser colleague : users) {
            if (!list.contains(colleague)) list.add(colleague);
        }
    }

    /** Forgets a colleague, from every list. */
    public void deleteUser(String id, Context context) {
        EngageUser colleague = master.remove(id);
        if (colleague == null) return;
        allColleagues.remove(colleague);
        colleaguesList.remove(colleague);
        everyone.remove(colleague);
        locationBaseEveryone.remove(colleague);
        followers.remove(colleague);
        searchColleaguesList.remove(colleague);
        tempSelection.remove(id);
    }
}
