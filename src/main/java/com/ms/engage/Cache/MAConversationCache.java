/*
 * Holds the app's chat state in static collections: a master table of conversations by id, plus
 * ordered lists that the chat screens read (normal, important, their unread subsets, pinned and
 * active), all sharing the same conversation objects. Server replies enter through
 * parseConversations and parseHistory, which build MConversation and EngageMMessage objects from
 * maps and pass them to handleConversations and addMessagesToConversation; pushes enter through
 * addPushedMessageToConversation and addTypingTextToConversation. The add paths put a new
 * conversation in master first and then in the lists that its unread and important flags select.
 * Utility.isServerVersion15_5 decides whether the normal/important lists or the active list
 * receive it. Conversations and messages are also written to and deleted from SQLite through
 * DBManager, some calls under Cache.lock, with database failures printed rather than thrown.
 */
package com.ms.engage.Cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAConversationTable;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.storage.MATeamsTable;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MTypingIndicator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MAConversationCache {

    /**
     * Conversations keyed by id. addConversation and addConversationAtPosition put a conversation
     * here before touching any list, and the message paths find their conversation only through
     * getConversationFromMaster. So fetched history for an id missing here is dropped, while a
     * push for it creates a new conversation.
     */
    public static Hashtable<java.lang.String, MConversation> master = new Hashtable<>();
    /**
     * Conversations without an important message (hasImportantMessage other than 1), used when
     * Utility.isServerVersion15_5 is false. The add paths remove a conversation from here when
     * they put it in importnatConvList, and the reverse.
     */
    public static MModelVector<MConversation> convList = new MModelVector<>();
    /**
     * Count of unread chats among the pinned and active lists. It is recomputed only in
     * parseConversations for request type 691, and clearConversationCacheData sets it to 0.
     */
    public static int convUnreadCount = 0;
    /**
     * One color per sender id, taken from UiUtility.getNextColor the first time the sender appears
     * in a fetched or pushed message. Later messages reuse it, and clearConversationCacheData does
     * not reset it, so a sender keeps one color while the table lives.
     */
    public static Hashtable<java.lang.String, Integer> colorTable = new Hashtable<>();
    public static Hashtable<String, ArrayList<EngageMMessage>> importantMessages = new Hashtable<>();
    public static boolean isConvCacheStale = false;
    /**
     * Unread conversations without an important message. unreadImportnatConvList holds the unread
     * ones with one, and the add paths drop a conversation from one of the two lists when they put
     * it in the other.
     */
    public static MModelVector<MConversation> unreadConvList = new MModelVector<>();
    /**
     * Unread conversations whose hasImportantMessage is 1, the counterpart of unreadConvList.
     */
    public static MModelVector<MConversation> unreadImportnatConvList = new MModelVector<>();
    /**
     * Conversations with hasImportantMessage 1, the counterpart of convList.
     * addPushedMessageToConversation moves a conversation here as soon as it receives a message
     * with messageAckType 1.
     */
    public static MModelVector<MConversation> importnatConvList = new MModelVector<>();
    /**
     * Pinned chats in the order of the consolidated reply (request type 691 in
     * parseConversations). Under Utility.isServerVersion15_5 an unread push can move an entry to
     * the front when the pinned_lock preference is false and R.bool.pinnedChatSorting is true.
     */
    public static MModelVector<MConversation> pinnedConvList = new MModelVector<>();
    /**
     * The chat list's other chats under Utility.isServerVersion15_5. The list is filled from the
     * consolidated reply; a conversation created from a push, or an unpinned one that gets a new
     * unread message, is put at index 0.
     */
    public static MModelVector<MConversation> activeConvList = new MModelVector<>();
    public static MModelVector<MConversation> allResultConvList = new MModelVector<>();

    /**
     * Created on the first getInstance call. Every field of the class is static, so the instance
     * carries no state and all callers share the same collections whichever instance they hold.
     */
    protected static MAConversationCache _instance = null;
    public static final String TAG = "MAConversationCache";

    /** The conversations list, for callers that reach it through the instance. */
    public MModelVector<MConversation> getConvList() {
        return convList;
    }

    /**
     * Get the singleton instance of MAConversationCache
     *
     * @return MAConversationCache The singleton instance of MAConversationCache
     */
    public static MAConversationCache getInstance() {
        if (_instance == null)
            _instance = new MAConversationCache();

        return _instance;
    }

    /**
     * Returns pinned chats followed by active ones, copied into a new list so a caller can reorder
     * or trim it without changing the cached lists; the conversation objects themselves are
     * shared.
     */
    public static ArrayList<MConversation> getStoreList() {
        ArrayList<MConversation> storedList = new ArrayList<>();
        storedList.addAll(pinnedConvList);
        storedList.addAll(activeConvList);
        return storedList;
    }

    /**
     * Collects, keyed by id, the newest messages of each open one-to-one conversation that have
     * not reached ackStatus 3 or 1. The walk goes from the newest message backward and stops at
     * the first message with either status, so older messages are never inspected. For statuses
     * [2, 3, 2, 0], oldest to newest, only the last two are returned. Group and closed
     * conversations contribute nothing.
     */
    public static Hashtable<String, EngageMMessage> getUnackedMessages() {
        Hashtable<String, EngageMMessage> messages = new Hashtable<>();
        for (MConversation conv : MAConversationCache.convList) {
            if (!conv.isGroup && conv.isOpen) {
                // Every entry of convers must be an EngageMMessage, as the cast below requires.
                for (int i = conv.convers.size() - 1; i >= 0; i--) {
                    EngageMMessage msg = (EngageMMessage) conv.convers.get(i);
                    if (msg.ackStatus == 3 || msg.ackStatus == 1)
                        break;
                    messages.put(msg.id, msg);
                }
            }
        }

        return messages;
    }

    /**
     * Flags every conversation in convList and importnatConvList as stale. Conversations reachable
     * only through the pinned, active or unread lists are not visited; a conversation that is also
     * in one of the two lists is flagged, because the lists share instances.
     */
    public static void markConversationsStale() {
        if (MAConversationCache.convList != null && MAConversationCache.convList.size() > 0) {
            int size = MAConversationCache.convList.size();
            for (int i = 0; i < size; i++) {
                MConversation _conversation = MAConversationCache.convList.get(i);
                _conversation.isDataStale = true;
            }
        }

        if (MAConversationCache.importnatConvList != null && MAConversationCache.importnatConvList.size() > 0) {
            int size = MAConversationCache.importnatConvList.size();
            for (int i = 0; i < size; i++) {
                MConversation _conversation = MAConversationCache.importnatConvList.get(i);
                _conversation.isDataStale = true;
            }
        }
    }

    /**
     * Writes one conversation row through MAConversationTable.addRecord on a fresh DBManager
     * connection, which is closed in finally. Any exception is printed and swallowed, so a failed
     * write leaves only the in-memory copy. Unlike the delete helpers below, this method does not
     * take Cache.lock.
     */
    static public void saveConversationToDb(Context context, MConversation conv) {
        SQLiteDatabase db = null;
        try {
            DBManager manager = new DBManager(context);
            db = manager.getWritableDatabase();
            MAConversationTable.addRecord(db, conv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Prunes the cached messages of conversations that the server reply no longer lists. A cached
     * conversation is kept when its id appears in serverList, when its last message has ackStatus
     * 0, 4 or 1, or when it is open. Otherwise its stored messages are deleted through
     * Utility.deleteOCConv and its in-memory messages are cleared. The conversation object itself
     * stays in master and in the lists. Matching is a nested scan, so the cost grows with cache
     * size times reply size.
     */
    static public void clearConversationCacheServerData(ArrayList serverList, MModelVector<MConversation> existingCacheData) {

        // creating copies of original stored data in cache
        MModelVector<MConversation> cacheData = new MModelVector<MConversation>();
        // The loop below works on this copy, so the count taken from it stays valid even if the
        // caller's list changes while conversations are being pruned.
        cacheData.addAll(existingCacheData);


        // checking for each conversation item in cache from server response above
        int count = cacheData.size();
        for (int i = 0; i < count; i++) {
            MConversation cacheItem = cacheData.get(i);
            boolean isFound = false;
            int serverListCount = serverList.size();
            for (int j = 0; j < serverListCount; j++) {
                MConversation serverItem = (MConversation) serverList.get(j);
                // Entries are compared by id only. Every cached conversation needs a non-null id
                // here, or equals throws.
                if (cacheItem.id.equals(serverItem.id)) {
                    isFound = true;
                    break;
                }
            }

            EngageMMessage lastMess = (EngageMMessage) cacheItem.lastMessage;
            // A last message at ackStatus 0, 4 or 1 keeps the conversation even when the server
            // did not list it, so such a conversation's messages survive a full refresh.
            if ((null != lastMess) && (lastMess.ackStatus == 0 || lastMess.ackStatus == 4 || (lastMess.ackStatus == 1))) {
                isFound = true;
            }

            // Clear conversation data not found in the server response, unless the conversation is open
            if (!isFound && !cacheItem.isOpen) {
                Context mContext = PushService.getPushService().getApplicationContext();
                // Storage is cleared first, by conversation id, and then the in-memory vector.
                Utility.deleteOCConv(mContext, cacheItem.id);
                cacheItem.convers.clear();
            }
        }
    }

    /**
     * Decides whether addPushedMessageToConversation writes a pushed message to the database.
     * Subtype 0 and every subtype except 10, 12, 15 and 16 are persisted. For example, 9, which a
     * CRN rename push gets, returns true; 16, which a UMC push that sets isMute gets, returns
     * false.
     */
    public static boolean isPersistableSubType(byte msgSubType) {
        if (msgSubType == 0) {
            return true;
        }
        // Conversation picture updates, disconnects, mute and unmute messages are not saved into the database.
        return msgSubType != 10 && msgSubType != 12 && msgSubType != 15 && msgSubType != 16;
    }

    /**
     * Sorts the message vector in place with Cache's ChatMessageTimeComparer. A comparator failure
     * is printed and not passed on, so the caller cannot tell whether the order changed.
     */
    public static void sortChatMessagesByUpdatedTime(Vector<MMessage> msgs) {
        try {
            Collections.sort(msgs, Cache.getInstance().new ChatMessageTimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a read receipt for a whole conversation. With ackStatus 3, an unread conversation is
     * marked read and dropped from both unread lists. For any status, a known conversation then
     * goes through markAllAsRead, which moves its one-to-one messages from status 2 to 3, so even
     * a call with another status upgrades them. Null or unknown ids are ignored.
     */
    public static void updateAckTranscationsWithConversationId(String convId, int ackStatus) {
        if (convId == null)
            return;
        if (master.containsKey(convId)) {
            if (ackStatus == 3 && master.get(convId).isUnread) {
                master.get(convId).isUnread = false;
                getInstance().unreadConvList.remove(convId);
                getInstance().unreadImportnatConvList.remove(convId);
            }
            getInstance().markAllAsRead(convId);
        }
    }

    /**
     * Reconciles the local end of a conversation with a freshly fetched page (team_id and
     * CHAT_MESSAGE_LIST). The first pass checks whether any of the newest 10 local messages
     * appears in the page. If none does, cleanMessagesFromDB clears the stored messages and memory
     * keeps only messages at ackStatus 0, 4 or 1. The second pass, over the newest 10 that remain,
     * deletes the user's own self-destruct messages that every recipient has acknowledged. Any
     * exception, such as a missing list, is printed and ends the method.
     */
    public void DBClearForMessages(HashMap serializedHash) {
        try {

            String conversationID = (String) serializedHash.get("team_id");
            MConversation conversation = getConversationFromMaster(conversationID);
            if (conversation != null) {
                // Both passes stop after this many messages from the end. With 25 local messages,
                // only indexes 24 down to 15 are inspected.
                int limit = 10;
                MModelVector<MMessage> conversationMessages = conversation.convers;
                ArrayList<EngageMMessage> _messages = (ArrayList<EngageMMessage>) serializedHash.get("CHAT_MESSAGE_LIST");
                int _localTraveledLimit = 0;
                boolean isFoundCleanSignal = false;

                for (int i = conversationMessages.size() - 1; i >= 0; i--) {
                    if (_localTraveledLimit == limit)
                        break; // Limit reached so no need to check further messages
                    boolean outFlag = false;
                    EngageMMessage entryMsg = (EngageMMessage) conversationMessages.get(i);
                    int _count = _messages.size() - 1;
                    for (int j = 0; j <= _count; j++) {
                        // Messages are matched by id. With page ids {95, 96} and local ids 91 to
                        // 100, the walk checks 100, 99, 98, 97 and 96, stops at 96 as a match, and
                        // no cleanup runs.
                        if (entryMsg.id.equals((_messages.get(j)).id)) {
                            outFlag = true;
                            break;
                        }
                    }
                    _localTraveledLimit++;
                    if (outFlag) {
                        isFoundCleanSignal = true;
                        break;
                    }
                }

                // If Signal not found clear previous messages
                if (!isFoundCleanSignal) {
                    // Storage is trimmed before memory. localCacheCleanUpForConversation refills
                    // the same vector object, so conversationMessages below still refers to the
                    // trimmed list.
                    cleanMessagesFromDB(conversation);
                    localCacheCleanUpForConversation(conversation);
                    int availableCacheSize = conversation.convers.size();
                }


                _localTraveledLimit = 0;
                // The second pass restarts from the newest entry with a fresh counter, whatever
                // point the first pass stopped at.
                for (int i = conversationMessages.size() - 1; i >= 0; i--) {
                    if (_localTraveledLimit == limit)
                        break; // Limit reached so no need to check further messages

                    EngageMMessage entryMsg = (EngageMMessage) conversationMessages.get(i);
                    // Only messages whose sender equals Engage.felixId and whose messageAckType is
                    // 3 (self-destruct, per the ack type mapping in
                    // addPushedMessageToConversation) are candidates.
                    if (entryMsg.sender.equalsIgnoreCase(Engage.felixId) && entryMsg.messageAckType == 3) {
                        boolean isSenderSEenByEveryOne = false;
                        if (conversation.isGroup) {
                            // A group message counts as acknowledged by everyone when its ack
                            // count equals memberTotalCount, which readConversations sets to the
                            // member count minus the user. A one-to-one message needs a count of
                            // exactly 1.
                            if (entryMsg.messageAckCount == conversation.memberTotalCount)
                                isSenderSEenByEveryOne = true;
                        } else {
                            if (entryMsg.messageAckCount == 1)
                                isSenderSEenByEveryOne = true;
                        }

                        // If Message read by all then remove message from AllCache and DB.
                        if (isSenderSEenByEveryOne) {
                            Context context = PushService.getPushService();
                            if (context != null) {
                                Utility.deleteSingleMessagesFromDB(conversationID, context.getApplicationContext(), entryMsg.id);
                                entryMsg.isDeleted = true;
                                // Walking from the end means removing the entry at the current
                                // index does not shift the entries still to be visited. isDeleted
                                // is also set on the object, for any other holder of it.
                                conversation.convers.remove(entryMsg.id);
                            }
                        }

                    }
                    _localTraveledLimit++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a conversation for the given participant ids, attaches members through
     * addChatMembers, and adds it to the cache at the front or at the end. Two targets or fewer
     * give a SingleUserConversation; more targets, or null, give a plain MConversation. saveToDb
     * is passed on as the add methods' pushAll flag, which writes only when
     * Utility.isServerVersion15_5 is false.
     */
    public MConversation addChat(String conversationId, String[] targets, Context context, boolean saveToDb, boolean insertAtTop, String msg) {
        MConversation conversation;
        if (targets != null && targets.length <= 2) {
            conversation = new SingleUserConversation(conversationId, msg);
        } else {
            conversation = new MConversation(conversationId, msg, 0);
        }

        conversation = addChatMembers(conversation, targets);
        if (conversation != null) {
            // The new object starts as not stale. Callers such as addPushedMessageToConversation
            // and handleConversations set isDataStale back to true after this call.
            conversation.isDataStale = false;
            if (insertAtTop) {
                addConversationAtPosition(conversation, context, saveToDb);
            } else {
                addConversation(conversation, context, saveToDb);
            }
        }
        return conversation;
    }

    /**
     * Resolves each target id to an EngageUser and adds it as a member, taking the chat's name and
     * picture from the participants. Lookup order: the colleague cache; then the user's own record
     * for Engage.felixId; then a colleague whose email matches chat.name, re-keyed to the target
     * id; and finally a new EngageUser. Users from the last two steps are marked offline with
     * details unavailable and stored in the colleagues master. Returns the same chat object.
     */
    public MConversation addChatMembers(MConversation chat, String[] targets) {
        if (targets != null) {
            for (int i = 0; i < targets.length; i++) {

                EngageUser user = getColleagueFromId(targets[i]);
                if (user == null) { // Check if felixId is there then it is user's id.
                    if (targets[i] != null && targets[i].equals(Engage.felixId)) {
                        user = Engage.myUser;
                    }
                }
                if (user == null) {
                    // The chat's current name is tried as an email address.
                    user = getColleagueFromEmailId(chat.name);
                    if (user == null) {
                        user = new EngageUser(targets[i], chat.name);
                    } else {
                        // The found user is removed under its old id and re-added under the target
                        // id by addColleagueToMaster below, so the same object is afterwards
                        // reachable only by the new id.
                        removeColleagueFromMaster(user.id);
                        user.id = targets[i];
                    }

                    // Presence 2 is paired with the text "Offline", the same pairing
                    // readConversations sets for members with an active_at time.
                    user.isDetailsAvailable = false;
                    user.presence = 2;
                    user.presenceStr = "Offline";
                    addColleagueToMaster(user);
                }
                if (user.id != null) {
                    // In a two-person chat, only a participant other than the user sets the chat's
                    // name, picture and background color.
                    if (targets.length == 2) {
                        if (!user.id.equalsIgnoreCase(Engage.felixId)) {
                            user.conversationId = chat.id;
                            chat.name = user.name;

                            String userImageUrl = user.imageUrl;
                            if (userImageUrl != null) {
                                chat.profileImageUrl = userImageUrl;
                                chat.hasDefaultPhoto = Utility.isDefaultPhoto(userImageUrl);
                                chat.bgColor = user.bgColor;
                            }
                        }
                    } else {
                        // With one target, or three or more, every target overwrites the name, and
                        // the picture when it has one. For targets [a, b, c], the chat ends up
                        // named after c.
                        user.conversationId = chat.id;
                        chat.name = user.name;

                        String userImageUrl = user.imageUrl;
                        if (userImageUrl != null) {
                            chat.profileImageUrl = userImageUrl;
                            chat.hasDefaultPhoto = Utility.isDefaultPhoto(userImageUrl);
                            chat.bgColor = user.bgColor;
                        }
                    }
                }

                // Member ids are positions in targets ("0", "1", ...), not user ids; the real id
                // is carried by the user object.
                String id = i + "";
                MMember member = new MMember(id, user, 0, 0, "", (byte) 0, false, (byte) 0);
                chat.addMember(member);
            }
        }

        return chat;
    }

    /**
     * Ignores a null user or id, and replaces any user already stored under the same id.
     */
    public void addColleagueToMaster(EngageUser user) {
        if (user != null && user.id != null)
            MAColleaguesCache.master.put(user.id, user);
    }

    /**
     * Merges or inserts a conversation and returns the object that the cache keeps. A known id
     * merges the new data into the cached object and leaves every list unchanged. A new group is
     * first merged into, or registered with, MATeamsCache, so master and the team cache share one
     * object. When Utility.isServerVersion15_5 is false, a new conversation is filed into convList
     * or importnatConvList, and if unread into the matching unread list. When it is true, only
     * master and the team cache change. pushAll writes the result to the database, again only when
     * the server check is false.
     */
    public MConversation addConversation(MConversation conversation, Context context, boolean pushAll) {
        if (conversation != null) {
            if (master.containsKey(conversation.id)) {
                master.get(conversation.id).merge(conversation);
                conversation = master.get(conversation.id);
            } else {
                if (conversation.isGroup) {
                    boolean merged = mergeTeamConversation(conversation);
                    if (merged) {
                        // From here on, the team cache's object is the one stored and returned, so
                        // the caller's argument may be discarded.
                        conversation = getTeamConversation(conversation.id);
                    } else {
                        addTeamConversation(conversation);
                    }
                }
                master.put(conversation.id, conversation);

                if (!Utility.isServerVersion15_5(context)) {
                    if (conversation.hasImportantMessage == 1) {
                        // A new conversation with an important message goes to importnatConvList,
                        // otherwise to convList; its id is removed from the other list.
                        importnatConvList.add(conversation);
                        convList.remove(conversation.id);
                    } else {
                        importnatConvList.remove(conversation.id);
                        convList.add(conversation);
                    }
                }
                if (!Utility.isServerVersion15_5(context) && conversation.isUnread) {
                    if (conversation.hasImportantMessage == 1) {
                        if (!unreadImportnatConvList.contains(conversation)) {
                            unreadImportnatConvList.add(conversation);
                        }
                        unreadConvList.remove(conversation.id);
                    } else {
                        if (!unreadConvList.contains(conversation))
                            unreadConvList.add(conversation);

                        importnatConvList.remove(conversation.id);
                    }

                }

            }

            // Merged and newly added conversations are both written, so a merge refreshes the
            // stored row.
            if (!Utility.isServerVersion15_5(context) && pushAll) {
                saveConversationToDb(context, conversation);
            }
        }
        return conversation;
    }

    /**
     * Works like addConversation, but places new conversations at index 0 and returns nothing. A
     * conversation already in master is only merged and keeps its position. Under
     * Utility.isServerVersion15_5, a new conversation goes to the front of activeConvList instead
     * of the convList pair, unless that list already holds it. The argument must not be null,
     * because its id is read first.
     */
    public void addConversationAtPosition(MConversation conversation, Context context, boolean pushAll) {
        if (master.containsKey(conversation.id)) {
            master.get(conversation.id).merge(conversation);
            conversation = master.get(conversation.id);
        } else {
            if (conversation.isGroup) {
                boolean merged = mergeTeamConversation(conversation);
                if (merged) {
                    conversation = getTeamConversation(conversation.id);
                } else {
                    addTeamConversation(conversation);
                }
            }
            master.put(conversation.id, conversation);

            if (!Utility.isServerVersion15_5(context)) {
                if (conversation.hasImportantMessage == 1) {
                    importnatConvList.add(0, conversation);
                    convList.remove(conversation.id);
                } else {
                    importnatConvList.remove(conversation.id);
                    convList.add(0, conversation);
                }
            } else {
                if (!activeConvList.contains(conversation)) {
                    // With ConfigurationCache.activeChatsServerMaintenance set, only a muted
                    // conversation passes. An unmuted one returns here, staying in master but not
                    // in activeConvList. A conversation that passes has isMute cleared before it
                    // is inserted.
                    if (ConfigurationCache.activeChatsServerMaintenance && !conversation.isMute) return;
                    conversation.isMute = false;
                    activeConvList.add(0, conversation);
                }
            }

        }

        // The database write happens only when Utility.isServerVersion15_5 is false, as in
        // addConversation.
        if (!Utility.isServerVersion15_5(context) && pushAll) {
            saveConversationToDb(context, conversation);
        }
    }

    /**
     * Merges a fetched page (team_id, CHAT_MESSAGE_LIST) into a cached conversation; an unknown
     * conversation or a missing list leaves everything unchanged. Each message gets the
     * conversation and a sender color. With insertAtTop, the page is prepended and the whole
     * vector is re-sorted. Otherwise each message is added, or merged into the copy already held.
     * The vector is then rebuilt, keeping only pending own messages, messages in the page, and
     * other people's self-destruct messages still counting down. Everything else is dropped, along
     * with its file in DocsCache.
     */
    public void addMessagesToConversation(HashMap serializedHash, boolean insertAtTop) {
        String conversationID = (String) serializedHash.get("team_id");
        MConversation conversation = getConversationFromMaster(conversationID);
        ArrayList<EngageMMessage> messages = (ArrayList<EngageMMessage>) serializedHash.get("CHAT_MESSAGE_LIST");
        ArrayList<EngageMMessage> tempMessageList = new ArrayList<>();
        if (conversation != null && messages != null) {
            boolean isFetched = false;
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                EngageMMessage item = messages.get(i);
                // The color is chosen once per sender id and reused by later pages and pushes.
                if (!colorTable.containsKey(item.sender)) {
                    colorTable.put(item.sender, ContextCompat.getColor(PushService.getPushService().getApplicationContext(), UiUtility.getNextColor()));
                }
                item.conv = conversation;

                String strData = new String(item.data);

                if (insertAtTop) {
                    tempMessageList.add(item);
                } else {
                    // When addMessage returns false, the message is looked up by id and the
                    // fetched fields are merged into the cached copy, so no second entry is made.
                    boolean needToAdd = conversation.addMessage(item);
                    if (!needToAdd) {
                        EngageMMessage message = (EngageMMessage)conversation.getMessageById(item.id);
                        message.merge(item);

                    }
                }
                // Only the first message from someone else that has a sender image updates the
                // picture, and only in one-to-one chats. Once it is set, later messages in the
                // page are not checked.
                if (!isFetched) {
                    if (item.sender != null && !item.sender.equals(Engage.felixId)) {
                        if (item.senderImageUrl != null && item.senderImageUrl.length() > 0 && !conversation.isGroup) {
                            conversation.profileImageUrl = item.senderImageUrl;

                            isFetched = true;
                        }
                    }
                }
            }

            if (insertAtTop) {
                // The page is placed before the cached messages, but the ChatMessageTimeComparer
                // sort that follows decides the final order.
                conversation.convers.addAll(0, tempMessageList);
                sortChatMessagesByUpdatedTime(conversation.convers);
            } else {
                MModelVector<MMessage> conversationMessages = conversation.convers;
                // The rebuild keeps a message when any of the three rules below holds. A message
                // is checked against the page with contains, so the message class's equality
                // decides what counts as present.
                MModelVector<MMessage> messs = new MModelVector<MMessage>();
                int size = conversationMessages.size();

                for (int j = 0; j < size; j++) {
                    MMessage message = conversationMessages.get(j);
                    EngageMMessage entryMessage = (EngageMMessage) message;

                    // Keep local messages
                    if (("" + entryMessage.sender).equalsIgnoreCase(Engage.felixId) && (entryMessage.ackStatus == 0 || entryMessage.ackStatus == 4 || entryMessage.ackStatus == 1)) {
                        // The user's own messages at ackStatus 0, 4 or 1 are kept whether or not
                        // the page has them. clearConversationCacheServerData and
                        // localCacheCleanUpForConversation also keep these statuses.
                        messs.add(message);
                        continue;
                    }
                    // Keep messages the server still has, even self-destruct ones
                    if (messages.contains(message)) {
                        messs.add(message);
                        continue;
                    }

                    // Keep self-destruct messages from others that are still counting down
                    if (entryMessage.messageAckType == 3 && entryMessage.countDownTime > 0 && !("" + entryMessage.sender).equalsIgnoreCase(Engage.felixId) && entryMessage.countDownTime != 121000L) {
                        // A countdown of exactly 121000 does not qualify under this rule, so such
                        // a message is dropped unless an earlier rule kept it.
                        messs.add(message);
                        continue;
                    }
                    // The dropped message's file is removed from the shared docs cache, so a later
                    // DocsCache lookup by that file id finds nothing.
                    if (entryMessage.mfile != null) {
                        DocsCache.masterDocsList.remove(entryMessage.mfile.id);
                    }
                }
                // The conversation gets a new vector object, so code holding the old
                // conversation.convers reference keeps the previous contents.
                conversation.convers = messs;
                sortChatMessagesByUpdatedTime(conversation.convers);
            }
        }
    }

    /**
     * Turns one pushed map into an EngageMMessage and applies its effects to the caches. Returns
     * the message, an earlier copy it was merged into, or null when the push yields no message.
     * "to" is the conversation id and "from" the sender. msgSubType picks a builder: media and
     * file messages, service events, membership, rename and mute events, or deletions. Without
     * msgSubType, a body gives a text message and no body a typing event of type 3. A shared tail
     * then assigns colors, updates pictures, de-duplicates through Cache.pushMsgIdTable, creates a
     * missing conversation, adds the message and files the conversation.
     */
    public EngageMMessage addPushedMessageToConversation(HashMap serializedHash, Context ctx) {
        EngageMMessage _mMessage = null;

        String conversationId = (String) serializedHash.get("to");
        String sender = (String) serializedHash.get("from");
        MConversation conv = getConversationFromMaster(conversationId);
        java.lang.String anim = "";
        boolean isAckRequired = false;

        if (serializedHash.containsKey("anim")) {
            anim = (String) serializedHash.get("anim");
        }

        if (serializedHash.containsKey("is_ack_required")) { // optional field telling whether an acknowledgement is required
            // Only the exact text "true" requires an acknowledgement; any other value leaves
            // isAckRequired false.
            isAckRequired = ((String) serializedHash.get("is_ack_required")).equals("true");
        }

        // 0: no ack type, 1: important, 2: secret, 3: self-destruct, 5: with response
        int messageAckType = 0;

        // The letters are compared case-insensitively, so "d" gives 3. A blank or unknown ack_type
        // leaves messageAckType at 0.
        if (serializedHash.containsKey("ack_type")) {

            java.lang.String ack_type = (java.lang.String) serializedHash.get("ack_type");

            if (ack_type.trim().length() > 0) {
                if (ack_type.equalsIgnoreCase("T")) {
                    messageAckType = 1;
                } else if (ack_type.equalsIgnoreCase("S")) {
                    messageAckType = 2;
                } else if (ack_type.equalsIgnoreCase("D")) {
                    messageAckType = 3;
                } else if (ack_type.equalsIgnoreCase("R")) {
                    messageAckType = 5;
                }

            }
        }
        if (serializedHash.containsKey("msgSubType")) {
            // A GIF needs a body key; a GIF push without one is tested against the later branches
            // instead.
            if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("GIF") && serializedHash.containsKey("body")) {
                // Some pushes carry the sender as userId instead of from, and each builder below
                // falls back the same way.
                if (sender == null) {
                    sender = (String) serializedHash.get("userId");
                }
                // msgID also supplies the time value, parsed as a long, the same way markAck sets
                // dateTime from an id. A non-numeric msgID therefore throws NumberFormatException
                // out of this method.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), "".getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.messageAckType = messageAckType;
                // A message that needs no acknowledgement counts as already acknowledged, and so
                // does the user's own message with any ack type.
                _mMessage.haveIAcked = !isAckRequired;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                }

                // Choosing the own-message bubble needs Engage.myUser to be loaded; without it the
                // message gets bubble 11 even when the user sent it.
                _mMessage.subType = 20;
                _mMessage.conv = conv;
                _mMessage.data = Utility.decodeTags((String) serializedHash.get("body")).getBytes();
                _mMessage.type = 0;
                if (Engage.myUser != null && TextUtils.equals(_mMessage.sender, Engage.felixId)) {
                    _mMessage.bubbleUIFileType = 12;
                } else {
                    _mMessage.bubbleUIFileType = 11;
                }
            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("AVC")) {
                if (sender == null) {
                    sender = (String) serializedHash.get("userId");
                }
                // AVC pushes build the same base message with subtype 21, bubble 21 for own
                // messages and 20 for others. Unlike GIF, no body key is required.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), "".getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.messageAckType = messageAckType;
                _mMessage.haveIAcked = !isAckRequired;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                }

                _mMessage.subType = 21;
                _mMessage.conv = conv;
                _mMessage.data = Utility.decodeTags((String) serializedHash.get("body")).getBytes();
                _mMessage.type = 0;
                if (Engage.myUser != null && TextUtils.equals(_mMessage.sender, Engage.felixId)) {
                    _mMessage.bubbleUIFileType = 21;
                } else {
                    _mMessage.bubbleUIFileType = 20;
                }
            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("AVE")) {
                if (sender == null) {
                    sender = (String) serializedHash.get("userId");
                }
                // AVE pushes get type 1 and bubble 5 whoever sent them. Type 1 also keeps them out
                // of the analytics count in the tail.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), "".getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.messageAckType = messageAckType;
                _mMessage.haveIAcked = !isAckRequired;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                }

                _mMessage.subType = 22;
                _mMessage.conv = conv;
                _mMessage.data = Utility.decodeTags((String) serializedHash.get("body")).getBytes();
                _mMessage.type = 1;
                _mMessage.bubbleUIFileType = 5;

            } else if ((((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UFO") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("COF")) && serializedHash.containsKey("body")) {
                //First create a normal Message
                if (sender == null) {
                    sender = (String) serializedHash.get("userId");
                }
                // UFO and COF share this base message. Only UFO gets attachment details below, so
                // a COF push reaches the tail with just the base message.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), "".getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.messageAckType = messageAckType;
                _mMessage.haveIAcked = !isAckRequired;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                }

                if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UFO")) {
                    // With attachmentsList, every entry with an id is turned into an MFile, or
                    // matched to one already in DocsCache. The message ends up pointing at the
                    // last such file, and entries without an id are skipped.
                    if (serializedHash.containsKey("attachmentsList")) {

                        ArrayList<HashMap> filesList = (ArrayList<HashMap>) serializedHash.get("attachmentsList");
                        if (filesList != null && filesList.size() > 0) {

                            for (int i = 0; i < filesList.size(); i++) {
                                HashMap attributes = filesList.get(i);
                                String fid = (String) attributes.get("id");
                                String downloadUrl = (String) attributes.get("previewURL2");

                                String fsize = (String) attributes.get("size");
                                String ftype = (String) attributes.get("contentType");
                                java.lang.String shortUrl = (java.lang.String) attributes.get("shortUrl");
                                java.lang.String title = (java.lang.String) attributes.get("fileName");
                                title = Utility.decodeUnicode(title);
                                // Constructing MFile object and add in to cache
                                if (fid != null) {
                                    // Reusing the DocsCache entry keeps one MFile object per file
                                    // id across messages, so later updates by id reach every
                                    // message that shows that file.
                                    MFile file = (MFile) DocsCache.masterDocsList.get(fid);
                                    if (file == null) {
                                        file = new MFile(fid, "" + title, "", shortUrl, downloadUrl, "" + _mMessage.dateTime, fsize, "", "" + _mMessage.sender, "", "", ftype, _mMessage.fromUserName, "", "", "", "", "N", "N", "N", "", "");
                                        if (attributes.containsKey("videoURLMobile")) {
                                            String videoURLMobile = UiHelper.appendMapValue(attributes, "videoURLMobile", new StringBuilder(""));
                                            // The literal text "null" is treated like an empty
                                            // value and is not stored as a URL.
                                            if (!(videoURLMobile.length() == 0) && !videoURLMobile.equalsIgnoreCase("null"))
                                                file.videoMobileURL = videoURLMobile;
                                        }
                                        DocsCache.masterDocsList.put(file.id, file);
                                    }
                                    _mMessage.mfile = file;
                                    _mMessage.data = Utility.decodeTags((String) serializedHash.get("body")).getBytes();
                                    _mMessage.mLink = (String) attributes.get("mlink");
                                    _mMessage.type = 2;
                                    // The map is changed in place, so the caller sees attach_type
                                    // 2 after this call.
                                    serializedHash.put("attach_type", (byte) 2);
                                    UiUtility.setAttachmentBubbleType(_mMessage);
                                }
                            }
                        }

                    } else {
                        //create attachment message subtype with attachment details
                        _mMessage.type = 16;
                        // Without attachmentsList, the attachment comes from flat keys and the
                        // message gets type 16, the same type readMessage gives history
                        // attachments. The body is kept only for ack-typed messages.
                        serializedHash.put("attach_type", (byte) 16);
                        _mMessage.mLink = (String) serializedHash.get("mlink");
                        String fid = (String) serializedHash.get("attachmentId");
                        String downloadUrl = (String) serializedHash.get("preview_medium");
                        String fsize = (String) serializedHash.get("size");
                        String ftype = (String) serializedHash.get("contentType");
                        java.lang.String shortUrl = (java.lang.String) serializedHash.get("download_url");
                        java.lang.String title = (java.lang.String) serializedHash.get("attachmentName");
                        MFile file = (MFile) DocsCache.masterDocsList.get(fid);
                        if (file == null) {
                            file = new MFile(fid, "" + title, "", shortUrl, downloadUrl, "" + _mMessage.dateTime, fsize, "", "" + _mMessage.sender, "", "", ftype, _mMessage.fromUserName, "", "", "", "", "N", "N", "N", "", "");
                            if (serializedHash.containsKey("videoURLMobile")) {
                                String videoURLMobile = UiHelper.appendMapValue(serializedHash, "videoURLMobile", new StringBuilder(""));
                                if (!(videoURLMobile.length() == 0) && !videoURLMobile.equalsIgnoreCase("null"))
                                    file.videoMobileURL = videoURLMobile;
                            }
                            DocsCache.masterDocsList.put(file.id, file);
                        }
                        _mMessage.mfile = file;
                        if (messageAckType != 0) {
                            _mMessage.data = Utility.decodeTags((String) serializedHash.get("body")).getBytes();
                        }
                        UiUtility.setAttachmentBubbleType(_mMessage);
                    }
                }

            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("USC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("VCC") || ((java.lang.String) serializedHash.get("type")).equalsIgnoreCase("huddle") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("VEG")) {

                // These pushes never produce a message. USC asks a live BaseActivity to log out,
                // VCC stores new preview and download URLs for a video, and a huddle type or VEG
                // does nothing. All of them return null at the end, except a VCC whose message is
                // cached, which returns early with subtype 13.
                if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("USC")) {

                    // When the reference is missing or cleared, the logout is skipped silently; a
                    // failing logout is printed.
                    if (BaseActivity.baseIntsance != null) {
                        final BaseActivity activity = BaseActivity.baseIntsance.get();
                        if (activity != null){
                            try {
                                BaseActivity.baseIntsance.get().logoutOnDeviceDisabled();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("VCC")) {

                    if (conv != null) {

                        // When the message is in memory, its MFile is updated in place; a message
                        // found here is expected to carry an mfile.
                        final EngageMMessage message = (EngageMMessage) conv.getMessageById((String) serializedHash.get("msgID"));
                        if (message != null) {

                            if (sender == null) {
                                sender = (String) serializedHash.get("userId");
                            }

                            _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), Utility.decodeTags((java.lang.String) serializedHash.get("body")).getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), Utility.decodeTags((java.lang.String) serializedHash.get("userName")));

                            _mMessage.subType = 13;
                            _mMessage.conv = conv;

                            message.mfile.docPreviewUrl = UiHelper.appendMapValue(serializedHash, "preview_medium", new StringBuilder(""));
                            message.mfile.documentUrl = UiHelper.appendMapValue(serializedHash, "download_url", new StringBuilder(""));

                            message.mfile.contentType = UiHelper.appendMapValue(serializedHash, "contentType", new StringBuilder(""));

                            if (serializedHash.containsKey("videoURLMobile")) {

                                java.lang.String videoURLMobile = UiHelper.appendMapValue(serializedHash, "videoURLMobile", new StringBuilder(""));

                                if ((videoURLMobile.length() != 0) && !videoURLMobile.equalsIgnoreCase("null")) {
                                    message.mfile.mobileStreamingUrl = videoURLMobile;
                                }
                            }

                            if (serializedHash.containsKey("videoURL")) {
                                java.lang.String videoURL = UiHelper.appendMapValue(serializedHash, "videoURL", new StringBuilder(""));

                                if ((videoURL.length() != 0) && !videoURL.equalsIgnoreCase("null")) {

                                    message.mfile.videoUrl = videoURL;
                                }
                            }

                            // The stored row is updated only when a preview URL is set.
                            if (message.mfile.docPreviewUrl != null) {

                                ContentValues values = new ContentValues();
                                values.put("preview_url", message.mfile.docPreviewUrl);
                                values.put("download_url", message.mfile.documentUrl);
                                Utility.UpdateVideoPreviewUrl(conv.id, ctx, message.id, values);
                            }
                            return _mMessage;

                        } else {

                            // When the message is not in memory (or, below, when the conversation
                            // is not cached), only its stored row is updated, keyed by the
                            // conversation id and msgID.
                            ContentValues values = new ContentValues();
                            values.put("preview_url", UiHelper.appendMapValue(serializedHash, "preview_medium", new StringBuilder("")));
                            values.put("download_url", UiHelper.appendMapValue(serializedHash, "download_url", new StringBuilder("")));
                            Utility.UpdateVideoPreviewUrl(conversationId, ctx, UiHelper.appendMapValue(serializedHash, "msgID", new StringBuilder("")), values);

                        }

                    } else {

                        ContentValues values = new ContentValues();
                        values.put("preview_url", UiHelper.appendMapValue(serializedHash, "preview_medium", new StringBuilder("")));
                        values.put("download_url", UiHelper.appendMapValue(serializedHash, "download_url", new StringBuilder("")));
                        Utility.UpdateVideoPreviewUrl(conversationId, ctx, UiHelper.appendMapValue(serializedHash, "msgID", new StringBuilder("")), values);
                    }
                }
                return null;


            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("ACM") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("CRN") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("LEC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UTP") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("RRM") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UDC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UMC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUP") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("EIM")) {

                // Every subtype in this group takes the sender from userId rather than from, and a
                // push without a body yields null.
                sender = (java.lang.String) serializedHash.get("userId");
                if (serializedHash.get("body") == null) {
                    return null;
                }

                // A UDC sent by the user removes the chat from the pinned and active lists and
                // from the Room database, then returns subtype 12 at once. A UDC from someone else
                // gets subtype 12 below and is handled in the tail.
                if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UDC") && sender.equals(Engage.felixId)) {

                    pinnedConvList.remove(conversationId);
                    activeConvList.remove(conversationId);
                    MARecentDatabase.Companion.deleteConversationDB(ctx, conv);

                    _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), Utility.decodeTags((java.lang.String) serializedHash.get("body")).getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));
                    _mMessage.subType = 12;

                    if (_mMessage.conv == null) {
                        _mMessage.conv = conv;
                    }
                    return _mMessage;
                }

                if ((((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UMC") || ((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUC")) && serializedHash.containsKey("jid")) {
                    java.lang.String jid = (java.lang.String) serializedHash.get("jid");
                    // UMC and UUC pushes whose jid equals Engage.sessionId are dropped; others go
                    // on to set or clear isMute below.
                    if (jid != null && jid.equals(Engage.sessionId)) {
                        return null;
                    }
                }

                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), Utility.decodeTags((java.lang.String) serializedHash.get("body")).getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                // If removedUserIds contains the user's id, the subtype becomes 5 and the
                // conversation's messages are cleared. Any other non-empty list gives 6, and an
                // empty one leaves the default subtype. For example, "12,45" gives 5 when the
                // user's id is "45" and 6 when it is "77".
                if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("RRM")) {

                    String removedIds = UiHelper.appendMapValue(serializedHash, "removedUserIds", new StringBuilder(""));
                    if (removedIds.contains(Engage.felixId)) {
                        _mMessage.subType = 5;
                        if (conv != null) {
                            conv.convers.clear();
                        }
                    } else if (removedIds.length() != 0)
                        _mMessage.subType = 6;
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("ACM")) {
                    if ((("" + serializedHash.get("addedUserIds")).length() != 0)) {
                        _mMessage.subType = 7;
                    }
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("CRN")) {
                    // CRN renames the cached conversation from convName before the message reaches
                    // the tail.
                    _mMessage.subType = 9;
                    if (serializedHash.containsKey("convName")) {
                        if (conv != null) {
                            String convName = UiHelper.decodeAppendedMapValue(serializedHash, "convName", new StringBuilder(""));
                            conv.name = convName;
                            if (_mMessage.conv == null) {
                                _mMessage.conv = conv;
                            }
                        }
                    }
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("LEC")) {
                    _mMessage.subType = 11;
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UDC")) {
                    _mMessage.subType = 12;
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUC")) {
                    // UUC clears isMute and marks the conversation stale. Subtype 15 keeps the
                    // message out of the database, per isPersistableSubType.
                    _mMessage.subType = 15;
                    if (conv != null) {
                        conv.isMute = false;
                        conv.isDataStale = true;
                    }
                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UMC")) {
                    // With a cached conversation, UMC sets isMute, stores muteEndTime derived from
                    // mute_end_time and time_zone_offset, and replaces the body with the localized
                    // mute text; " until ..." is added when an end time is given.
                    _mMessage.subType = 16;
                    if (conv != null) {
                        conv.isMute = true;
                        if (serializedHash.get("mute_end_time") != null) {
                            conv.muteEndTime = TimeUtility.getFormattedTimeForMutePush((String) serializedHash.get("mute_end_time"), (String) serializedHash.get("time_zone_offset")) + "";
                            String muteUntil = TimeUtility.formatTimeForMuteNotification((String) serializedHash.get("mute_end_time"), (String) serializedHash.get("time_zone_offset"));
                            String muteMessage = String.format(ctx.getResources().getString(R.string.str_mute_success_msg), (" until " + muteUntil));
                            _mMessage.data = muteMessage.getBytes();
                        } else {
                            _mMessage.data = String.format(ctx.getResources().getString(R.string.str_mute_success_msg), "").getBytes();
                        }
                    }

                } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("EIM")) {
                    // A link in the body is moved into integrationUrl and cut from the text. The
                    // link starts 9 characters after "<a href" and ends 2 characters before
                    // "target", and quotes are then removed. For body "Hi <a href='u' target=x>"
                    // that gives start 12 and end 13, url "u" and text "Hi ".
                    _mMessage.subType = 17;
                    String messageBody = (String) serializedHash.get("body");
                    IntegrationMessage integrationMessage = new IntegrationMessage();
                    if (messageBody.contains("<a href") && messageBody.contains("target")) {
                        integrationMessage.integrationUrl = messageBody.substring(messageBody.indexOf("<a href") + 9, messageBody.indexOf("target") - 2).replace("'", "").replace("\"", "");
                        messageBody = messageBody.substring(0, messageBody.indexOf("<a href"));
                    }

                    _mMessage.data = Utility.decodeTags(messageBody).getBytes();

                    if (serializedHash.containsKey("convName")) {
                        if (conv != null) {
                            String convName = UiHelper.decodeAppendedMapValue(serializedHash, "convName", new StringBuilder(""));
                            conv.name = convName;
                            if (_mMessage.conv == null) {
                                _mMessage.conv = conv;
                            }
                        }
                    }
                    // externalSystemLabel becomes integrationMessage.id, which is then looked up
                    // in Cache.integrationsUserList to fill in the external user's name and image.
                    if (serializedHash.containsKey("externalSystemLabel")) {
                        String externalSystemeLabel = UiHelper.appendMapValueWithSuffix(serializedHash, "externalSystemLabel", new StringBuilder(), "");
                        integrationMessage.id = externalSystemeLabel;
                    }

                    IntegrationUser sender1 = Cache.integrationsUserList.get(integrationMessage.id);
                    if (sender1 != null) {
                        integrationMessage.externalUserName = sender1.name;
                        integrationMessage.externalUrl = sender1.imageUrl;
                    }

                    _mMessage.integrationMessage = integrationMessage;
                }

            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUP")) {

                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), Utility.decodeTags((java.lang.String) serializedHash.get("body")).getBytes(), (byte) 1, Byte.parseByte("-1"), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.subType = 8;

                if (_mMessage.type != 3) {

                    if (serializedHash.containsKey("userImage")) {

                        java.lang.String imageUrl = Utility.convertToHDImage("" + serializedHash.get("userImage"));

                        EngageUser targetUser = getColleagueFromId("" + serializedHash.get("userId"));

                        if (targetUser != null) {
                            targetUser.hasDefaultPhoto = false;
                            if (targetUser.id.equals(Engage.felixId)) {
                                KUtility.INSTANCE.updatedSelfProfileImageUrl(ctx, imageUrl);
                            }
                            if (imageUrl.length() != 0) {
                                if (targetUser.imageUrl == null || !targetUser.imageUrl.equalsIgnoreCase(imageUrl)) {
                                    targetUser.imageUrl = imageUrl;
                                    targetUser.profileImage = null;
                                    ProfileImageUpdater updater = new ProfileImageUpdater(targetUser, 1);
                                    updater.start();
                                }
                            }

                            if (targetUser.conversationId != null && MAConversationCache.getInstance().master.containsKey(targetUser.conversationId)) {

                                java.lang.String profileImageUrl = imageUrl;
                                SingleUserConversation conv1 = (SingleUserConversation) MAConversationCache.getInstance().master.get(targetUser.conversationId);

                                if ((profileImageUrl.length() != 0)) {
                                    if (conv1.profileImage == null || !conv1.profileImageUrl.equalsIgnoreCase(profileImageUrl)) {
                                        conv1.profileImage = null;
                                        conv1.profileImageUrl = profileImageUrl;
                                    }
                                }

                                if (conv1 != null) {
                                    conv1.hasDefaultPhoto = false;
                                }

                            }
                        }
                    }
                }
                return _mMessage;

            } else if (((java.lang.String) serializedHash.get("msgSubType")).equalsIgnoreCase("DCM")) {
                if (sender == null) {
                    sender = (String) serializedHash.get("userId");
                }
                // DCM builds a marker message with time -1 and no body, applies the deletion at
                // once, records the message in Cache.pushMsgIdTable and returns without reaching
                // the shared tail.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), "".getBytes(), (byte) 1, Byte.parseByte("-1"), -1l, "");
                _mMessage.conv = conv;

                // With Ids, the comma-separated ids are deleted from storage in one call, and each
                // one found in memory is flagged deleted and removed. Without Ids, a cached
                // conversation is cleared in storage and in memory and marked read.
                if (serializedHash.containsKey("Ids")) {
                    _mMessage.subType = 18;
                    String ids = (String) serializedHash.get("Ids");
                    if (ids != null && ids.length() != 0) {
                        String[] msgIds = ids.split(",");
                        Utility.clearDeletedMessagesFromDB(conversationId, ctx, ids);
                        if (conv != null) {
                            for (int i = 0; i < msgIds.length; i++) {
                                EngageMMessage msg = (EngageMMessage) conv.getMessageById(msgIds[i]);
                                if (msg != null) {
                                    //Remove msg from Conv
                                    msg.isDeleted = true;
                                    conv.convers.remove(msg.id);
                                }
                            }
                            // The last message is recomputed only if there was one. It becomes the
                            // newest remaining message, or null when none remain and the old last
                            // message was among the deleted ids; deleting 7 and 8 from [7, 8] with
                            // last message 8 leaves null.
                            if (conv.lastMessage != null) {
                                if (conv.convers.size() > 0) {
                                    conv.lastMessage = (MMessage) UiHelper.getFromEndIndex(conv.convers, 1);
                                } else if (Arrays.asList(msgIds).contains(conv.lastMessage.id)) {
                                    conv.lastMessage = null;
                                }
                            }
                        }
                    }

                } else {
                    if (conv != null) {
                        _mMessage.subType = 19;
                        Utility.clearAllMessagesFromDB(conversationId, ctx);
                        conv.convers.clear();
                        conv.lastMessage = null;
                        conv.isUnread = false;
                    }
                }
                // Only the first DCM with a given msgID is recorded; a later one does not replace
                // it.
                if (!Cache.pushMsgIdTable.containsKey(_mMessage.id)) {
                    Cache.pushMsgIdTable.put(_mMessage.id, _mMessage);
                }
                return _mMessage;
            }
        } else {
            // Without msgSubType, platform defaults to "-1" and is parsed as a byte, so it must be
            // a number from -128 to 127.
            java.lang.String platform = "-1";
            if (serializedHash.get("platform") != null) {
                platform = (java.lang.String) serializedHash.get("platform");
            }
            if (serializedHash.containsKey("body")) {
                java.lang.String body = (java.lang.String) serializedHash.get("body");
                // A push with a body becomes a text message of type 0 that carries the anim value
                // and the formatted time.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), Utility.decodeTags(body).getBytes(), (byte) 0, Byte.parseByte("" + platform), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));

                _mMessage.strDateTime = TimeUtility.formatTime(_mMessage.dateTime);

                _mMessage.haveIAcked = !isAckRequired;
                _mMessage.messageAckType = messageAckType;
                _mMessage.anim = anim;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                }
            } else {
                // A push without a body becomes a type 3 event that carries only typing state. The
                // user's own ack-typed events return at once, before any typing indicator is
                // touched.
                _mMessage = new EngageMMessage(sender, (String) serializedHash.get("msgID"), new byte[]{}, (byte) 3, Byte.parseByte("" + platform), Long.parseLong(((java.lang.String) serializedHash.get("msgID"))), (String) serializedHash.get("userName"));
                _mMessage.strDateTime = TimeUtility.formatTime(_mMessage.dateTime);

                _mMessage.messageAckType = messageAckType;
                _mMessage.haveIAcked = !isAckRequired;
                if (messageAckType != 0 && sender.equals(Engage.felixId)) {
                    _mMessage.haveIAcked = true;
                    return _mMessage;
                }

                if (conv != null) {
                    // composing refreshes or creates the sender's MTypingIndicator with state
                    // 10001, paused moves an existing one to 10002, and inactive removes it. A
                    // sender with no indicator is ignored under paused and inactive.
                    if (serializedHash.containsKey("composing")) {
                        if (conv.typingTable.containsKey(sender)) {
                            MTypingIndicator typingInd = conv.typingTable.get(sender);
                            typingInd.updateState(10001);
                            conv.isHyperRealComing = false;
                        } else {
                            java.lang.String userImage = (java.lang.String) serializedHash.get("userImage");
                            userImage = Utility.convertToHDImage(userImage);
                            MTypingIndicator typingIndicator = new MTypingIndicator(10001, userImage);
                            conv.typingTable.put(sender, typingIndicator);
                        }
                    } else if (serializedHash.containsKey("paused")) {
                        if (conv.typingTable.containsKey(sender)) {
                            MTypingIndicator typingInd = conv.typingTable.get(sender);
                            typingInd.updateState(10002);
                        }
                    } else if (serializedHash.containsKey("inactive")) {
                        if (conv.typingTable.containsKey(sender)) {
                            conv.typingTable.remove(sender);
                        }
                    }
                }
            }
        }

        // Every non-null message, whichever branch built it, goes through the tail below.
        if (_mMessage != null) {
            if (_mMessage.conv == null) {
                _mMessage.conv = conv;
            }

            if (_mMessage.sender != null && !colorTable.containsKey(_mMessage.sender))
                colorTable.put(_mMessage.sender, ContextCompat.getColor(PushService.getPushService().getApplicationContext(), UiUtility.getNextColor()));

            if (serializedHash.get("msgSubType") != null) {
                //Check if subject type is TP means conversation picture change
                if (serializedHash.containsKey("convImage") && ((String) serializedHash.get("msgSubType")).equalsIgnoreCase("UTP")) {
                    // A UTP push with convImage gets subtype 10. isPersistableSubType excludes
                    // that subtype, and the unread rule below treats it specially for groups.
                    _mMessage.subType = 10;
                }
                //Check if subject type is UP means user picture update
                else if (serializedHash.containsKey("userImage") && ((String) serializedHash.get("msgSubType")).equalsIgnoreCase("UUP")) {
                    // A UUP push with a non-blank userImage updates the sender's picture and, in a
                    // one-to-one chat from someone else, the conversation's picture. It then
                    // returns before de-duplication, so the message is added to no conversation.
                    java.lang.String url = Utility.convertToHDImage("" + serializedHash.get("userImage"));
                    if (url.trim().length() != 0) {
                        _mMessage.senderImageUrl = url;
                        EngageUser user;
                        if (_mMessage.sender != null) {
                            user = getColleagueFromId(_mMessage.sender);

                            if (user != null) {
                                // The user's cached profileImage is cleared and a
                                // ProfileImageUpdater started only when the URL differs from the
                                // stored one.
                                if ((user.imageUrl == null) || !user.imageUrl.equalsIgnoreCase(_mMessage.senderImageUrl)) {
                                    user.imageUrl = _mMessage.senderImageUrl;
                                    user.profileImage = null;
                                    user.hasDefaultPhoto = Utility.isDefaultPhoto(user.imageUrl);
                                    ProfileImageUpdater updater = new ProfileImageUpdater(user, 2);
                                    updater.start();
                                }
                            }
                        }

                        if (conv != null) {
                            if ((conv.profileImageUrl == null) || !conv.profileImageUrl.equalsIgnoreCase(_mMessage.senderImageUrl)) {
                                if (!conv.isGroup && !sender.equals(Engage.felixId)) {
                                    conv.profileImageUrl = _mMessage.senderImageUrl;
                                    SingleUserConversation conv1 = (SingleUserConversation) conv;
                                    conv1.profileImage = null;
                                    conv.hasDefaultPhoto = Utility.isDefaultPhoto(conv.profileImageUrl);
                                }
                            }
                        }
                        return _mMessage;
                    }
                }
            }

            // Messages with a body, except type 1, are counted for analytics. The screen name
            // comes from the cached conversation, or, when none is cached, from the push's type
            // ("groupchat" or anything else).
            if (serializedHash.containsKey("body")) {
                if (_mMessage.type != 1) {
                    if (conv != null) {
                        if (conv.isGroup) {
                            AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "received_msg_count");
                        } else {
                            AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "received_msg_count");
                        }
                    } else {
                        if (serializedHash.get("type") != null) {
                            if (UiHelper.matchesAppendedMapValueIgnoreCase(serializedHash, "type", new StringBuilder(""), "groupchat")) {
                                AnalyticsUtility.sendEventOnScreen("a_team_conversation", "conversation", "messages_stats", "received_msg_count");
                            } else {
                                AnalyticsUtility.sendEventOnScreen("a_coworker_conversation", "conversation", "messages_stats", "received_msg_count");
                            }
                        }
                    }
                }
            }
            if (_mMessage.fromUserName != null)
                _mMessage.fromUserName = Utility.decodeTags(_mMessage.fromUserName);
            // Only the first push with a given id is added; a repeat is merged into the first
            // object in the else branch at the end. Type 3 events are never recorded, so typing
            // events are not de-duplicated.
            if (!Cache.pushMsgIdTable.containsKey(_mMessage.id)) {
                if (_mMessage.type != 3) {
                    Cache.pushMsgIdTable.put(_mMessage.id, _mMessage);
                }

                // A message for an unknown conversation creates that conversation. A team known to
                // MATeamsCache is added at the top as a stale group; otherwise a group or
                // one-to-one conversation is built from the push.
                if (conv == null && _mMessage.type != 3) {    //This will handle special cases if conversation not found in cache.

                    conv = MATeamsCache.getInstance().getTeam(conversationId);

                    //Project found. Add new conversation to cache.
                    if (conv != null) {
                        conv.isDataStale = true;
                        conv.isGroup = true;
                        conv.lastMessage = _mMessage;
                        addConversationAtPosition(conv, ctx, true);
                    } else {    // Conversation is temporary or not in cache, create new conversation here.
                        // chatType "groupchat" selects a group. The picture comes from convImage,
                        // or for one-to-one pushes from userImage, which also updates the matching
                        // colleague.
                        String chatType = (String) serializedHash.get("type");
                        String convName = "";
                        if (serializedHash.containsKey("convName")) {
                            convName = UiHelper.decodeAppendedMapValue(serializedHash, "convName", new StringBuilder(""));
                        }

                        java.lang.String userImage = "";
                        if (serializedHash.containsKey("convImage")) {
                            java.lang.String convImage = (java.lang.String) serializedHash.get("convImage");
                            convImage = "" + convImage;
                            convImage = Utility.convertToHDImage(convImage);
                            userImage = convImage;

                        } else if (serializedHash.containsKey("userImage") && !chatType.equalsIgnoreCase("groupchat")) {
                            java.lang.String imageUrl = (java.lang.String) serializedHash.get("userImage");
                            imageUrl = "" + imageUrl;
                            imageUrl = Utility.convertToHDImage(imageUrl);
                            userImage = imageUrl;

                            EngageUser colleague = getColleagueFromId("" + serializedHash.get("userId"));
                            if (colleague != null) {

                                if (imageUrl.length() != 0) {
                                    if (!imageUrl.equalsIgnoreCase(colleague.imageUrl)) {
                                        colleague.imageUrl = imageUrl;
                                        colleague.profileImage = null;
                                        colleague.hasDefaultPhoto = Utility.isDefaultPhoto(imageUrl);
                                    }
                                }
                            }
                        }


                        if (chatType.equalsIgnoreCase("groupchat")) {

                            conv = new Project(conversationId, convName);
                            conv.isGroup = true;


                            if (userImage.length() != 0) {
                                conv.profileImageUrl = userImage;
                            }
                            conv.isDataStale = true;
                            // The group starts muted. Under Utility.isServerVersion15_5,
                            // addConversationAtPosition lets a muted conversation past its
                            // activeChatsServerMaintenance check and then clears isMute. The tail
                            // below also unmutes a group on any non-mute message.
                            conv.isMute = true;
                            conv.lastMessage = _mMessage;
                            conv.bgColor = UiUtility.getNextColor();
                            if (userImage.length() != 0) {
                                conv.hasDefaultPhoto = Utility.isDefaultPhoto(userImage);
                            }

                            addConversationAtPosition(conv, ctx, true);

                            // Only the id, name, picture and last message are set here, so the
                            // team details are requested through Utility.
                            sendTeamDetailsRequest(conv, ctx);
                        } else {

                            // For one-to-one pushes, the colleague is looked up by conversation id
                            // first. With a known colleague, the chat is built from the user's id
                            // and the colleague's id, which addChat turns into a
                            // SingleUserConversation.
                            EngageUser colleague = getColleagueFromConversationId(conversationId);

                            if (colleague != null) {
                                conv = addChat(conversationId, new String[]{Engage.felixId, colleague.id}, ctx, true, true, colleague.name);
                                if (conv != null) {
                                    conv.isDataStale = true;
                                    conv.lastMessage = _mMessage;
                                }
                            } else {
                                // Otherwise userName is tried as an email. Failing that, a new
                                // user is made from otherUserId and convName when the user sent
                                // the message, or from the sender and userName when someone else
                                // did. A colleague found by email is re-keyed to the sender's id.
                                String userName = "" + serializedHash.get("userName");
                                userName = Utility.decodeTags(userName);
                                colleague = getColleagueFromEmailId(userName);
                                if (colleague == null) {
                                    if (sender.equals(Engage.felixId)) {
                                        String otherUserId = (String) serializedHash.get("otherUserId");
                                        userName = Utility.decodeTags("" + serializedHash.get("convName"));
                                        userName = userName.trim();
                                        colleague = new EngageUser(otherUserId, userName);
                                    } else {
                                        userName = Utility.decodeTags("" + serializedHash.get("userName"));
                                        userName = userName.trim();
                                        colleague = new EngageUser(sender, userName);
                                    }
                                } else {
                                    removeColleagueFromMaster(colleague.id);
                                    colleague.id = sender;
                                }
                                colleague.conversationId = conversationId;
                                // Colleagues created here get presence 1 with empty text, unlike
                                // the offline values addChatMembers sets, and their details are
                                // requested afterwards.
                                colleague.presence = 1;
                                colleague.presenceStr = "";
                                colleague.bgColor = UiUtility.getNextColor();
                                addColleagueToMaster(colleague);

                                sendColleagueDetailsRequest(colleague);

                                conv = addChat(conversationId, new String[]{Engage.felixId, colleague.id}, ctx, true, true, colleague.name);

                                if (conv != null) {
                                    conv.isDataStale = true;
                                    conv.lastMessage = _mMessage;
                                    conv.bgColor = colleague.bgColor;

                                }

                            }
                        }
                    }

                }

                if (conv != null) {
                    if (_mMessage.type != 3) {
                        // Every non-event message that reaches this point, own or received, gets
                        // ackStatus 2, and the conversation's typing text is cleared.
                        if (sender.equals(Engage.felixId)) {
                            if (!conv.isGroup) {
                                _mMessage.ackStatus = 2;
                            } else {
                                _mMessage.ackStatus = 2;
                            }
                        } else {
                            _mMessage.ackStatus = 2;
                        }
                        conv.typingString = null;

                        java.lang.String chatType = (java.lang.String) serializedHash.get("type");
                        java.lang.String userImage = null;
                        // Only group pushes take a picture from convImage here; it is applied
                        // below for subtype 10.
                        if (chatType.equalsIgnoreCase("groupchat")) {

                            if (serializedHash.containsKey("convImage")) {
                                java.lang.String convImage = (java.lang.String) serializedHash.get("convImage");
                                convImage = "" + convImage;
                                convImage = Utility.convertToHDImage(convImage);
                                userImage = convImage;

                            }
                        } else {
                            if (serializedHash.containsKey("userImage") && !sender.equals(Engage.felixId)) {
                                //Check if subject type is UP means User picture update

                                if (_mMessage.subType == 8) {
                                    java.lang.String imageUrl = (java.lang.String) serializedHash.get("userImage");
                                    imageUrl = "" + imageUrl;
                                    imageUrl = Utility.convertToHDImage(imageUrl);
                                    userImage = imageUrl;

                                    EngageUser colleague;
                                    if (serializedHash.containsKey("userId")) {
                                        colleague = getColleagueFromId("" + serializedHash.get("userId"));
                                    } else
                                        colleague = getColleagueFromId(sender);
                                    if (colleague != null) {
                                        if (userImage != null && userImage.length() != 0) {
                                            if (userImage.equalsIgnoreCase(colleague.imageUrl)) {
                                                colleague.imageUrl = userImage;
                                                colleague.profileImage = null;
                                                colleague.hasDefaultPhoto = Utility.isDefaultPhoto(userImage);
                                                ProfileImageUpdater updater = new ProfileImageUpdater(colleague, 3);
                                                updater.start();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // For a picture change (subtype 10), the image read above replaces the
                        // conversation's picture when it differs, and the cached bitmap is
                        // cleared.
                        if (_mMessage.subType == 8 || _mMessage.subType == 10) {
                            if (userImage != null && userImage.length() != 0) {
                                if ((conv.profileImageUrl == null) || !conv.profileImageUrl.equalsIgnoreCase(userImage)) {
                                    conv.profileImageUrl = userImage;
                                    conv.hasDefaultPhoto = Utility.isDefaultPhoto(userImage);
                                    if (!chatType.equalsIgnoreCase("groupchat")) {
                                        SingleUserConversation conv1 = (SingleUserConversation) conv;
                                        conv1.profileImage = null;
                                    } else {
                                        Project projectObj = (Project) conv;
                                        projectObj.profileImage = null;
                                    }
                                }
                            }
                        }
                        _mMessage.conv = conv;
                        // When the user was removed (subtype 5), the message returns here without
                        // being added; the RRM branch already cleared the conversation's messages.
                        if (_mMessage.subType == 5) {
                            String removedIds = UiHelper.appendMapValue(serializedHash, "removedUserIds", new StringBuilder(""));
                            if (removedIds.contains(Engage.felixId))
                                return _mMessage;
                        } else if (_mMessage.subType == 12) {
                            // A UDC from someone else deletes a closed conversation from storage
                            // and empties it, while an open one is kept as is. In both cases the
                            // message is returned without being added.
                            if (!conv.isOpen) {
                                Utility.deleteConv(ctx, conv.id);
                                conv.convers.clear();
                            }
                            return _mMessage;
                        }

                        conv.addMessage(_mMessage);

                        // Only closed conversations are written here, and only for persistable
                        // subtypes; messages of open conversations are not stored by this method.
                        if (!conv.isOpen && isPersistableSubType(_mMessage.subType)) {
                            Utility.addPushedMessageDataToDB(_mMessage, ctx, conv);
                        }

                        // Any group message except a mute event (subtype 16) unmutes the group,
                        // including a group that was just created muted above.
                        if (conv.isGroup && conv.isMute && _mMessage.subType != 16) {
                            conv.isMute = false;
                        }
                        // The conversation's activity time becomes the message's time, which was
                        // derived from msgID.
                        conv.setLastActiveAt(_mMessage.dateTime);

                        // Handle group membership events
                        if (_mMessage.subType == 5) {
                            _mMessage.data = (getRemovedString(ctx) + "\"" + conv.name + "\"").getBytes();
                        } else if (_mMessage.subType == 6) {
                            String removedIds = UiHelper.appendMapValue(serializedHash, "removedUserIds", new StringBuilder(""));
                            if (conv.members != null && conv.members.size() > 0) {
                                Vector<String> v = Utility.decodeString(removedIds, ",");
                                int vCount = v.size();

                                for (int i = 0; i < vCount; ++i) {
                                    conv.removeMember(v.get(i));
                                }
                            }
                        } else if (_mMessage.subType == 11) {
                            String senderId = UiHelper.appendMapValue(serializedHash, "userId", new StringBuilder(""));
                            if (senderId != null) {
                                if (conv.members != null && conv.members.size() > 0) {
                                    conv.removeMember(senderId);
                                }
                            }
                        }

                        // The conversation becomes unread when it is closed and the message is
                        // neither the user's own nor a group picture change. It then goes to the
                        // front of the matching unread list.
                        if (!conv.isOpen && !(_mMessage.sender.equals(Engage.felixId) || (conv.isGroup && _mMessage.subType == 10))) {
                            conv.isUnread = true;

                            if (conv.hasImportantMessage == 1) {
                                if (!unreadImportnatConvList.contains(conv)) {
                                    unreadImportnatConvList.add(0, conv);
                                }
                                unreadConvList.remove(conv.id);
                            } else {
                                if (!unreadConvList.contains(conv)) {
                                    unreadConvList.add(0, conv);
                                }
                                importnatConvList.remove(conv.id);
                            }
                            // Under Utility.isServerVersion15_5, an unpinned chat moves to the
                            // front of activeConvList. A pinned chat moves to the front of
                            // pinnedConvList only when pinned_lock is false (it defaults to true),
                            // R.bool.pinnedChatSorting is true and the chat is not also in
                            // activeConvList.
                            if (Utility.isServerVersion15_5(ctx)) {
                                SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get(ctx);
                                if (!pinnedConvList.contains(conv) && !activeConvList.contains(conv)) {
                                    activeConvList.add(0, conv);
                                } else if ((!pinnedConvList.contains(conv) && activeConvList.contains(conv))) {
                                    activeConvList.remove(conv.id);
                                    activeConvList.add(0, conv);
                                } else if ((!pref.getBoolean("pinned_lock", true) && ctx.getResources().getBoolean(R.bool.pinnedChatSorting) && pinnedConvList.contains(conv) && !activeConvList.contains(conv))) {
                                    pinnedConvList.remove(conv.id);
                                    pinnedConvList.add(0, conv);
                                }
                            }
                        }

                        // A group picture change replaces the picture when convImage gives a
                        // non-empty URL, and clears the cached bitmap.
                        if (conv.isGroup && _mMessage.subType == 10) {
                            Project projectObj = (Project) conv;
                            if (serializedHash.containsKey("convImage")) {
                                java.lang.String profileImageUrl = (java.lang.String) serializedHash.get("convImage");
                                profileImageUrl = "" + profileImageUrl;
                                profileImageUrl = Utility.convertToHDImage(profileImageUrl);
                                if ((conv.profileImageUrl == null) || conv.profileImageUrl != profileImageUrl) {
                                    if (profileImageUrl.length() != 0) {
                                        conv.profileImageUrl = profileImageUrl;
                                        projectObj.profileImage = null;
                                        conv.hasDefaultPhoto = Utility.isDefaultPhoto(conv.profileImageUrl);
                                    }
                                }
                            }
                        }
                    }

                    // The normal bubble type is set for every message that has a conversation by
                    // this point, typing events included.
                    UiUtility.setNormalMessageBubbleType(_mMessage);
                }

                // A message with messageAckType 1 gives the conversation an important message. A
                // count of -1 becomes 1, and any other count goes up by one, so 2 becomes 3. The
                // conversation then moves from convList to importnatConvList, and if unread from
                // unreadConvList to unreadImportnatConvList.
                if (conv != null && _mMessage.messageAckType == 1) {
                    conv.hasImportantMessage = 1;
                    if (conv.importantMessageCount == -1) {
                        conv.importantMessageCount = 1;
                    } else {
                        ++conv.importantMessageCount;
                    }

                    if (conv.isUnread) {
                        if (!unreadImportnatConvList.contains(conv)) {
                            unreadImportnatConvList.add(conv);
                        }
                        if (!importnatConvList.contains(conv)) {
                            importnatConvList.add(conv);
                        }
                        convList.remove(conv.id);
                        unreadConvList.remove(conv.id);
                    } else {
                        if (!importnatConvList.contains(conv)) {
                            importnatConvList.add(conv);
                        }
                        convList.remove(conv.id);
                    }
                }
            } else {
                // A repeated id merges the new push into the first message object, and that object
                // is returned, so callers keep working with the instance already in the caches.
                EngageMMessage existingMessage = Cache.pushMsgIdTable.get(_mMessage.id);
                existingMessage.merge(_mMessage);
                return existingMessage;
            }
        }
        return _mMessage;
    }

    /**
     * The conversation must be a Project, as the cast requires; addConversation and
     * addConversationAtPosition call this for groups not yet known to MATeamsCache.
     */
    public void addTeamConversation(MConversation conv) {
        MATeamsCache.getInstance().addTeam((Project) conv);
    }

    public void addTeamToMaster(Project team) {
        MATeamsCache.getInstance().addTeamToMaster(team);
    }

    /**
     * Applies a pushed live-typing edit from the other person in a one-to-one chat to
     * conv.typingString and returns the result as a type 11 message. Returns null for the user's
     * own pushes, unknown conversations and groups. The body is JSON with to, from, changeset, rev
     * and type, plus delete for replacements. With no current text, the changeset becomes the
     * text; otherwise type a inserts, d cuts and r replaces. A non-blank result also refreshes the
     * sender's typing indicator.
     */
    public EngageMMessage addTypingTextToConversation(HashMap serializedHash, Context ctx) {
        EngageMMessage _mMessage = null;

        String conversationId = (String) serializedHash.get("to");
        String sender = (String) serializedHash.get("from");


        if (sender != null && sender.equals(Engage.felixId)) {
            return null;
        }
        MConversation conv = getConversationFromMaster(conversationId);
        if (conv != null && !conv.isGroup) {
            conv.isHyperRealComing = true;

            String body = Utility.decodeTags((String) serializedHash.get("body"));
            HashMap<String, String> changes = new HashMap<String, String>();
            JSONObject jObject;
            String receivedValue;
            try {
                JSONTokener jTokener = new JSONTokener(body);
                jObject = (JSONObject) jTokener.nextValue();
                changes.put("to", jObject.getString("to"));
                changes.put("from", jObject.getString("from"));
                changes.put("changeset", jObject.getString("changeset"));
                changes.put("rev", jObject.getString("rev"));
                changes.put("type", jObject.getString("type"));
                if (jObject.has("delete")) {
                    changes.put("delete", jObject.getString("delete"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            receivedValue = changes.get("changeset");
            receivedValue = Utility.decodeTags(receivedValue);

            if (conv.typingString != null && conv.typingString.trim().length() > 0) {
                String receivedString = receivedValue;
                int fromIndex = Integer.parseInt(changes.get("from"));
                int toIndex = Integer.parseInt(changes.get("to"));
                String textToAppend = "";
                String curTypingString = "";

                String type = changes.get("type");
                if (conv.typingString != null) curTypingString = conv.typingString;

                if (type.equalsIgnoreCase("a")) { // insert

                    // insert position is kept within the current text
                    int insertAt = Math.max(0, Math.min(fromIndex, curTypingString.length()));
                    textToAppend = curTypingString.substring(0, insertAt) + receivedString + curTypingString.substring(insertAt);
                } else if (type.equalsIgnoreCase("d")) {

                    // A d edit keeps the text before index to and the text from index from onward,
                    // removing what lies between: "hello" with to 2 and from 4 becomes "he" + "o"
                    // = "heo". A from past the end of the text leaves the text empty.
                    if (fromIndex >= 0 && fromIndex <= conv.typingString.length()) {
                        if (toIndex > 0) {
                            if (toIndex < curTypingString.length()) {
                                textToAppend = textToAppend + curTypingString.substring(0, toIndex);
                            } else {
                                textToAppend = curTypingString;
                            }
                        }
                        if (fromIndex < curTypingString.length()) {
                            textToAppend = textToAppend + curTypingString.substring(fromIndex);
                        }
                    }
                } else if (type.equalsIgnoreCase("r")) {
                    // An r edit deletes delete characters at from, when they fit, and inserts the
                    // changeset there: "hello" with from 1, delete 3 and changeset "ipp" becomes
                    // "ho" and then "hippo".
                    String len = changes.get("delete");
                    int deleteLen = Integer.parseInt(len);
                    StringBuffer buffStr = new StringBuffer(curTypingString);
                    if (fromIndex >= 0 && deleteLen >= 0 && deleteLen <= curTypingString.length() - fromIndex)
                        buffStr.delete(fromIndex, fromIndex + deleteLen);
                    if (fromIndex >= 0 && fromIndex <= buffStr.length())
                        buffStr.insert(fromIndex, receivedString);
                    textToAppend = buffStr.toString();
                }
                conv.typingString = textToAppend;
            } else {
                // With no text so far, the changeset becomes the whole text, whatever the edit
                // type.
                conv.typingString = receivedValue;
            }
            if (conv.typingString != null && conv.typingString.trim().length() > 0) {
                EngageUser user = getColleagueFromId(sender);
                java.lang.String userImage = null;
                if (user != null) {
                    userImage = user.imageUrl;
                }
                MTypingIndicator typingIndicator = new MTypingIndicator(10001, userImage);
                conv.typingTable.put(sender, typingIndicator);
            }
            // The returned message's id is the current time in milliseconds as text, and its data
            // is the whole current typing text rather than just the edit.
            _mMessage = new EngageMMessage(sender, UiHelper.appendCurrentTimeMillis(new StringBuilder("")), conv.typingString.getBytes(), (byte) 11, (byte) 0, System.currentTimeMillis(), "");

        }
        return _mMessage;
    }

    /**
     * Deletes every stored message of one conversation in a single transaction under Cache.lock.
     * Memory is left as is, and on a failure the error is printed and the transaction rolled back.
     */
    public void cleanAllMessageFromDB(String conversationId) {
        synchronized (Cache.lock) {
            SQLiteDatabase db = null;
            try {
                Context context = PushService.getPushService();
                DBManager dbMgr = new DBManager(context.getApplicationContext());
                db = dbMgr.getWritableDatabase();
                db.beginTransaction();
                MAMessagesTable.deleteRecord(db, conversationId);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * Clears the typing indicators of conversations in convList and importnatConvList only; chats
     * held only in the pinned or active lists keep theirs.
     */
    public void cleanAllTypingStatus() {
        int conversationSize = convList.size();
        for (int i = 0; i < conversationSize; ++i) {
            MConversation conv = convList.get(i);
            conv.typingTable.clear();
        }

        conversationSize = importnatConvList.size();
        for (int i = 0; i < conversationSize; ++i) {
            MConversation conv = importnatConvList.get(i);
            conv.typingTable.clear();
        }
    }

    /**
     * Deletes one stored message under Cache.lock, in its own transaction; memory is not touched.
     */
    public void cleanMessageFromDB(String conversationId, String messageId) {
        synchronized (Cache.lock) {
            SQLiteDatabase db = null;
            try {
                Context context = PushService.getPushService();
                DBManager dbMgr = new DBManager(context.getApplicationContext());
                db = dbMgr.getWritableDatabase();
                db.beginTransaction();
                MAMessagesTable.deleteRecord(db, conversationId, messageId);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }

    /**
     * Deletes the conversation's stored messages through
     * MAMessagesTable.deleteRecordWithoutFailedMessages without taking Cache.lock. With no
     * PushService instance, nothing is deleted. endTransaction is wrapped in its own try because
     * the transaction may never have begun.
     */
    public void cleanMessagesFromDB(MConversation conv) {
        SQLiteDatabase db = null;
        try {
            Context context = PushService.getPushService();

            if (context != null) {
                DBManager mgr = new DBManager(context.getApplicationContext());
                db = mgr.getWritableDatabase();
                db.beginTransaction();
                MAMessagesTable.deleteRecordWithoutFailedMessages(db, conv.id);
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
                db.close();
            }
        }
    }

    /**
     * Clean up in-memory cache and reset all the data structures
     */
    public void clearConversationCacheData() {
        // Replaces the conversation collections with new empty ones rather than clearing them, so
        // anyone still holding the old objects keeps the old contents. colorTable and the other
        // static fields keep their values.
        master = new Hashtable<String, MConversation>();
        convList = new MModelVector<MConversation>();
        unreadConvList = new MModelVector<MConversation>();
        importnatConvList = new MModelVector<MConversation>();
        unreadImportnatConvList = new MModelVector<MConversation>();
        pinnedConvList = new MModelVector<>();
        activeConvList = new MModelVector<>();
        convUnreadCount = 0;
    }

    /**
     * Removes the conversation from memory and from the team cache first, then deletes its rows
     * from the conversation, project and team tables under Cache.lock. A database failure is
     * printed and leaves memory already cleared.
     */
    public void deleteConv(String id, Context context) {
        MAConversationCache.getInstance().removeConversation(id);
        MATeamsCache.getInstance().removeProject(id);


        synchronized (Cache.lock) {
            SQLiteDatabase db = null;
            try {

                DBManager manager = new DBManager(context);
                db = manager.getWritableDatabase();

                MAConversationTable.deleteRecord(db, id);
                ProjectsTable.deleteProject(db, id);
                MATeamsTable.deleteRecord(db, id);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

    }

    public EngageUser getColleagueFromConversationId(String id) {
        return MAColleaguesCache.getUserFromConvID(id);
    }

    /**
     * Callers here pass chat names and decoded userName values to this email lookup.
     */
    public EngageUser getColleagueFromEmailId(String emailId) {
        return MAColleaguesCache.getInstance().getColleagueFromEmailID(emailId);
    }

    public EngageUser getColleagueFromId(String id) {
        return MAColleaguesCache.getInstance().getColleagueFromID(id);
    }

    /**
     * Searches convList only, one entry at a time, so conversations held in importnatConvList or
     * only in the pinned and active lists return null; getConversationFromMaster finds them all.
     */
    public MConversation getConversation(String conversationId) {
        MConversation retValue = null;
        int conversationSize = convList.size();
        for (int i = 0; i < conversationSize; ++i) {
            MConversation conv = convList.get(i);
            if (conv != null && conv.id != null && conv.id.equals(conversationId)) {
                retValue = conv;
                break;
            }
        }
        return retValue;
    }

    /**
     * Returns null for a null id, an empty table or an unknown id.
     */
    public MConversation getConversationFromMaster(String conversationId) {
        MConversation _conv = null;
        if (conversationId != null && MAConversationCache.master != null && MAConversationCache.master.size() > 0 && MAConversationCache.master.containsKey(conversationId)) {
            _conv = MAConversationCache.master.get(conversationId);
        }

        return _conv;
    }

    public String getRemovedString(Context context) {
        return context.getString(R.string.removed_str);
    }

    public MConversation getTeamConversation(String id) {
        return MATeamsCache.getInstance().getTeam(id);
    }

    public Project getTeamFromId(String id) {
        return MATeamsCache.getInstance().getTeam(id);
    }

    /**
     * Returns the unread conversations for the filter saved as messenger_filter. When the filter
     * equals the localized "all" text, which is also the default, convList and importnatConvList
     * are scanned; otherwise the two unread lists are. Either way only entries with isUnread are
     * kept, normal ones before important ones.
     */
    public ArrayList<MConversation> getUnreadConversations() {
        ArrayList<MConversation> convList = new ArrayList<>();
        MModelVector<MConversation> conversations = new MModelVector<>();
        Context c = PushService.getPushService().getApplicationContext();
        String filterText = c.getResources().getString(R.string.all);
        SharedPreferences pref = PulsePreferencesUtility.INSTANCE.get(c);
        String type = pref.getString("messenger_filter", filterText);

        if (type.equalsIgnoreCase(filterText)) {
            conversations.addAll(MAConversationCache.convList);
            conversations.addAll(importnatConvList);
        } else {
            conversations.addAll(unreadConvList);
            conversations.addAll(unreadImportnatConvList);
        }


        int convListCount = conversations.size();
        for (int i = 0; i < convListCount; i++) {
            MConversation item = conversations.get(i);
            if (item.isUnread) {
                convList.add(item);
            }
        }
        return convList;
    }

    /**
     * Applies a reply that lists conversations. A full reply (a url without &updated_from=) first
     * prunes stale cached messages against it. Each server conversation is then merged into the
     * cached one, or added as a new group or one-to-one conversation. It is filed into the normal
     * or important lists by its unread and important flags, and marked stale when its newest
     * loaded message is not its last message.
     */
    public ArrayList<MConversation> handleConversations(MTransaction transaction, ArrayList serverList) {

        ArrayList<MConversation> updatedConversations = new ArrayList<>();

        //Check and clear data for cache
        if (transaction.url.contains("&updated_from=")) {
            //Do nothing
        } else {
            // Request type 275 prunes only the conversations in the unread lists; every other full
            // reply prunes convList and importnatConvList.
            if (transaction.requestType == 275) {
                MModelVector<MConversation> cacheData = new MModelVector<>();
                cacheData.addAll(MAConversationCache.unreadConvList);
                cacheData.addAll(MAConversationCache.unreadImportnatConvList);
                MAConversationCache.getInstance().clearConversationCacheServerData(serverList, cacheData);
            } else {
                MModelVector<MConversation> cacheData = new MModelVector<>();
                cacheData.addAll(MAConversationCache.convList);
                cacheData.addAll(MAConversationCache.importnatConvList);
                MAConversationCache.getInstance().clearConversationCacheServerData(serverList, cacheData);
            }
        }

        for (int i = 0; i < serverList.size(); ++i) {
            MConversation conv = (MConversation) serverList.get(i);
            MConversation localConv = MAConversationCache.getInstance().getConversationFromMaster(conv.id);
            if (conv.isGroup) {
                if (localConv == null) {
                    // A group unknown to master is taken from MATeamsCache, or built as a new
                    // stale Project filled from the reply, with a fresh background color, and then
                    // merged with the reply.
                    localConv = getTeamFromId(conv.id);
                    if (localConv == null) {
                        localConv = new Project(conv.id, conv.name);
                        localConv.isGroup = true;
                        ((Project) localConv).creatorID = conv.creatorID;
                        localConv.profileImageUrl = conv.profileImageUrl;
                        localConv.setLastActiveAt(conv.getTimeOfLastActivity());
                        localConv.lastMessage = conv.lastMessage;

                        localConv.isUnread = conv.isUnread;
                        localConv.isDataStale = true;
                        localConv.hasDefaultPhoto = conv.hasDefaultPhoto;
                        localConv.bgColor = UiUtility.getNextColor();
                        localConv.updatedTime = conv.updatedTime;
                        ((Project) localConv).isMyGroup = true;
                        localConv.merge(conv);

                    } else {
                        localConv.merge(conv);
                    }
                    // New groups are added without a database write (pushAll false).
                    MAConversationCache.getInstance().addConversation(localConv, PushService.getPushService().getApplicationContext(), false);

                } else {
                    localConv.merge(conv);
                }
            } else {
                if (localConv == null) {
                    // A one-to-one conversation unknown to master is created only when the reply
                    // names the other user. Without otherUserID it is not cached, and the rest of
                    // the loop skips it.
                    if (conv.otherUserID != null) {
                        localConv = MAConversationCache.getInstance().addChat(conv.id, new String[]{conv.otherUserID, Engage.felixId}, PushService.getPushService().getApplicationContext(), false, false, conv.name);
                        if (localConv != null) {
                            localConv.setLastActiveAt(conv.getTimeOfLastActivity());
                            localConv.name = conv.name;
                            localConv.isUnread = conv.isUnread;
                            localConv.lastMessage = conv.lastMessage;
                            localConv.isDataStale = true;
                            localConv.hasDefaultPhoto = conv.hasDefaultPhoto;
                            localConv.profileImageUrl = conv.profileImageUrl;
                            localConv.updatedTime = conv.updatedTime;

                            EngageUser colleague = MAColleaguesCache.getInstance().getColleague(conv.otherUserID);

                            // The colleague record takes the conversation's name, photo flag and
                            // image URL; with no colleague found, the conversation gets a new
                            // color.
                            if (colleague != null) {
                                localConv.bgColor = colleague.bgColor;
                                colleague.name = localConv.name;
                                colleague.hasDefaultPhoto = localConv.hasDefaultPhoto;
                                colleague.imageUrl = localConv.profileImageUrl;
                            } else {
                                localConv.bgColor = UiUtility.getNextColor();
                            }

                        }

                    }
                } else {
                    localConv.merge(conv);
                    if (conv.otherUserID != null) {
                        EngageUser colleague = MAColleaguesCache.getInstance().getColleague(conv.otherUserID);

                        if (colleague != null) {
                            localConv.bgColor = colleague.bgColor;
                            colleague.name = localConv.name;
                            colleague.hasDefaultPhoto = localConv.hasDefaultPhoto;
                            colleague.imageUrl = localConv.profileImageUrl;
                        } else {
                            localConv.bgColor = UiUtility.getNextColor();
                        }
                    }
                }
            }

            if (localConv != null) {

                // Take the server's ack status for the last message unless it is already read
                if (conv.lastMessage != null) {
                    // The local last message takes the server's ackStatus, except that a local
                    // status of 3 is kept.
                    if (localConv.lastMessage != null) {
                        if (localConv.lastMessage instanceof EngageMMessage) {
                            EngageMMessage engageMMessage = ((EngageMMessage) localConv.lastMessage);
                            if (engageMMessage.ackStatus != 3)
                                engageMMessage.ackStatus = ((EngageMMessage) conv.lastMessage).ackStatus;
                        }
                    }
                }

                // Filing follows addConversation. Unread important chats go to the two important
                // lists, other unread chats to convList and unreadConvList, and read chats to
                // importnatConvList or convList. Each move removes the id from the lists on the
                // other side.
                if (localConv.isUnread) {


                    if (localConv.hasImportantMessage == 1) {
                        if (!unreadImportnatConvList.contains(localConv)) {
                            unreadImportnatConvList.add(localConv);
                        }
                        if (!importnatConvList.contains(localConv)) {
                            importnatConvList.add(localConv);
                        }

                        unreadConvList.remove(localConv.id);
                        convList.remove(localConv.id);
                    } else {
                        if (!unreadConvList.contains(localConv))
                            unreadConvList.add(localConv);
                        if (!convList.contains(localConv))
                            convList.add(localConv);

                        importnatConvList.remove(localConv.id);
                        unreadImportnatConvList.remove(localConv.id);
                    }
                } else {

                    if (localConv.hasImportantMessage == 1) {
                        if (!importnatConvList.contains(localConv)) {
                            importnatConvList.add(localConv);
                        }

                        convList.remove(localConv.id);
                        unreadConvList.remove(localConv.id);

                    } else {
                        importnatConvList.remove(localConv.id);

                        if (!convList.contains(localConv))
                            convList.add(localConv);
                    }
                }

                String localLastMessageID = "";
                if (localConv.convers != null && localConv.convers.size() > 0) {
                    MMessage localMessage = (MMessage) UiHelper.getFromEndIndex(localConv.convers, 1);
                    localLastMessageID = localMessage.id;
                }

                String serverLastMessageId = "";
                if (localConv.lastMessage != null) {
                    serverLastMessageId = localConv.lastMessage.id;
                }


                // With loaded messages ending at id 50 and a lastMessage id of 52, the
                // conversation is marked stale. With no loaded messages and no last message, both
                // ids are "" and nothing changes.
                if (!localLastMessageID.equals(serverLastMessageId)) {
                    localConv.isDataStale = true;
                }
            }
        }

        return updatedConversations;
    }

    /**
     * Reads a reply that lists chats (chats/consolidate_list.json: "pinned" and "active"; conversations.json:
     * "conversations") into the cache through handleConversations. A chat is {id, name, is_group, other_user_id,
     * image_url, members [{id, name, image_url, active_at}], member_count, creator_id, created_at, updated_at, is_unread,
     * unread_count, is_mute, mute_end_time, is_pinned, is_team_admin, can_invite_members, last_message}. The
     * consolidated list also fills the pinned and active lists the chat list shows, in the reply's order, and the
     * unread chats' count.
     */
    public void parseConversations(MTransaction transaction, HashMap data) {
        // pinned is read first and kept apart, so the loop below can tell pinned entries from the
        // rest. all holds the conversations array, then pinned, then active.
        ArrayList<MConversation> pinned = readConversations(data.get("pinned"));
        ArrayList<MConversation> all = readConversations(data.get("conversations"));
        all.addAll(pinned);
        all.addAll(readConversations(data.get("active")));
        handleConversations(transaction, all);
        // For the consolidated reply (request type 691), the pinned and active lists are rebuilt
        // in reply order from the copies in master, and convUnreadCount counts the unread ones.
        // Entries that handleConversations did not cache are skipped. Any other request leaves
        // these lists as they were.
        if (transaction.requestType == 691) {
            pinnedConvList.clear();
            activeConvList.clear();
            convUnreadCount = 0;
            for (MConversation conv : all) {
                MConversation cached = getConversationFromMaster(conv.id);
                if (cached != null) {
                    (pinned.contains(conv) ? pinnedConvList : activeConvList).add(cached);
                    convUnreadCount += cached.isUnread ? 1 : 0;
                }
            }
        }
        // This flag is set after every parsed reply, whatever the request type.
        Cache.inboxRequestResponse = 2;
    }

    private ArrayList<MConversation> readConversations(Object list) {
        ArrayList<MConversation> conversations = new ArrayList<>();
        // A missing or non-list value yields an empty result rather than an error.
        for (Object item : list instanceof ArrayList ? (ArrayList) list : new ArrayList()) {
            HashMap map = (HashMap) item;
            String id = String.valueOf(map.get("id"));
            boolean isGroup = Boolean.parseBoolean(String.valueOf(map.get("is_group")));
            // is_group is read as text, so only a value whose text is "true", in any case, makes a
            // Project; everything else makes a SingleUserConversation.
            MConversation conv = isGroup ? new Project(id, text(map, "name")) : new SingleUserConversation(id, text(map, "name"));
            conv.name = text(map, "name");
            conv.isGroup = isGroup;
            // Groups and chats without other_user_id get null, which handleConversations checks
            // before creating a one-to-one conversation.
            conv.otherUserID = isGroup || text(map, "other_user_id").isEmpty() ? null : text(map, "other_user_id");
            conv.profileImageUrl = text(map, "image_url");
            // An empty image_url counts as a default photo without calling Utility.isDefaultPhoto.
            conv.hasDefaultPhoto = conv.profileImageUrl.isEmpty() || Utility.isDefaultPhoto(conv.profileImageUrl);
            conv.creatorID = text(map, "creator_id");
            conv.createdAt = text(map, "created_at");
            conv.updatedTime = text(map, "updated_at");
            conv.isUnread = Boolean.parseBoolean(text(map, "is_unread"));
            // unread_count is used only when the reply holds a number; any other value gives 0.
            conv.unReadCount = map.get("unread_count") instanceof Number ? ((Number) map.get("unread_count")).intValue() : 0;
            conv.isMute = Boolean.parseBoolean(text(map, "is_mute"));
            conv.muteEndTime = text(map, "mute_end_time");
            conv.isChatPinned = Boolean.parseBoolean(text(map, "is_pinned"));
            conv.isTeamAdmin = Boolean.parseBoolean(text(map, "is_team_admin"));
            conv.canInviteMembers = Boolean.parseBoolean(text(map, "can_invite_members"));
            ArrayList members = map.get("members") instanceof ArrayList ? (ArrayList) map.get("members") : new ArrayList();
            // Those who can read the user's messages: the members but the user (1 in a one-to-one chat), as the receipts count them.
            conv.memberTotalCount = members.size() - 1;
            // Three members give a memberTotalCount of 2, the value DBClearForMessages compares a
            // group message's ack count with; an empty members list gives -1.
            for (int i = 0; i < members.size(); i++) {
                HashMap member = (HashMap) members.get(i);
                EngageUser user = getColleagueFromId(text(member, "id"));
                if (user == null) {
                    // An unknown member becomes the user's own record when the id is
                    // Engage.felixId and myUser exists, and a new EngageUser otherwise. Either way
                    // it takes image_url and joins the colleagues master.
                    user = text(member, "id").equals(Engage.felixId) && Engage.myUser != null ? Engage.myUser : new EngageUser(text(member, "id"), text(member, "name"));
                    user.imageUrl = text(member, "image_url");
                    addColleagueToMaster(user);
                }
                // When a colleague was last active, also one already known (the news feed keeps a post's sender with no
                // last-active time and presence 1, and the chat's header then showed no line): offline since, as a new one.
                if (!text(member, "active_at").isEmpty() && !user.id.equals(Engage.felixId)) {
                    // active_at must be numeric text. It is stored, together with the offline
                    // presence, for every member except the user.
                    user.activeAt = Long.parseLong(text(member, "active_at"));
                    user.presence = 2;
                    user.presenceStr = "Offline";
                }
                conv.addMember(new MMember(i + "", user, 0, 0, "", (byte) 0, false, (byte) 0));
            }
            // last_message is read by readMessage, like a history entry, so it carries the same
            // fields as one.
            if (map.get("last_message") instanceof HashMap) {
                conv.lastMessage = readMessage((HashMap) map.get("last_message"), conv);
            }
            conversations.add(conv);
        }
        return conversations;
    }

    /**
     * Reads a page of a chat's history (v2/chats/chats_history.json or chats/get_history.json: "messages", oldest
     * first) into its conversation, as the chat screen shows it, and puts the page under CHAT_MESSAGE_LIST, where the
     * screen reads it. A page older than those shown (a cursor and a negative limit) goes above them.
     */
    public void parseHistory(MTransaction transaction, HashMap data) {
        // requestParam holds the conversation id at index 1, and the cursor and limit at 2 and 3.
        // A value other than "0" at 2, together with a leading "-" at 3, prepends the page. With
        // no cached conversation the messages are still built, but addMessagesToConversation
        // ignores them.
        String conversationId = transaction.requestParam[1];
        MConversation conv = getConversationFromMaster(conversationId);
        ArrayList<EngageMMessage> messages = new ArrayList<>();
        for (Object item : data.get("messages") instanceof ArrayList ? (ArrayList) data.get("messages") : new ArrayList()) {
            messages.add(readMessage((HashMap) item, conv));
        }
        // The reply map itself receives team_id and CHAT_MESSAGE_LIST, the keys that
        // addMessagesToConversation and the chat screen read.
        data.put("team_id", conversationId);
        data.put("CHAT_MESSAGE_LIST", messages);
        addMessagesToConversation(data, !"0".equals(transaction.requestParam[2]) && transaction.requestParam[3].startsWith("-"));
    }

    /** A chat message of a reply: {id, from, from_user_name, body, created_at, ack_status, ack_type, ack_count, acked_at, reactions, my_reaction} and a file's keys, as pushed. */
    public EngageMMessage readMessage(HashMap map, MConversation conv) {
        String sender = text(map, "from");
        // created_at must be a number in text form, because Long.parseLong reads it into the
        // message time. The body's tags are decoded as they are for pushes.
        EngageMMessage message = new EngageMMessage(sender, text(map, "id"), Utility.decodeTags(text(map, "body")).getBytes(), (byte) 0,
                (byte) -1, Long.parseLong(text(map, "created_at")), text(map, "from_user_name"));
        message.strDateTime = TimeUtility.formatTime(message.dateTime);
        // ack_status is used only when the reply holds a number; otherwise it is 0.
        message.ackStatus = map.get("ack_status") instanceof Number ? ((Number) map.get("ack_status")).intValue() : 0;
        // History messages count as already acknowledged by the user.
        message.haveIAcked = true;
        // Its receipt type as a pushed message's (addPushedMessageToConversation): T important, S secret, D self-destruct, R with response.
        String ackType = text(map, "ack_type").trim().toUpperCase();
        // ack_type is trimmed and upper-cased, so " d " gives "D" and messageAckType 3; anything
        // outside T, S, D and R gives 0.
        message.messageAckType = ackType.equals("T") ? 1 : ackType.equals("S") ? 2 : ackType.equals("D") ? 3 : ackType.equals("R") ? 5 : 0;
        // Who has read it and when the last did, as a receipt's cloud push sets them (MAFirebaseService): the count and the time in seconds.
        message.messageAckCount = map.get("ack_count") instanceof Number ? ((Number) map.get("ack_count")).intValue() : 0;
        // A missing acked_at gives 0; any other value must be numeric text.
        message.lastTimeMsgAcked = text(map, "acked_at").isEmpty() ? 0 : Long.parseLong(text(map, "acked_at"));
        message.conv = conv;
        // Its reactions counted by kind, the user's own marked, as a reaction's push sets them (PushHandler).
        if (map.get("reactions") instanceof java.util.Map) {
            // Each reactions entry maps a reaction id to its count. The id serves as both ids of
            // the ReactionsModel, and the entry is marked as the user's when it equals
            // my_reaction. {"1": 3} with my_reaction "1" gives one model with count 3, marked as
            // the user's.
            for (java.util.Map.Entry<?, ?> each : ((java.util.Map<?, ?>) map.get("reactions")).entrySet()) {
                String id = String.valueOf(each.getKey());
                message.reactionModelHashmap.put(id, new com.ms.engage.model.ReactionsModel(id, id, Integer.parseInt(String.valueOf(each.getValue())), id.equals(map.get("my_reaction"))));
            }
        }
        // An attachment reuses the DocsCache file stored under attachmentId, or creates and stores
        // one, and gives the message type 16 and the attachment bubble; other messages get the
        // normal bubble.
        if (map.get("attachmentId") != null) {
            MFile file = (MFile) DocsCache.masterDocsList.get(text(map, "attachmentId"));
            if (file == null) {
                file = new MFile(text(map, "attachmentId"), text(map, "attachmentName"), "", text(map, "download_url"), text(map, "preview_medium"),
                        "" + message.dateTime, text(map, "size"), "", sender, "", "", text(map, "contentType"), message.fromUserName, "", "", "", "", "N", "N", "N", "", "");
                DocsCache.masterDocsList.put(file.id, file);
            }
            message.mfile = file;
            message.mLink = text(map, "mlink");
            message.type = 16;
            UiUtility.setAttachmentBubbleType(message);
        } else {
            UiUtility.setNormalMessageBubbleType(message);
        }
        return message;
    }

    private static String text(HashMap map, String key) {
        // A missing or null value becomes ""; anything else becomes its string form, so true gives
        // "true" and 12 gives "12".
        return map.get(key) == null ? "" : String.valueOf(map.get(key));
    }

    public void localCacheCleanUpForConversation(MConversation conversation) {
        // First create a temp data to store all messages
        MModelVector<MMessage> tempConversationMessages = new MModelVector<>();

        //Add messages to temp which are in fail/read/ or Created
        for (int j = 0; j < conversation.convers.size(); j++) {
            // Keeps only messages at ackStatus 0, 4 or 1, in their existing order.
            EngageMMessage message = (EngageMMessage) conversation.convers.get(j);
            if ((message.ackStatus == 0 || message.ackStatus == 4 || (message.ackStatus == 1)))
                tempConversationMessages.add(message);
        }

        // The same vector object is cleared and refilled rather than replaced, so other references
        // to conversation.convers, such as the one DBClearForMessages holds, stay valid.
        conversation.convers.clear();
        conversation.convers.addAll(tempConversationMessages);
    }

    /**
     * Updates a sent message's status when the server answers. The message is looked up by its new
     * id first; failing that, the entry under the old id takes the new id and a time parsed from
     * it. The status only rises: a message at 3 given 2 stays at 3, while updatedAt is refreshed
     * in seconds either way. Unknown conversations, and an empty or "0" new id, are ignored.
     */
    public void markAck(String oldMessageId, String newMessageId, int status, String conversationId) {
        if (conversationId != null && master.containsKey(conversationId)) {
            if (newMessageId == null || newMessageId.length() <= 0 || newMessageId.equals("0"))
                return;
            MConversation conv = master.get(conversationId);
            EngageMMessage msg = (EngageMMessage) conv.getMessageById(newMessageId);
            if (msg != null) {
                msg.updatedAt = System.currentTimeMillis() / 1000 + "";
                if (msg.ackStatus < status) {
                    msg.ackStatus = status;
                }
            } else {
                msg = (EngageMMessage) conv.getMessageById(oldMessageId);
                if (msg != null) {
                    msg.updatedAt = System.currentTimeMillis() / 1000 + "";
                    msg.id = newMessageId;
                    // The new id must be numeric, because it becomes the message time.
                    msg.dateTime = Long.parseLong(newMessageId);
                    if (msg.ackStatus < status) {
                        msg.ackStatus = status;
                    }
                }
            }
        }
    }

    /**
     * Moves every status-2 message of a one-to-one conversation to status 3 and sets its updatedAt
     * in seconds; groups are left alone.
     */
    public void markAllAsRead(String conversationId) {
        MConversation conv = master.get(conversationId);
        if (conv != null && !conv.isGroup) {
            int _count = conv.convers.size();
            for (int i = 0; i < _count; i++) {
                EngageMMessage msg = (EngageMMessage) conv.convers.get(i);
                if (msg.ackStatus == 2) {
                    msg.ackStatus = 3;
                    msg.updatedAt = System.currentTimeMillis() / 1000 + "";
                }
            }
        }
    }

    /**
     * Appends to the fetched page (CHAT_MESSAGE_LIST) the local messages newer than the page's
     * last entry, newest first, and returns the same map. The walk starts from the newest local
     * message, skips messages with the same time, and stops at the first older one. The user's own
     * self-destruct messages acknowledged by everyone are deleted instead of appended. For a page
     * ending at time 100 and local times [90, 100, 110, 120], 120 and 110 are appended. An empty
     * page or an uncached conversation throws inside the try, which is printed, leaving the map
     * unchanged.
     */
    public HashMap mergeMessageListBasedOnTime(HashMap serializedHash) {
        try {
            String conversationID = (String) serializedHash.get("team_id");
            MConversation conversation = getConversationFromMaster(conversationID);

            ArrayList<EngageMMessage> _messages = (ArrayList<EngageMMessage>) serializedHash.get("CHAT_MESSAGE_LIST");

            MModelVector<MMessage> conversationMessages = null;

            if (conversation != null) {
                conversationMessages = conversation.convers;
            }

            ArrayList<EngageMMessage> tempMessageList = new ArrayList<>();
            int _count = _messages.size() - 1;
            // The page's last entry is taken as its newest, so the page must be in time order,
            // oldest first.
            long lastIndexTime = _messages.get(_count).dateTime;
            int localCacheCount = conversationMessages.size() - 1;
            for (int i = localCacheCount; i >= 0; i--) {
                long time = conversationMessages.get(i).dateTime;
                EngageMMessage entryMsg = (EngageMMessage) conversationMessages.get(i);

                if (lastIndexTime < time) {

                    boolean isSenderSEenByEveryOne = false;
                    if (entryMsg.sender.equalsIgnoreCase(Engage.felixId) && entryMsg.messageAckType == 3) {
                        if (conversation.isGroup) {
                            if (entryMsg.messageAckCount == conversation.memberTotalCount)
                                isSenderSEenByEveryOne = true;
                        } else {
                            if (entryMsg.messageAckCount == 1)
                                isSenderSEenByEveryOne = true;
                        }

                        // If Message read by all then remove message from AllCache and DB.
                        if (isSenderSEenByEveryOne) {
                            Context context = PushService.getPushService();
                            if (context != null) {
                                Utility.deleteSingleMessagesFromDB(conversationID, context.getApplicationContext(), entryMsg.id);
                                entryMsg.isDeleted = true;
                                // Removing the current entry while walking backward leaves the
                                // entries still to be visited in place.
                                conversation.convers.remove(entryMsg.id);
                            }
                        } else {
                            tempMessageList.add((EngageMMessage) conversationMessages.get(i));
                        }
                    } else {
                        tempMessageList.add((EngageMMessage) conversationMessages.get(i));
                    }
                } else if (lastIndexTime > time) {
                    break;
                }
            }
            _messages.addAll(tempMessageList);
            serializedHash.put("CHAT_MESSAGE_LIST", _messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializedHash;
    }

    /**
     * Merges the conversation into the MATeamsCache team with the same id and reports whether such
     * a team existed; nothing is added when it did not.
     */
    public boolean mergeTeamConversation(MConversation conv) {
        boolean mergedSuccessFully = false;
        MConversation existingConv = MATeamsCache.getInstance().getTeam(conv.id);
        if (existingConv != null) {
            existingConv.merge(conv);
            mergedSuccessFully = true;
        }
        return mergedSuccessFully;
    }

    /**
     * The colleague disappears from MAColleaguesCache.master under this id. addChatMembers and
     * addPushedMessageToConversation then re-add the same object under a new id.
     */
    public void removeColleagueFromMaster(String id) {
        MAColleaguesCache.getInstance();
        MAColleaguesCache.master.remove(id);
    }

    /**
     * Removes the id from master, convList, importnatConvList and the two unread lists. The pinned
     * and active lists and the team cache are not touched here; deleteConv also clears the team
     * cache.
     */
    public void removeConversation(String conversationId) {
        if (unreadConvList != null && unreadConvList.size() > 0) {
            MConversation conv = getConversationFromMaster(conversationId);
            if (conv != null) {
                if (unreadConvList.contains(conv))
                    unreadConvList.remove(conversationId);
            }
        }

        if (unreadImportnatConvList != null && unreadImportnatConvList.size() > 0) {
            MConversation conv = getConversationFromMaster(conversationId);
            if (conv != null) {
                if (unreadImportnatConvList.contains(conv))
                    unreadImportnatConvList.remove(conversationId);
            }
        }
        convList.remove(conversationId);
        importnatConvList.remove(conversationId);
        master.remove(conversationId);
    }

    /**
     * Removes only the first unreadConvList entry with the conversation's id;
     * unreadImportnatConvList and the conversation's isUnread flag are not changed.
     */
    public void removeUnreadNotification(MConversation conv) {
        int convCount = unreadConvList.size();
        for (int i = 0; i < convCount; i++) {
            MConversation _conv = unreadConvList.get(i);
            if (_conv.id.equals(conv.id)) {
                unreadConvList.remove(i);
                break;
            }
        }
    }


    public void sendColleagueDetailsRequest(EngageUser colleague) {
        Utility.sendColleagueDetailsRequest(colleague);
    }

    public void sendTeamDetailsRequest(MConversation conv, Context ctx) {
        Utility.sendTeamDetailsRequest(conv, ctx);
    }

    /**
     * Sorts activeConvList in place with Cache's TimeComparer; a failure is printed and not
     * thrown.
     */
    public void sortActiveConversationsByUpdatedTime() {
        try {
            Collections.sort(activeConvList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sortConversationsByTime is the only sort here that uses ConvTimeComparer; the others use
     * TimeComparer.
     */
    public void sortConversationsByTime(MModelVector<MConversation> msgs) {
        try {
            Collections.sort(msgs, Cache.getInstance().new ConvTimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts convList in place; the pinned, important and unread variants below do the same for
     * their own lists.
     */
    public void sortConversationsByUpdatedTime() {
        try {

            Collections.sort(convList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortImportantConversationsByUpdatedTime() {
        try {
            Collections.sort(importnatConvList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortImportantUnreadConversationsByUpdatedTime() {
        try {
            Collections.sort(unreadImportnatConvList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortPinnedConversationsByUpdatedTime() {
        try {
            Collections.sort(pinnedConvList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sortUnreadConversationsByUpdatedTime() {
        try {
            Collections.sort(unreadConvList, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises a message's status by id. At ackState 2, the entry also takes newMessageId as its id
     * and, parsed as a long, as its time, so newMessageId must then be numeric. A lower or equal
     * status changes nothing, not even updatedAt. Unknown conversations, and an empty or "0"
     * message id, are ignored.
     */
    public void updateAckTranscationWithMessageId(String messageId, int ackState, String conversationId, String newMessageId) {
        if (conversationId != null) {
            if (master.containsKey(conversationId)) {
                if (messageId == null || messageId.length() <= 0 || messageId.equals("0")) return;
                MConversation conv = master.get(conversationId);
                EngageMMessage entryMessage = (EngageMMessage) conv.getMessageById(messageId);
                if (entryMessage != null) {
                    if (entryMessage.ackStatus < ackState) {
                        entryMessage.ackStatus = ackState;
                        entryMessage.updatedAt = System.currentTimeMillis() / 1000 + "";
                        if (ackState == 2) {
                            entryMessage.id = newMessageId;
                            entryMessage.dateTime = Long.parseLong("" + newMessageId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts any conversation list in place with TimeComparer; a failure is printed and not thrown.
     */
    public void sortConversationsByUpdatedTime(ArrayList<MConversation> msgs) {
        try {
            Collections.sort(msgs, Cache.getInstance().new TimeComparer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes all the ids in one transaction under Cache.lock. If any deletion throws,
     * setTransactionSuccessful is never reached, and endTransaction rolls every deletion back.
     */
    public void cleanMessageFromDB(String conversationId, String[] messageIds) {
        synchronized (Cache.lock) {
            SQLiteDatabase db = null;
            try {
                Context context = PushService.getPushService();
                DBManager dbMgr = new DBManager(context.getApplicationContext());
                db = dbMgr.getWritableDatabase();
                db.beginTransaction();

                for (int i = 0; i < messageIds.length; i++) {
                    MAMessagesTable.deleteRecord(db, conversationId, messageIds[i]);

                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
        }
    }
}
