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
     * presence when the response has them. The signed-in user's own presence is the one given.
     */
    public EngageUser mergeColleagueModel(HashMap<String, Object> data, String selfPresence, EngageUser colleague, Context context) {
        if (colleague == null || data == null) return colleague;
        if (data.get("name") != null) colleague.name = String.valueOf(data.get("name"));
        if (colleague.id.equals(com.ms.engage.Engage.felixId) && selfPresence != null) {
            colleague.presenceStr = selfPresence;
        } else if (data.get("presence") != null) {
            colleague.presenceStr = String.valueOf(data.get("presence"));
        }
        return colleague;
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
