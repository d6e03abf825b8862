/*
 * Receives Firebase Cloud Messaging data pushes and turns them into chat, feed, device-command and
 * unread-count updates in the app's shared static caches, local databases and notifications.
 * onMessageReceived passes pushes from an unlocked app to handleMessage. handleMessage acts on the
 * WP, DP and DL commands, sends chat pushes (those with CI) to handleChatPush, and handles feed
 * pushes and counters itself. When PushService is not running, the push is kept in
 * pendingRemoteMessage and a notification is built straight from it; once PushService reports its
 * start, onServiceStartCompleted replays that push through showChatNotification.
 * createEngageMessage is the shared step that turns one chat push into an EngageMMessage, finding
 * or creating its conversation and sender and storing the message.
 */
package com.ms.engage.communication;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.IntegrationMessage;
import com.ms.engage.Cache.IntegrationUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IServiceStartedCallback;
import com.ms.engage.reminderwidget.FeedMarkAsReadReceiver;
import com.ms.engage.reminderwidget.MessageReplyMarkAsReadReceiver;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.storage.Crypto;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.ProjectsTable;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.CustomNotification;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SendMail;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMessage;
import ms.imfusion.model.MUser;

/**
 * As a FirebaseMessagingService subclass it gets pushes through onMessageReceived and new tokens
 * through onNewToken. It also registers itself with PushService as an IServiceStartedCallback, so
 * the instance that kept a pending push is the one told when the service has started. The instance
 * fields carry state from a push to that later callback.
 */
public class MAFirebaseService extends FirebaseMessagingService implements IServiceStartedCallback {
    /**
     * Static, so one flag is shared by every instance. startService sets it before trying to start
     * the service, and nothing here resets it. After one attempt, handleMessage never tries to
     * start PushService again in this process, even if that attempt threw.
     */
    protected static boolean isServiceInitialised = false;
    /**
     * Set to appContext by handleMessage. showChatNotification needs it non-null before it will
     * replay pendingRemoteMessage.
     */
    public Context pushContext = null;

    /**
     * Refreshed at the start of onMessageReceived and onNewToken. sendTeamRequest reads
     * preferences through this field, not through its own context argument.
     */
    public Context appContext = null;
    /**
     * The sender that the latest createEngageMessage call found or built. onServiceStartCompleted
     * sends a details request for it.
     */
    public EngageUser lastColleague = null;

    /**
     * Builds an EngageMMessage from a chat push's data map. As side effects it updates the
     * conversation, colleague and docs caches and the local message tables. The object returned
     * keeps the full decoded payload. The message actually added to the conversation is a second
     * copy with the sender prefix removed, so callers that need the stored message look it up by
     * id afterwards.
     */
    public final EngageMMessage createEngageMessage(RemoteMessage remoteMessage, Context context) {
        EngageMMessage engageMMessage = null;

        String convId = remoteMessage.getData().get("CI");
        String sender = remoteMessage.getData().get("UI");
        String msgid = remoteMessage.getData().get("MI");
        String data = remoteMessage.getData().get("payload");
        data = Utility.decodeTags(data);
        if(data.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/ss/") || data.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/vc/")) {
            data = UiUtility.changeScreenShareUrlToJoinButton(context, data, true);
        }

        String msgType = remoteMessage.getData().get("ST");
        String anim = remoteMessage.getData().get("ANIM");

        // The type byte starts as 1 when ST is present and is neither S nor T, and as 0 otherwise;
        // the branches below may overwrite it. The sixth argument is MI parsed as a long, so a
        // missing or non-numeric MI throws here. When decodeUnicode returns null, the message data
        // is an empty byte array.
        engageMMessage = new EngageMMessage(sender, msgid, Utility.decodeUnicode(data) != null ? Utility.decodeUnicode(data).getBytes() : new byte[0], (msgType != null && !msgType.equals("S") && !msgType.equals("T")) ? (byte) 1 : (byte) 0, (byte) 8, Long.parseLong(msgid + ""), "");
        MAConversationCache.getInstance();
        // conv is null when the conversation is not cached yet. That case is handled further down,
        // where a team, group or chat is created for it.
        MConversation conv = MAConversationCache.master.get(convId);

        if (anim != null) {
            engageMMessage.anim = anim;
        }

        if (msgType != null) {
            // ST kinds S, T, D and R set messageAckType to 2, 1, 3 and 5, force type 0, and start
            // unacknowledged unless the sender is the current user. Engage.felixId is only
            // reloaded from preferences further down, so at this point it may still be null.
            if (msgType.equals("S") || msgType.equals("T") || msgType.equals("D") || msgType.equals("R")) {
                if (msgType.equals("S")) {
                    engageMMessage.messageAckType = 2;
                } else if (msgType.equals("T")) {
                    engageMMessage.messageAckType = 1;
                } else if (msgType.equals("D")) {
                    engageMMessage.messageAckType = 3;
                } else if (msgType.equals("R")) {
                    engageMMessage.messageAckType = 5;
                }
                engageMMessage.type = 0;
                engageMMessage.haveIAcked = false;
                if (sender.equals(Engage.felixId)) {
                    engageMMessage.haveIAcked = true;
                }
            }
            // MT equal to u, in any case, forces type 0 whatever ST said. MT is read again below
            // for attachments.
            if (remoteMessage.getData().containsKey("MT") && remoteMessage.getData().get("MT").equalsIgnoreCase("u")) {
                engageMMessage.type = 0;
            }
            // Each system kind below sets type 1 and a fixed subType. UDC also deletes the
            // conversation locally when the app is in the background. LEC takes this form only
            // when the current user sent it.
            if (msgType.equals("UDC")) {
                engageMMessage.type = 1;
                engageMMessage.subType = 12;
                if (Utility.isAppInBG(context)) {
                    Utility.deleteConv(context, convId);
                }

            } else if (msgType.equals("LEC")) {
                if (sender.equals(Engage.felixId)) {
                    engageMMessage.type = 1;
                    engageMMessage.subType = 11;
                }
            } else if (msgType.equals("UTP")) {
                engageMMessage.type = 1;
                engageMMessage.subType = 10;
            } else if (msgType.equals("UMC")) {
                engageMMessage.type = 1;
                engageMMessage.subType = 16;
            } else if (msgType.equals("UUC")) {
                engageMMessage.type = 1;
                engageMMessage.subType = 15;

            } else if (msgType.equals("GIF")) {//gif message
                engageMMessage.type = 0;
                engageMMessage.subType = 20;
                engageMMessage.bubbleUIFileType = 3;
            } else if (msgType.equals("AVC")) {//audio, video call message
                engageMMessage.type = 0;
                engageMMessage.subType = 21;
            } else if (msgType.equalsIgnoreCase("EIM")) {
                engageMMessage.subType = 17;
                IntegrationMessage iMsg = new IntegrationMessage();

                if (remoteMessage.getData().containsKey("EI")) {
                    iMsg.id = remoteMessage.getData().get("EI") + "";
                }
                if (remoteMessage.getData().containsKey("VD")) {
                    iMsg.integrationUrl = remoteMessage.getData().get("VD") + "";
                }
                IntegrationUser iUser = Cache.integrationsUserList.get(iMsg.id);
                if (iUser != null) {
                    iMsg.externalUserName = iUser.name;
                    iMsg.externalUrl = iUser.imageUrl;
                }
                engageMMessage.integrationMessage = iMsg;

            } else if (msgType.equalsIgnoreCase("DCM")) {
                String msgIds = remoteMessage.getData().get("ID");
                if (msgIds == null || msgIds.length() == 0) {// Delete whole conversation
                    engageMMessage.subType = 19;

                    // The local tables are cleared even when the conversation is not in memory.
                    // The in-memory copy is emptied only if it is cached.
                    Utility.clearAllMessagesFromDB(convId, context);

                    if (conv != null) {
                        engageMMessage.conv = conv;
                        conv.convers.clear();
                        conv.lastMessage = null;
                        conv.isUnread = false;
                    }
                } else {// Delete particular message from conversation
                    engageMMessage.subType = 18;
                    String[] deleteIds = msgIds.split(",");

                    // The database helper gets the full comma-separated string, while the split
                    // ids drive the in-memory removal.
                    Utility.clearDeletedMessagesFromDB(convId, context, msgIds);

                    if (conv != null) {
                        engageMMessage.conv = conv;
                        // For example, ID "5,7" gives the ids "5" and "7". Each one found in
                        // memory is marked deleted and removed from conv.convers; ids not found
                        // are skipped.
                        for (int i = 0; i < deleteIds.length; i++) {
                            EngageMMessage ms = (EngageMMessage) conv.getMessageById(deleteIds[i]);
                            if (ms != null) {
                                ms.isDeleted = true;
                                conv.convers.remove(ms.id);
                            }
                        }

                        if (conv.lastMessage != null && conv.convers.size() > 0) {
                            // The last message is recomputed when at least one message remains.
                            // With none left, lastMessage is cleared when it is one of the deleted ones.
                            conv.lastMessage = (MMessage) UiHelper.getFromEndIndex(conv.convers, 1);
                        } else if (conv.lastMessage != null && Arrays.asList(deleteIds).contains(conv.lastMessage.id)) {
                            conv.lastMessage = null;
                        }
                    }
                }
                return engageMMessage;
            }

            // An AI key marks an attachment. The file is built from DU, CT and AN, and MT equal to
            // s picks type 16 instead of 2. MT and CT are dereferenced, so an attachment push must
            // carry both.
            String attachID = remoteMessage.getData().get("AI");

            if (attachID != null) {
                String downalodUrl = remoteMessage.getData().get("DU");
                String ct = remoteMessage.getData().get("CT");
                String fileName = remoteMessage.getData().get("AN");
                String MT = remoteMessage.getData().get("MT");

                if (MT.equalsIgnoreCase("s")) {
                    engageMMessage.type = 16;
                } else {
                    engageMMessage.type = 2;
                }
                // fileName + "" turns a missing AN into the text "null". fromUserName has not been
                // set by this method yet, so the file gets whatever value the constructor left
                // there.
                MFile mFile = new MFile(attachID, fileName + "", "", downalodUrl, "", engageMMessage.dateTime + "", "", "", engageMMessage.sender + "", "", "", ct, engageMMessage.fromUserName, "", "", "", "", "N", "N", "N", "", "");
                // Video content types reuse the same URL as the mobile video URL.
                if (ct.startsWith("video")) {
                    mFile.videoMobileURL = downalodUrl;
                }
                // The file is registered in DocsCache.masterDocsList under its attachment id, so
                // it can be found outside the conversation as well.
                DocsCache.masterDocsList.put(mFile.id, mFile);

                engageMMessage.mfile = mFile;
                UiUtility.setAttachmentBubbleType(engageMMessage);

            }

            // COF shows as a file bubble (type 2, bubbleUIFileType 1) even when the push has no
            // attachment id.
            if (msgType.equals("COF")) {

                engageMMessage.type = 2;
                engageMMessage.bubbleUIFileType = 1;

            }
        }

        // Runs for every kind except DCM, after the attachment bubble setter, so it sees the final
        // type and subType.
        UiUtility.setNormalMessageBubbleType(engageMMessage);

        // When Engage.felixId is unset, it is reloaded from the felix_id preference; an empty
        // stored value leaves it null. Every sender comparison earlier in this method ran before
        // this reload, and the ones below run after it.
        if (Engage.felixId == null) {

            SharedPreferences sPref = PulsePreferencesUtility.INSTANCE.get(context);
            String felixId = sPref.getString("felix_id", "");
            if (felixId.length() != 0) {
                Engage.felixId = felixId;
            }
        }

        // With no cached conversation, the id is tried as a team first. Otherwise TP decides: G
        // creates a group, and any other value creates a one-to-one chat. When TP is missing, conv
        // stays null, and the message is neither added to a conversation nor written to the
        // database.
        if (conv == null) {
            Project TeamObj = MATeamsCache.getInstance().getTeam(convId);
            if (TeamObj != null) {
                EngageUser colleague = MAColleaguesCache.getInstance().getColleague(sender);
                if (colleague != null) {
                    if (sender.equals(Engage.felixId)) {
                        engageMMessage.fromUserName = Engage.myName;
                    } else {
                        engageMMessage.fromUserName = colleague.name;
                    }
                }

                if (colleague == null && sender.equals(Engage.felixId)) {
                    engageMMessage.fromUserName = Engage.myName;
                }

                // The colleague lookup falls back from the memory cache to the recent database. As
                // a last resort a placeholder is named from the payload and added to the
                // all-colleagues list.
                if (colleague == null) {
                    colleague = loadColleagueFromDb(context, sender);
                }

                if (colleague == null) {
                    // The placeholder's name comes from the payload prefix, so "Alice: hi" gives
                    // Alice and a payload with no colon gives Unknown. presence 1 and empty
                    // presence and user-type strings are the placeholder's defaults.
                    colleague = new EngageUser(sender, parseGCMMessageForUserName(Utility.decodeTags(data)));
                    colleague.conversationId = convId;
                    colleague.presence = 1;
                    colleague.presenceStr = "";
                    colleague.userType = "";
                    MAColleaguesCache.getInstance();
                    MAColleaguesCache.addColleaguetoMasterAll(colleague);
                    sendColleagueRequest(colleague, sender);
                }

                // This marks the team important before it is cached. Its counter is raised once,
                // by the common block below, because conv is set to TeamObj.
                if (engageMMessage.messageAckType == 1) {
                    TeamObj.hasImportantMessage = 1;
                }

                // The team is added to the conversation cache and becomes conv, so the shared
                // block below stores the message in it.
                MAConversationCache.getInstance().addConversation(TeamObj, context, true);
                conv = TeamObj;
                lastColleague = colleague;

            } else {
                String conversationType = remoteMessage.getData().get("TP");

                if (conversationType != null) {

                    if (conversationType.equalsIgnoreCase("G")) {

                        // A group push with no cached conversation starts with the name
                        // New_Conversation. After it is cached, sendTeamRequest records its id
                        // under conv_req.
                        MConversation groupConv = new Project(convId, "New_Conversation");
                        groupConv.isGroup = true;

                        if (engageMMessage.messageAckType == 1) {
                            groupConv.hasImportantMessage = 1;
                        }

                        conv = MAConversationCache.getInstance().addConversation(groupConv, context, true);
                        sendTeamRequest(conv, context);

                    } else {
                        // For a one-to-one chat, the colleague is looked up by conversation id
                        // first, then in the database by sender id. In every branch, addChat
                        // builds a chat between the current user and that colleague, named after
                        // the colleague, and marks it stale.
                        EngageUser colleague = MAColleaguesCache.getUserFromConvID(convId);

                        if (colleague == null) {
                            colleague = loadColleagueFromDb(context, sender);
                        }
                        if (colleague != null) {
                            conv = MAConversationCache.getInstance().addChat(convId, new String[]{Engage.felixId, colleague.id}, context, true, true, colleague.name);
                            if (conv != null) {
                                conv.isDataStale = true;
                            }

                        } else {
                            colleague = new EngageUser(sender, parseGCMMessageForUserName(Utility.decodeTags(data)));
                            colleague.conversationId = convId;
                            colleague.presence = 1;
                            colleague.presenceStr = "";
                            colleague.userType = "";

                            MAColleaguesCache.getInstance();
                            MAColleaguesCache.addColleaguetoMaster(colleague);
                            sendColleagueRequest(colleague, sender);
                            conv = MAConversationCache.getInstance().addChat(convId, new String[]{Engage.felixId, colleague.id}, context, true, true, colleague.name);
                            if (conv != null) {
                                conv.isDataStale = true;
                            }
                        }
                        lastColleague = colleague;

                        // ackStatus 2 is set only on messages from other users.
                        if (sender.equals(Engage.felixId)) {
                            engageMMessage.fromUserName = Engage.myName;
                        } else {
                            engageMMessage.fromUserName = colleague.name;
                            engageMMessage.ackStatus = 2;
                        }

                    }
                }
            }
        } else {
            // For a cached conversation, the sender is resolved from the colleague cache, then the
            // database, then the conversation's members, and only then replaced by a placeholder
            // built from the payload.
            EngageUser colleague = MAColleaguesCache.getInstance().getColleague(sender);
            if (colleague == null) {
                colleague = loadColleagueFromDb(context, sender);
            }
            if (colleague != null) {
                if (sender.equals(Engage.felixId)) {
                    engageMMessage.fromUserName = Engage.myName;
                } else {
                    engageMMessage.fromUserName = colleague.name;
                    engageMMessage.ackStatus = 2;
                }
            }
            if (colleague == null && sender.equals(Engage.felixId)) {
                engageMMessage.fromUserName = Engage.myName;

            } else if (colleague == null && conv.members != null) {

                for (int i = 0; i < conv.members.size(); i++) {
                    if (sender.equalsIgnoreCase(conv.members.elementAt(i).user.id)) {
                        engageMMessage.fromUserName = conv.members.elementAt(i).getName();

                        // The member's user object is cast to EngageUser and changed in place, so
                        // the new conversationId and userType also show through conv.members.
                        colleague = (EngageUser) conv.members.elementAt(i).user;
                        colleague.conversationId = convId;

                        colleague.userType = "";
                        break;
                    }
                }

                engageMMessage.ackStatus = 2;
            } else if (colleague == null) {
                colleague = new EngageUser(sender, parseGCMMessageForUserName(Utility.decodeTags(data)));
                colleague.conversationId = convId;
                colleague.presence = 1;
                colleague.presenceStr = "";
                colleague.userType = "";
                engageMMessage.fromUserName = colleague.name;

                MAColleaguesCache.getInstance();
                MAColleaguesCache.addColleaguetoMaster(colleague);
                sendColleagueRequest(colleague, sender);
            }

            lastColleague = colleague;
        }

        // A blank resolved name falls back to the payload prefix. EIM messages always take their
        // name from the payload, replacing any colleague name found above.
        if (engageMMessage.fromUserName == null || engageMMessage.fromUserName.trim().length() == 0 || (msgType != null && msgType.equalsIgnoreCase("EIM"))) {
            engageMMessage.fromUserName = parseGCMMessageForUserName(Utility.decodeTags(data));
        }

        if (conv != null) {
            // An important message (messageAckType 1) sets the flag and raises
            // importantMessageCount, with -1 meaning unset: -1 becomes 1, and 2 becomes 3.
            // isUnread is checked before this message marks the conversation unread further down.
            // So a conversation that was read only joins the plain important list here;
            // handleChatPush adds it to the unread-important list afterwards.
            if (engageMMessage.messageAckType == 1) {
                conv.hasImportantMessage = 1;
                if (conv.importantMessageCount == -1) {
                    conv.importantMessageCount = 1;
                } else {
                    conv.importantMessageCount += 1;
                }
                if (conv.isUnread) {//unread conversation
                    if (!MAConversationCache.unreadImportnatConvList.contains(conv)) {
                        MAConversationCache.unreadImportnatConvList.add(conv);
                    }
                    if (!MAConversationCache.importnatConvList.contains(conv)) {
                        MAConversationCache.importnatConvList.add(conv);
                    }

                    MAConversationCache.unreadConvList.remove(conv.id);
                    MAConversationCache.convList.remove(conv.id);
                } else {
                    if (!MAConversationCache.importnatConvList.contains(conv)) {
                        MAConversationCache.importnatConvList.add(conv);
                    }
                    MAConversationCache.convList.remove(conv.id);
                    MAConversationCache.unreadConvList.remove(conv.id);
                }
            }

            // newMsg is the copy that gets stored. It carries the text after the sender prefix
            // (see parseGCMMessage) and the final type, not the starting type byte.
            engageMMessage.conv = conv;
            String parsedMessage = parseGCMMessage(Utility.decodeTags(data), conv);
            EngageMMessage newMsg = new EngageMMessage(sender, msgid, parsedMessage.getBytes(), engageMMessage.type, (byte) 8, Long.parseLong(msgid + ""), "");
            newMsg.fromUserName = Utility.decodeTags(engageMMessage.fromUserName);
            newMsg.messageAckType = engageMMessage.messageAckType;
            newMsg.haveIAcked = engageMMessage.haveIAcked;
            newMsg.subType = engageMMessage.subType;
            newMsg.integrationMessage = engageMMessage.integrationMessage;
            newMsg.ackStatus = engageMMessage.ackStatus;
            newMsg.bubbleUIFileType = engageMMessage.bubbleUIFileType;
            newMsg.mfile = engageMMessage.mfile;
            newMsg.anim = engageMMessage.anim;

            // A message with any acknowledgement kind that the current user sent counts as already
            // acknowledged on the copy. This check sees the reloaded felixId.
            if (engageMMessage.messageAckType != 0 && sender.equals(Engage.felixId)) {
                newMsg.haveIAcked = true;
            }

            newMsg.conv = engageMMessage.conv;
            // A new message unmutes a muted group conversation. One-to-one chats keep their mute
            // state.
            if (conv.isGroup && conv.isMute) {
                conv.isMute = false;
            }
            conv.addMessage(newMsg);
            conv.setLastActiveAt(engageMMessage.dateTime);

            // Unless the isMinimized preference is set, an acknowledgement goes back to the
            // sender: kind D when the conversation is not open, which also marks it unread, and
            // kind F when it is open. While minimized, no acknowledgement is sent and the
            // conversation is only marked unread.
            if (!PulsePreferencesUtility.INSTANCE.get(context).getBoolean("isMinimized", false)) {
                if (!conv.isOpen) {
                    conv.isUnread = true;
                    Utility.sendFullAck(sender, "", "D", "", conv.id, msgid);
                } else {
                    Utility.sendFullAck(sender, "", "F", "", conv.id, msgid);
                }
            } else {
                conv.isUnread = true;
            }

            /** Setting flag of fresh data **/
            conv.isDataStale = true;

            // The stored copy becomes lastMessage only after addMessage, which keeps the order of
            // the two updates consistent.
            conv.lastMessage = newMsg;
            //======Add data to db===============//

            if (!conv.isOpen && (msgType == null || (!msgType.equals("UTP") && !msgType.equals("UDC")))) {
                Utility.addPushedMessageDataToDB(newMsg, context, conv);
                conv.isMsgReceivedInBG = true;
            }
        }


        // Returns the first-built message, not newMsg. A DCM push has already returned above.
        return engageMMessage;
    }


    /**
     * Loads a colleague from the recent database, ensures it is in the
     * in-memory colleague cache, and returns the colleague.
     *
     * <p>If for some reason there's an error or the user cannot be found
     * then null is returned.
     */
    public static EngageUser loadColleagueFromDb(Context context, String sender) {
        try {
            EngageUser engageUser = MARecentDatabase.Companion.getUserModel(context, sender);
            // A user whose name is null counts as not found, so callers go on to their own
            // fallbacks.
            if (engageUser != null && engageUser.name != null) {
                // ensure colleague is in colleagues cache
                MAColleaguesCache.addColleaguetoMaster(engageUser);
                return engageUser;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * commit writes synchronously, so the blanked credentials are on disk before the caller goes
     * on to send its request.
     */
    public void clearTempData(SharedPreferences spref) {
        SharedPreferences.Editor editor = spref.edit();
        editor.putString("login_id", "");
        editor.putString("pwd", "");
        editor.commit();
    }

    public IHttpTransactionListener getIHttpTransactionListener() {
        return Cache.responseHandler;
    }

    public void refreshFeeds(Context context) {
        RequestUtility.refreshFeeds(null, context);
    }

    /**
     * The stored credentials are blanked before the request. onNewToken reads them into userName
     * and password first, because Java evaluates arguments before the call.
     * BaseActivity.baseIntsance and the activity it holds must both be non-null.
     */
    public void sendLoginRequest(SharedPreferences spref, String userName, String password, Context context) {
        clearTempData(spref);
        RequestUtility.sendLoginRequest(BaseActivity.baseIntsance.get(), BaseActivity.baseIntsance.get().getApplicationContext(), userName, password);
    }

    public void sendColleagueRequest(EngageUser ref, String sender) {
    }

    /**
     * Only records the conversation id under conv_req in the settings preferences. It relies on
     * appContext, which onMessageReceived sets before any push reaches here.
     */
    public void sendTeamRequest(MConversation conv, Context context) {
        SharedPreferences preferences = SettingPreferencesUtility.INSTANCE.get(appContext);
        preferences.edit().putString("conv_req", conv.id).apply();
    }

    public void sendUpdateDeviceTokenRequest(Context context) {
        RequestUtility.sendUpdateDeviceTokenRequest(context);
    }

    public PushService getServiceInstance() {
        if (PushService.getPushService() != null) {
            return PushService.getPushService();
        } else {
            return null;
        }
    }

    /**
     * Handles a push that has a conversation id, in three cases checked in order. VCC updates a
     * video preview and stops. A message id not yet in Cache.pushMsgIdTable is handled as new
     * while PushService runs, or as an acknowledgement update when IA is true. Anything else is an
     * update for an already-known message or a count-only push, handled only when domainAppType is
     * 6. collapseKey carries a number whose role depends on the case: an acknowledgement count or
     * an unread count.
     */
    public void handleChatPush(String actionId, Context context, String convId, String collapseKey, RemoteMessage remoteMessage) {
        String messageIdInString = remoteMessage.getData().get("MI");
        String sender = remoteMessage.getData().get("UI");
        String pyload = remoteMessage.getData().get("payload");
        pyload = Utility.decodeTags(pyload);
        String msg = null;

        // msg holds the SN value and is passed to showChatNotif next to the message.
        if (remoteMessage.getData().containsKey("SN")) {
            msg = remoteMessage.getData().get("SN");
        }
        if(pyload.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/ss/") || pyload.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/vc/")) {
            pyload = UiUtility.changeScreenShareUrlToJoinButton(context, pyload, true);
        }
        //Setting app type
        int domainAppType = 9;
        if (context != null) {
            domainAppType = PulsePreferencesUtility.INSTANCE.get(context).getInt("domain_app_type", 9);
        }
        // update for video conference
        String notificationType = remoteMessage.getData().get("ST");
        // VCC is checked before the duplicate table, so a repeated VCC push updates the preview
        // again. The DU value is set on the cached message's file and written to preview_url even
        // when the message is not cached; a missing DU writes a null preview_url.
        if (notificationType != null && notificationType.equals("VCC")) {

            if (convId != null && convId.length() != 0 && messageIdInString != null) {

                MConversation converUpdate = MAConversationCache.getInstance().getConversationFromMaster(convId);

                String previewURL = remoteMessage.getData().get("DU");
                if (converUpdate != null) {
                    EngageMMessage ms = (EngageMMessage) converUpdate.getMessageById(messageIdInString);
                    if (ms != null) {
                        if (ms.mfile != null && previewURL != null) {
                            ms.mfile.docPreviewUrl = previewURL;
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("preview_url", previewURL);

                Utility.UpdateVideoPreviewUrl(convId, context, messageIdInString, values);
            }
            return;
        }

        // A first arrival is processed only while PushService runs. One that arrives while the
        // service is stopped does nothing here and is not recorded, so a later copy of the same
        // push still counts as new.
        if (messageIdInString != null && !Cache.pushMsgIdTable.containsKey(messageIdInString)) {
            if (isServiceRunning()) {
                // With IA equal to true, the push updates the acknowledgement state of an existing
                // message instead of adding one. Only domainAppType 6 acts on it; other app types
                // return at once.
                if (convId != null && convId.length() != 0 && actionId != null && actionId.equals("true")) {
                    EngageMMessage ms = null;
                    MConversation converUpdate = MAConversationCache.getInstance().getConversationFromMaster(convId);
                    if (domainAppType == 6) {
                        if (converUpdate != null) {
                            ms = (EngageMMessage) converUpdate.getMessageById(messageIdInString);
                            if (ms != null && collapseKey != null && collapseKey.trim().length() != 0) {
                                try {
                                    // Here collapseKey is the new acknowledgement count. A
                                    // non-numeric value throws, is printed, and skips the
                                    // remaining in-memory updates for this message.
                                    ms.messageAckCount = Integer.parseInt(collapseKey);
                                    ms.lastTimeMsgAcked = System.currentTimeMillis() / 1000;

                                    if (sender.equals(Engage.felixId)) {
                                        ms.haveIAcked = true;

                                        // important message acknowledged
                                        if (ms.messageAckType == 1 && !Cache.pushAckMsgIdTable.containsKey(ms.id)) {
                                            Cache.pushAckMsgIdTable.put(ms.id, ms);
                                            converUpdate.importantMessageCount -= 1;
                                            if (converUpdate.importantMessageCount <= 0) {
                                                converUpdate.hasImportantMessage = 0;
                                                MAConversationCache.importnatConvList.remove(converUpdate.id);
                                                MAConversationCache.unreadImportnatConvList.remove(converUpdate.id);

                                                if (!MAConversationCache.convList.contains(converUpdate)) {
                                                    MAConversationCache.convList.add(converUpdate);
                                                }
                                            }
                                        }
                                        // The current user's acknowledgement replaces the message
                                        // text with the trimmed payload. The bubble types are then
                                        // recomputed from the updated message.
                                        if (pyload != null && pyload.length() != 0) {
                                            pyload = pyload.trim();
                                            ms.data = pyload.trim().getBytes();
                                        }
                                    }
                                    UiUtility.setAttachmentBubbleType(ms);
                                    UiUtility.setNormalMessageBubbleType(ms);

                                    if (getServiceInstance() != null) {
                                        getServiceInstance().updateAckCountListener(convId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The database gets the same changes: have_i_acked and data only for the
                        // current user, and the participant count from collapseKey. A kind-3
                        // message that the current user has acknowledged is deleted outright.
                        // Otherwise the current user's pushes go through
                        // checkForDeleteTypeMessage, which takes no values, and other senders'
                        // updates are written only when there is something to write.
                        ContentValues values = new ContentValues();
                        if (sender.equals(Engage.felixId)) {
                            values.put("have_i_acked", 1);
                            if (pyload != null && pyload.length() != 0) {
                                values.put("data", pyload);
                            }
                        }
                        // The participant count is stored only when collapseKey is present.
                        if (collapseKey != null && collapseKey.trim().length() != 0) {
                            // This parse is outside any try, so a non-numeric collapseKey throws
                            // out of handleChatPush.
                            values.put("workflow_participants_count", Integer.parseInt(collapseKey));
                        }
                        if (sender.equals(Engage.felixId) && ms != null && ms.haveIAcked && (ms.messageAckType != 0 && ms.messageAckType == 3)) {// status from acked to delete type (Delete it from db directly)
                            Utility.deleteSingleMessagesFromDB(convId, context, messageIdInString);
                        } else {
                            if (sender.equals(Engage.felixId)) {
                                Utility.checkForDeleteTypeMessage(convId, context, messageIdInString);
                            } else if (values.size() != 0) {
                                Utility.updateAckCountOrSelfAck(convId, context, messageIdInString, values);
                            }
                        }

                        return;
                    }
                    return;
                }

                // con is read before createEngageMessage, which may create the conversation, and
                // read again afterwards if it was missing.
                MConversation con = MAConversationCache.getInstance().getConversationFromMaster(convId);
                EngageMMessage msgObj = createEngageMessage(remoteMessage, context);

                if (con == null) {
                    con = MAConversationCache.getInstance().getConversationFromMaster(convId);
                }

                // Recording the id sends later copies of this push to the duplicate branch. Delete
                // kinds are passed straight to an open compose screen.
                Cache.pushMsgIdTable.put(messageIdInString, msgObj);
                notifyFordeletePush(msgObj);

                //if important conversation
                if (con != null && con.hasImportantMessage == 1) {

                    if (!MAConversationCache.unreadImportnatConvList.contains(con)) {
                        MAConversationCache.unreadImportnatConvList.add(con);
                    }

                    if (!MAConversationCache.importnatConvList.contains(con)) {
                        MAConversationCache.importnatConvList.add(con);
                    }

                    MAConversationCache.unreadConvList.remove(con.id);
                    MAConversationCache.convList.remove(con.id);

                    if (domainAppType != 6) {
                        MAConversationCache.getInstance().convUnreadCount++;
                        if (Cache.notifier != null) {
                            Cache.notifier.updateCounts();
                        }
                    }
                }

                //fresh conversation
                if (con != null && con.hasImportantMessage == 0) {//non-important

                    if (!MAConversationCache.unreadConvList.contains(con)) {
                        MAConversationCache.unreadConvList.add(con);
                    }

                    MAConversationCache.unreadImportnatConvList.remove(con.id);
                    MAConversationCache.importnatConvList.remove(con.id);

                    if (!MAConversationCache.convList.contains(con)) {
                        MAConversationCache.convList.add(con);
                    }
                    if (domainAppType != 6) {
                        MAConversationCache.getInstance().convUnreadCount++;
                        if (Cache.notifier != null) {
                            Cache.notifier.updateCounts();
                        }
                    }
                }

                // When isServerVersion15_5 holds, the conversation moves to the front of the
                // active list. It also moves to the front of the pinned list when pinned_lock is
                // off and the pinnedChatSorting resource is true. Each move happens only if the
                // conversation is already in that list.
                if (Utility.isServerVersion15_5(context)) {
                    if (con != null && MAConversationCache.activeConvList.contains(con)) {
                        MAConversationCache.activeConvList.remove(convId);
                        MAConversationCache.activeConvList.add(0, con);
                    }

                    SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(context);
                    boolean isPinnedChatLock = preferences.getBoolean("pinned_lock", true);

                    if (con != null && !isPinnedChatLock && getResources().getBoolean(R.bool.pinnedChatSorting)) {
                        if (MAConversationCache.pinnedConvList.contains(con)) {
                            MAConversationCache.pinnedConvList.remove(convId);
                            MAConversationCache.pinnedConvList.add(0, con);
                        }
                    }
                }
                // A notification is shown only when PushService, a non-empty collapseKey and the
                // conversation all exist. It uses the stored copy of the message, looked up by id.
                if (getServiceInstance() != null) {
                    if (collapseKey != null && collapseKey.trim().length() != 0) {

                        if (con != null) {
                            boolean showToaster = SettingPreferencesUtility.INSTANCE.get(context).getBoolean("show_toaster", true);

                            EngageMMessage ms = (EngageMMessage) con.getMessageById(messageIdInString);

                            // For type 6, collapseKey is the server's unread count. It replaces
                            // the local count and is saved to preferences; a bad number is
                            // ignored. With no count notifier and the app minimized, the
                            // action-notification path is used; otherwise PushService shows the
                            // chat notification.
                            if (domainAppType == 6) {
                                try {
                                    MAConversationCache.getInstance().convUnreadCount = Integer.parseInt(collapseKey);
                                    Utility.addConvUnreadCountToPref(context);
                                } catch (Exception e) {
                                }

                                if (Cache.notifier != null) {
                                    Cache.notifier.updateCounts();
                                }

                                if (Cache.notifier == null && Utility.isMinimaized(context)) {
                                    if (Utility.isMinimaized(context) && ms != null) {
                                        showNotificationWithAction(ms, convId);
                                    }
                                } else {
                                    if (getServiceInstance() != null && ms != null) {
                                        getServiceInstance().showChatNotif(ms, msg, 1);
                                    }
                                }

                            } else {
                                // domainAppType is not 6 in this branch, so the condition always
                                // holds and the notification shows whenever the stored message was
                                // found.
                                if ((showToaster || (domainAppType != 6 || (ms != null && ms.ackStatus == 1)))) {
                                    if (getServiceInstance() != null) {
                                        if (ms != null) {
                                            getServiceInstance().showChatNotif(ms, msg, 1);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

        } else {
            // Reached for a repeated message id or a push without MI. Only domainAppType 6 acts
            // here. IA true updates the acknowledgement of a known message, and a push without MI
            // carries only the server's unread count.
            EngageMMessage ms = null;
            if (messageIdInString != null && actionId != null && actionId.equals("true") && domainAppType == 6) {
                if (convId != null && convId.length() != 0) {
                    MConversation converUpdate = MAConversationCache.getInstance().getConversationFromMaster(convId);
                    if (converUpdate != null) {
                        ms = (EngageMMessage) converUpdate.getMessageById(messageIdInString);
                        if (ms != null && collapseKey != null && collapseKey.trim().length() != 0) {
                            try {
                                ms.messageAckCount = Integer.parseInt(collapseKey);
                                ms.lastTimeMsgAcked = System.currentTimeMillis() / 1000;
                                if (sender.equals(Engage.felixId)) {
                                    ms.haveIAcked = true;

                                    // important message acknowledged
                                    if (ms.messageAckType == 1 && !Cache.pushAckMsgIdTable.containsKey(ms.id)) {
                                        Cache.pushAckMsgIdTable.put(ms.id, ms);

                                        converUpdate.importantMessageCount -= 1;
                                        if (converUpdate.importantMessageCount <= 0) {
                                            converUpdate.hasImportantMessage = 0;
                                            MAConversationCache.importnatConvList.remove(converUpdate.id);
                                            MAConversationCache.unreadImportnatConvList.remove(converUpdate.id);

                                            if (!MAConversationCache.convList.contains(converUpdate)) {
                                                MAConversationCache.convList.add(converUpdate);
                                            }
                                        }
                                    }

                                    if (pyload != null && pyload.length() != 0) {
                                        pyload = pyload.trim();
                                        ms.data = pyload.trim().getBytes();
                                    }
                                }
                                UiUtility.setAttachmentBubbleType(ms);
                                UiUtility.setNormalMessageBubbleType(ms);
                                if (getServiceInstance() != null) {
                                    getServiceInstance().updateAckCountListener(convId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        ContentValues values = new ContentValues();
                        if (sender.equals(Engage.felixId)) {
                            values.put("have_i_acked", 1);
                            if (pyload != null && pyload.length() != 0) {
                                // The payload is encrypted with Crypto before it goes into the
                                // data column.
                                byte[] encData = new Crypto(context).dbEncrypt(pyload.trim().getBytes());
                                values.put("data", encData);
                            }
                        }
                        // This parse is inside the try, so a missing or non-numeric collapseKey is
                        // printed and no database change is made.
                        values.put("workflow_participants_count", Integer.parseInt(collapseKey));
                        if (sender.equals(Engage.felixId) && ms != null && ms.haveIAcked && (ms.messageAckType != 0 && ms.messageAckType == 3)) {// status from acked to delete type (Delete it from db directly)
                            Utility.deleteSingleMessagesFromDB(convId, context, messageIdInString);
                        } else {
                            if (sender.equals(Engage.felixId)) {
                                Utility.checkForDeleteTypeMessage(convId, context, messageIdInString);
                            } else {
                                Utility.updateAckCountOrSelfAck(convId, context, messageIdInString, values);
                            }
                        }

                        Utility.updateAckCountOrSelfAck(convId, context, messageIdInString, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (messageIdInString == null && domainAppType == 6 && isServiceRunning() && getServiceInstance() != null && collapseKey != null && collapseKey.trim().length() != 0) {
                if (Integer.parseInt(collapseKey) != MAConversationCache.getInstance().convUnreadCount) {
                    try {
                        MAConversationCache.getInstance().convUnreadCount = Integer.parseInt(collapseKey);

                        Utility.addConvUnreadCountToPref(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (domainAppType == 6) {

                        MConversation converUpdate = MAConversationCache.getInstance().getConversationFromMaster(convId);
                        if (converUpdate != null) {
                            if (MAConversationCache.unreadConvList != null && MAConversationCache.unreadConvList.contains(converUpdate)) {
                                MAConversationCache.unreadConvList.remove(convId);
                            }
                        }


                        if (converUpdate != null) {
                            if (MAConversationCache.unreadImportnatConvList != null && MAConversationCache.unreadImportnatConvList.contains(converUpdate)) {
                                MAConversationCache.unreadImportnatConvList.remove(convId);
                            }
                        }
                    }

                    if (Cache.notifier != null) {
                        Cache.notifier.updateCounts();
                    } else {
                        MConversation converUpdate = MAConversationCache.getInstance().getConversationFromMaster(convId);
                        if (messageIdInString != null && converUpdate != null) {
                            ms = (EngageMMessage) converUpdate.getMessageById(messageIdInString);
                            if (ms != null && Utility.isMinimaized(context)) {
                                showNotificationWithAction(ms, convId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads PushService's static running flag, so every instance gets the same answer.
     */
    public boolean isServiceRunning() {
        return PushService.isRunning;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        this.appContext = getApplicationContext();
        remoteMessage.getFrom();

        // Only data pushes with at least one entry are handled, and only when last_logged_in is
        // false. That preference defaults to true, so a device that never stored it ignores
        // pushes.
        if (remoteMessage.getData().size() > 0) {
            KUtility.INSTANCE.updateCrashlyticsInfo(appContext);
            SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(appContext);
            SharedPreferences settingPreference = SettingPreferencesUtility.INSTANCE.get(appContext);

            boolean isAppInLocked = preferences.getBoolean("last_logged_in", true);
            settingPreference.getBoolean("push_pref", true);

            if (!isAppInLocked) {

                Context context = appContext;

                // When isAndroidO is false and PushService has an instance but is not running,
                // this object registers for its start callbacks and FragmentLaunchClickListener is
                // started with argument 2. handleMessage runs in either case.
                if (!Utility.isAndroidO(context)) {

                    if (!isServiceRunning()) {
                        if (PushService.getPushService() != null) {
                            // callback to know when push service has started
                            PushService.getPushService().registerServiceStateCallback(this);

                            new FragmentLaunchClickListener(context, 2).start();
                        }
                    }
                }
                handleMessage(remoteMessage);

            }
        }
        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getBody();
        }
    }

    /**
     * The latest push that arrived while PushService was not running; showChatNotification replays
     * it once the service reports its start. Each such push replaces the one before, so only the
     * most recent is replayed.
     */
    public RemoteMessage pendingRemoteMessage = null;

    /**
     * The new token is always stored, but the server is told only when the app is unlocked. If a
     * login was clicked, the login is sent again with the saved login_id and pwd, which
     * sendLoginRequest then blanks. Otherwise feeds refresh when push notifications are enabled
     * and the app is unlocked; the setting defaults to enabled only below API 33.
     */
    @Override
    public void onNewToken(String token) {
        appContext = getApplicationContext();
        Utility.storeDeviceToken(appContext, token);
        SharedPreferences spf = PulsePreferencesUtility.INSTANCE.get(appContext);
        boolean isAppInLocked = spf.getBoolean("last_logged_in", true);

        if (!isAppInLocked)
            sendUpdateDeviceTokenRequest(appContext);

        if (PulsePreferencesUtility.INSTANCE.get(appContext).getBoolean("login_clicked", false)) {
            if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                sendLoginRequest(spf, spf.getString("login_id", ""), spf.getString("pwd", ""), appContext);
            }

        } else {
            boolean isPushEnabled = SettingPreferencesUtility.INSTANCE.get(appContext).getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33());
            if (isPushEnabled && !isAppInLocked)
                refreshFeeds(appContext);
        }
    }

    /**
     * Decodes one data push and routes it. type, actionId, dmCount and objType are built by string
     * concatenation, so a missing key becomes the text "null" rather than null. The checks below
     * compare against "null" to catch that case.
     */
    public void handleMessage(RemoteMessage remoteMsg) {
        boolean isForeground = true;
        pushContext = appContext;

        Map<String, String> data = remoteMsg.getData();
        data.keySet();

        String msg = data.get("payload");
        msg = Utility.decodeTags(msg);
        String feedId = data.get("HI");
        String convId = data.get("CI");

        String collapseKey = data.get("collapse_key");

        String eventId = data.get("event_id");
        String feedbackId = data.get("NI");
        String unreadFeedsCount = data.get("unread_feeds_count");
        String actionId = "" + data.get("IA");
        String dmCount = "" + data.get("dm_count");
        String type = "" + data.get("ST");
        String objType = "" + data.get("object_type");
        String objId = data.get("object_id");

        String senderName = null;

        if (data.containsKey("SN")) {
            senderName = data.get("SN");
        }

        // Mention markup is processed only for pushes without a conversation id. Arrow tags are
        // decoded for every push.
        if (convId == null) {
            msg = UiUtility.processMentionString(msg);
        }

        // UC is the source of collapseKey when collapse_key is absent.
        if (collapseKey == null) {
            try {
                collapseKey = data.get("UC");
            } catch (Exception e) {
            }
        }
        msg = Utility.decodeArrowTags(msg);

        // WP and DP each call their Utility handler with the response listener and their own code,
        // then post a launcher notification showing the payload text. DL sets the log request
        // flag, runs SendMail, and marks the push not foreground, which stops the generic
        // notification below. type is never null, so the outer check always passes.
        if (type != null) {
            if (type.equalsIgnoreCase("WP")) {
                Utility.clearDataOnDeviceWipeoutWithApi(appContext, getIHttpTransactionListener(), "WP");
                Utility.createNotification(appContext, msg, getLauncherIntent(appContext), senderName, -1);
                isForeground = true;
            } else if (type.equalsIgnoreCase("DP")) {
                Utility.logoutOnDeviceDisabledWithApi(appContext, getIHttpTransactionListener(), "DP");
                Utility.createNotification(appContext, msg, getLauncherIntent(appContext), senderName, -1);
                isForeground = true;
            } else if(type.equalsIgnoreCase("DL")) {
                KUtility.INSTANCE.updateLogReq(true);
                SendMail.INSTANCE.doInBackground(appContext);
                isForeground = false;
            }
        }

        // While PushService runs, chat pushes go to handleChatPush. A push carrying HI, event_id
        // and NI together is marked not foreground, so it gets no generic notification.
        if (isServiceRunning()) {

            if (convId != null) {
                handleChatPush(actionId, appContext, convId, collapseKey, remoteMsg);
            } else if (feedId != null && eventId != null && feedbackId != null) {
                isForeground = false;
            }

            // For feed pushes, a numeric collapseKey sets the total unread count.
            // unread_feeds_count and dm_count replace their counters only when non-zero. For
            // example, "12", "0" and "3" give a total of 12, leave the feed count unchanged, and
            // set the direct-message count to 3. A parse failure skips the remaining updates, but
            // the notifier still refreshes.
            if (feedId != null) {

                String replyDetails = null;
                replyDetails = data.get("RI");
                if (collapseKey != null && collapseKey.trim().length() != 0 && !collapseKey.equals("null")) {
                    try {
                        Cache.allUnreadNotifyCount = Integer.parseInt(collapseKey);

                        if (unreadFeedsCount != null && !unreadFeedsCount.equals("null") && unreadFeedsCount.trim().length() > 0) {
                            int count = Integer.parseInt(unreadFeedsCount);
                            if (count != 0) {
                                Cache.feedUnreadCount = count;
                            }
                        }

                        if (dmCount != null && !dmCount.equals("null") && dmCount.trim().length() != 0) {
                            int countDir = Integer.parseInt(dmCount);
                            if (countDir != 0) {
                                Cache.dirMsgFeedCount = countDir;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (Cache.notifier != null) {
                        Cache.notifier.updateCounts();
                    }
                }

                // The first push for a feed id creates its reply list in
                // FeedsCache.pushFeedsIdTable and shows one notification. Its last argument is 3
                // when ST is T and 2 otherwise. Later pushes for the same feed without RI show
                // nothing.
                if (!FeedsCache.pushFeedsIdTable.containsKey(feedId)) {
                    Vector<String> feedReplyList = new Vector<String>();
                    FeedsCache.pushFeedsIdTable.put(feedId, feedReplyList);

                    if (PushService.getPushService() != null && msg != null && msg.trim().length() != 0) {

                        // Cache.isWhatsNewRequestSent is set before the permission check, so it
                        // changes even when notifications are blocked. The feed request timeout is
                        // reset only when a notification is shown.
                        Cache.isWhatsNewRequestSent = true;
                        if (KUtility.INSTANCE.canShowNotification(appContext)) {
                            KUtility.INSTANCE.resetFeedRequestTimeOut(appContext);
                            PushService.getPushService().showNotif(msg, feedId, "c2dm", eventId, feedbackId, null, null, null, objId, objType, senderName, type.equalsIgnoreCase("T") ? 3 : 2);
                            if (Cache.gcmCallbackListener != null) {
                                Cache.gcmCallbackListener.onGCMReceived();
                            }
                        }
                    }
                }

                // RI identifies a reply. If the feed's list already holds that reply id, handling
                // ends, so each reply notifies at most once. A new reply is appended, the feed
                // leaves unreadFeedsList, a notification is shown, and the method returns.
                if (replyDetails != null) {
                    Vector<String> feedReplyList = FeedsCache.pushFeedsIdTable.get(feedId);
                    if (feedReplyList == null) {
                        feedReplyList = new Vector<String>();
                    }

                    for (int i = 0; i < feedReplyList.size(); i++) {
                        if (feedReplyList.get(i).equals(replyDetails)) {
                            return;
                        }
                    }

                    // adding reply details
                    feedReplyList.add(replyDetails);

                    if (FeedsCache.unreadFeedsList.containsKey(feedId)) {
                        FeedsCache.unreadFeedsList.remove(feedId);
                    }

                    FeedsCache.pushFeedsIdTable.put(feedId, feedReplyList);

                    if (PushService.getPushService() != null && msg != null && msg.trim().length() != 0) {
                        Cache.isWhatsNewRequestSent = true;
                        if (KUtility.INSTANCE.canShowNotification(appContext)) {
                            KUtility.INSTANCE.resetFeedRequestTimeOut(appContext);
                            PushService.getPushService().showNotif(msg, feedId, "c2dm", eventId, feedbackId, null, null, null, objId, objType, senderName, 2);
                            if (Cache.gcmCallbackListener != null) {
                                Cache.gcmCallbackListener.onGCMReceived();
                            }
                        }
                    }
                    return;
                }

            } else {
                // Pushes with neither a feed id nor a conversation id get a generic notification
                // only while isForeground is still true. They then get the same counter updates as
                // the feed path.
                if (convId == null && (PushService.getPushService() != null && msg != null && msg.trim().length() != 0)) {
                    Cache.isWhatsNewRequestSent = true;
                    if (KUtility.INSTANCE.canShowNotification(appContext)) {
                        if (isForeground) {
                            PushService.getPushService().showNotif(msg, feedId, "c2dm", eventId, feedbackId, null, null, null, objId, objType, senderName, 2);
                            if (Cache.gcmCallbackListener != null) {
                                Cache.gcmCallbackListener.onGCMReceived();
                            }
                        }
                    }
                }

                // Unlike the feed path, the text "null" is not excluded here, so it fails to parse
                // and is only printed.
                if (collapseKey != null && collapseKey.trim().length() != 0) {
                    try {
                        Cache.isWhatsNewRequestSent = true;
                        Cache.allUnreadNotifyCount = Integer.parseInt(collapseKey);

                        if (unreadFeedsCount != null && !unreadFeedsCount.equals("null") && unreadFeedsCount.trim().length() > 0) {
                            int count = Integer.parseInt(unreadFeedsCount);
                            if (count != 0) {
                                Cache.feedUnreadCount = count;
                            }
                        }

                        if (dmCount != null && !dmCount.equals("null") && dmCount.trim().length() != 0) {
                            int countDir = Integer.parseInt(dmCount);
                            if (countDir != 0) {
                                Cache.dirMsgFeedCount = countDir;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (Cache.notifier != null) {
                        Cache.notifier.updateCounts();
                    }
                }
            }

        } else {
            // push service is not running
            pendingRemoteMessage = remoteMsg;

            // When isAndroidO is false, the service is started at most once per process, as
            // isServiceInitialised records.
            if (!Utility.isAndroidO(appContext)) {
                if (!isServiceInitialised) {
                    startService(appContext);
                }
            }

            // startService does not wait for the service to run, so the flag is normally still
            // false here, and a notification is built straight from the push.
            if (!isServiceRunning()) {
                showNotificationServiceNotRunning(pendingRemoteMessage, appContext);
            }
        }
    }

    /**
     * Builds and shows a chat notification while the push service is not running.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public void showChatNotificationServiceNotRunning(RemoteMessage remoteMsg, Context context) {
        // Returns before reading the push when KUtility reports that notifications cannot be
        // shown. It also returns further down for a blank payload.
        if (!KUtility.INSTANCE.canShowNotification(context)) {
            return;
        }
        String messageIdInString = remoteMsg.getData().get("MI");
        String sender = remoteMsg.getData().get("UI");
        String imMsg = remoteMsg.getData().get("payload");
        imMsg = Utility.decodeTags(imMsg);
        if(imMsg.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/ss/") || imMsg.contains(("https://" + Engage.domain + "." + Engage.url).toLowerCase() + "/vc/")) {
            imMsg = UiUtility.changeScreenShareUrlToJoinButton(context, imMsg, true);
        }
        String convId = remoteMsg.getData().get("CI");
        String collapseKey = remoteMsg.getData().get("collapse_key");
        String unreadFeedsCount = remoteMsg.getData().get("unread_feeds_count");
        String actionId = remoteMsg.getData().get("IA");
        String dmCount = remoteMsg.getData().get("dm_count");
        String type = "" + remoteMsg.getData().get("ST");
        String conversationType = remoteMsg.getData().get("TP");

        String senderName = null;
        if (remoteMsg.getData().containsKey("SN")) {
            senderName = remoteMsg.getData().get("SN");
        }

        try {
            if (imMsg.trim().isEmpty()) {
                return;
            }

            int replyId = 0;
            // The message id is narrowed to an int and used as the actions' request code. An empty
            // id gives 0, and a missing id throws and is caught below.
            if (!messageIdInString.isEmpty())
                replyId = (int) Long.parseLong(messageIdInString);

            SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(context);
            String domainLandingPage = preferences.getString("domain_landing_page", "D");
            Intent intent;
            if (domainLandingPage.equalsIgnoreCase("I")) {
                intent = UiHelper.createIntentWithBooleanExtra(context, CompanyInfoActivity.class, "from_side_navigation", true);
            } else if (domainLandingPage.equalsIgnoreCase("O")) {
                intent = UiHelper.createIntentWithBooleanExtra(context, DashboardWebView.class, "from_side_navigation", true);
                String dashboardURL = "https://" + Utility.getDomainUrl(context) + "/mobile/pages/dashboard";
                String url = Cache.shourtcutUrlMap.containsKey("HOME_URL") ? Cache.shourtcutUrlMap.get("HOME_URL") : (dashboardURL);
                intent.putExtra("url", url);
                intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
            } else if (domainLandingPage.equalsIgnoreCase("D")) {
                intent = new Intent(context, BaseFeedListActivity.class);
            } else {
                intent = Utility.getLandingPageIntent(context);
            }
            Utility.addPostNotificationIntent(null, intent, null);
            // The chosen activity's class name is stored in Cache.landingPageClassName. setFlags
            // then replaces every flag set so far with FLAG_ACTIVITY_CLEAR_TASK alone.
            Cache.landingPageClassName = intent.getComponent().getClassName();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("FROM_NOTIFICATION", true);
            intent.putExtra("isRedirect", true);
            intent.putExtra("unread_count", collapseKey);
            intent.putExtra("conv_id", convId);
            //Setting data to handle conversation not available in cache
            if (imMsg.contains(":")) {
                String senderNameStr[] = imMsg.split(":");
                intent.putExtra("conv_name", senderNameStr[0]);
            }

            MConversation messageConver = MAConversationCache.getInstance().getConversationFromMaster(convId);

            if (messageConver != null) {
                messageConver.isDataStale = true;
            }

            // notyType 1 is a one-to-one chat and 2 a group (TP G). Only one-to-one chats carry
            // the sender as colleague_felix_id.
            int notyType = 1;

            if (conversationType != null && conversationType.equalsIgnoreCase("G")) {
                notyType = 2;
            } else {
                intent.putExtra("colleague_felix_id", sender);
            }

            // The fixed action, together with the clock-based request code below, keeps this
            // PendingIntent apart from the feed one, which uses dummy2.
            intent.setAction("dummy1");

            String projName = null;
            // For an uncached one-to-one chat, the name comes from the recent database.
            // isUserExistInDB is set false when a name was found and true when it was not.
            if (messageConver == null) {
                if (notyType == 1) {
                    try {
                        MUser usrObj = null;

                        usrObj = MARecentDatabase.Companion.getUserModel(context, sender);
                        if (usrObj != null && usrObj.name != null) {
                            String userName = usrObj.name;
                            if (userName != null) {

                                intent.putExtra("conv_name", userName);
                                intent.putExtra("isUserExistInDB", false);
                            }
                        } else {
                            intent.putExtra("isUserExistInDB", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // group conversation: resolve its name from the push, the caches or the database
                    try {
                        // CN wins when present. Otherwise the team cache, the recent database and
                        // the projects table are tried in turn until a non-empty name turns up. A
                        // conversation found in a cache is passed on as messageConver, while the
                        // table lookup gives projName. The table lookup needs a numeric convId,
                        // and its database is closed in finally.
                        if (remoteMsg.getData().containsKey("CN")) {
                            projName = remoteMsg.getData().get("CN");
                        }
                        if (projName == null) {
                            if (messageConver == null || messageConver.name.isEmpty()) {
                                messageConver = MATeamsCache.getProject(convId);
                            }
                            if (messageConver == null || messageConver.name.isEmpty()) {
                                messageConver = MARecentDatabase.Companion.getConversationModel(context, convId);
                            }
                            if (messageConver == null || messageConver.name.isEmpty()) {
                                SQLiteDatabase readableDatabase = new DBManager(this).getReadableDatabase();
                                try {
                                    projName = ProjectsTable.getProjectName(readableDatabase, Long.parseLong(convId));
                                } finally {
                                    readableDatabase.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The current time in milliseconds, narrowed to int, gives a request code that differs
            // between calls made in different milliseconds.
            int requestCode = (int) System.currentTimeMillis();

            PendingIntent pintent = MAMPendingIntent.getActivity(context, requestCode, intent, KUtility.INSTANCE.getPendingIntentFlag());

            // The sound follows colleague_sound or team_sound. An absent key gives null, a key
            // present but holding null gives NONE, and any stored value is used as it is.
            SharedPreferences prefs = SettingPreferencesUtility.INSTANCE.get(context);
            if (notyType == 1) {
                if (!prefs.contains("colleague_sound")) {
                    Cache.notifSoundPath = prefs.getString("colleague_sound", null);
                } else if (prefs.getString("colleague_sound", null) == null) { //if user have deselected any sound from settings , it should be NONE.
                    Cache.notifSoundPath = "NONE";
                } else {
                    Cache.notifSoundPath = prefs.getString("colleague_sound", null);
                }
            } else if (notyType == 2) {
                if (!prefs.contains("team_sound")) {
                    Cache.notifSoundPath = prefs.getString("team_sound", null);
                } else if (prefs.getString("team_sound", null) == null) { //if user have deselected any sound from settings , it should be NONE.
                    Cache.notifSoundPath = "NONE";
                } else {
                    Cache.notifSoundPath = prefs.getString("team_sound", null);
                }
            }

            // ST T switches to notyType 9 and configuration 3. This happens after the sound
            // choice, so T pushes keep their chat kind's sound, and isGroupConv below is false for
            // them even in groups.
            int notificationConfig = 1;
            if (type.equals("T")) {
                notyType = 9;
                notificationConfig = 3;
            }

            int actionId1 = -1;

            PendingIntent imActionPendingIntent1 = null, imActionPendingIntent2 = null;

            Intent markAsReadIntent = null;
            // From Android N on, mark-as-read is a broadcast to MessageReplyMarkAsReadReceiver;
            // earlier versions open CustomNotification as an activity. notifyId is convId parsed
            // as int, so an id that is not a valid int throws. The outer catch prints it, and no
            // notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                markAsReadIntent = new Intent(context, MessageReplyMarkAsReadReceiver.class);
                markAsReadIntent.putExtra("key_text_mark_as_read", "key_text_mark_as_read");
            } else {
                markAsReadIntent = new Intent(context, CustomNotification.class);
            }
            markAsReadIntent.putExtra("messageId", messageIdInString);
            markAsReadIntent.putExtra("senderId", sender);
            markAsReadIntent.putExtra("convId", convId);
            markAsReadIntent.putExtra("appId", "SampleApp");
            markAsReadIntent.putExtra("notifyId", Integer.parseInt(convId));
            markAsReadIntent.putExtra("isGroupConv", notyType == 2);
            markAsReadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // On N and later, the first action is left out for R pushes and for restricted users,
            // and the second is left out for T and R pushes. Both actions use replyId as the
            // request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!type.equals("R")) {
                    if (Utility.isRestrictedUser())
                        imActionPendingIntent1 = null;
                    else
                        imActionPendingIntent1 = MAMPendingIntent.getBroadcast(context, replyId, markAsReadIntent, KUtility.INSTANCE.getChatMessagePendingIntentFlag());
                }

                if (type.equals("T") || type.equals("R")) {
                    imActionPendingIntent2 = null;
                } else {
                    imActionPendingIntent2 = MAMPendingIntent.getBroadcast(context, replyId, markAsReadIntent, KUtility.INSTANCE.getChatMessagePendingIntentFlag());
                }
            } else {
                imActionPendingIntent1 = MAMPendingIntent.getActivity(context, replyId, markAsReadIntent, KUtility.INSTANCE.getPendingIntentFlag());
            }

            // VCC pushes build all the intents but show nothing.
            if (!type.equals("VCC")) {
                KUtility.INSTANCE.showChatNotification(context, imMsg, pintent, notyType, type, imActionPendingIntent1, messageConver, convId, actionId1, imActionPendingIntent2, projName, senderName, notificationConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a feed notification while the push service is not running.
     */
    public void showFeedNotificationServiceNotRunning(RemoteMessage remoteMsg, Context context) {
        // Built like the chat notification, but addPostNotificationIntent receives object_id and
        // object_type, and the intent carries the feed, event, note and sender ids.
        String messageIdInString = remoteMsg.getData().get("MI");
        String sender = remoteMsg.getData().get("UI");
        String imMsg = remoteMsg.getData().get("payload");
        imMsg = Utility.decodeTags(imMsg);
        String eventId = remoteMsg.getData().get("event_id");
        String feedbackId = remoteMsg.getData().get("NI");
        String objType = "" + remoteMsg.getData().get("object_type");
        String objId = remoteMsg.getData().get("object_id");
        String feedId = remoteMsg.getData().get("HI");

        String pushType = remoteMsg.getData().get("type");
        String type = "" + remoteMsg.getData().get("ST");

        String senderName = null;
        if (remoteMsg.getData().containsKey("SN")) {
            senderName = remoteMsg.getData().get("SN");
        }

        // A push with HI, event_id and NI together gets no notification, the same rule
        // handleMessage applies through isForeground.
        if (feedId != null && eventId != null && feedbackId != null) {
            return;
        }

        // Resets the shared sound path, so a value left by a chat notification does not carry over
        // to the feed notification.
        Cache.notifSoundPath = null;
        Intent intent = null;

        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(context);
        String domainLandingPage = preferences.getString("domain_landing_page", "D");
        if (domainLandingPage.equalsIgnoreCase("I")) {
            intent = UiHelper.createIntentWithBooleanExtra(context, CompanyInfoActivity.class, "from_side_navigation", true);
        } else if (domainLandingPage.equalsIgnoreCase("O")) {
            intent = UiHelper.createIntentWithBooleanExtra(context, DashboardWebView.class, "from_side_navigation", true);
            String dashboardURL = "https://" + Utility.getDomainUrl(context) + "/mobile/pages/dashboard";
            String url = Cache.shourtcutUrlMap.containsKey("HOME_URL") ? Cache.shourtcutUrlMap.get("HOME_URL") : (dashboardURL);
            intent.putExtra("url", url);
            intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
        } else if (domainLandingPage.equalsIgnoreCase("D")) {
            intent = new Intent(context, BaseFeedListActivity.class);
        } else {
            intent = Utility.getLandingPageIntent(context);
        }
        Utility.addPostNotificationIntent(objId, intent, objType);
        Cache.landingPageClassName = intent.getComponent().getClassName();

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("FROM_NOTIFICATION", true);
        if (pushType != null) {
            intent.putExtra("NOTIFICATION_TYPE", pushType);
        }
        intent.putExtra("feed_Id", feedId);
        if (eventId != null) {
            intent.putExtra("eventIDFromNotification", eventId);
        }
        if (feedbackId != null) {
            intent.putExtra("noteIDFromNotification", feedbackId);
        }
        intent.putExtra("from", sender);

        intent.setAction("dummy2");

        if (feedId != null){
            FeedsCache.getInstance().updateIsUpdatingFlag(feedId,FeedsCache.getInstance().isUpdating(feedId));
        }

        int requestCode = (int) System.currentTimeMillis();

        PendingIntent pintent = MAMPendingIntent.getActivity(context, requestCode, intent, KUtility.INSTANCE.getPendingIntentFlag());


        PendingIntent imActionPendingIntent = null;

        // A mark-as-read action is added only for feed pushes without ST; type is the text "null"
        // when ST is absent.
        if (feedId != null && type.equalsIgnoreCase("null")) {
            Intent markAsReadIntent = UiHelper.createIntentWithStringExtra(context, FeedMarkAsReadReceiver.class, "feed_Id", feedId);
            requestCode = (int) System.currentTimeMillis();
            imActionPendingIntent = MAMPendingIntent.getBroadcast(context, requestCode, markAsReadIntent, KUtility.INSTANCE.getChatMessagePendingIntentFlag());
        }

        // A blank payload shows nothing, while a null payload still reaches showNotification. The
        // text is decoded for arrow tags and then for tags once more before it is shown.
        if (imMsg != null && imMsg.trim().isEmpty()) {
            return;
        }
        KUtility.INSTANCE.showNotification(context, feedId, Utility.decodeTags(Utility.decodeArrowTags(imMsg)), pintent, imActionPendingIntent, senderName, type.equalsIgnoreCase("T") ? 3 : 2);
    }

    /**
     * Chat pushes (with CI) and feed pushes have separate builders. Only the feed path resets the
     * feed request timeout.
     */
    public void showNotificationServiceNotRunning(RemoteMessage remoteMsg, Context context) {
        String convId = remoteMsg.getData().get("CI");

        if (convId != null) {
            showChatNotificationServiceNotRunning(remoteMsg, context);
        } else {
            showFeedNotificationServiceNotRunning(remoteMsg, context);
            KUtility.INSTANCE.resetFeedRequestTimeOut(context);
        }
    }

    /**
     * The flag is set before the attempt, so a failure is printed and later pushes do not retry
     * it.
     */
    public void startService(Context context) {
        try {
            isServiceInitialised = true;
            context.startService(new Intent(context, PushService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showNotificationWithAction(EngageMMessage ms, String convid) {

    }

    /**
     * Opens the app's launch activity. setFlags replaces its flags with SINGLE_TOP and CLEAR_TASK,
     * and the clock-based request code keeps successive PendingIntents apart.
     */
    public PendingIntent getLauncherIntent(Context context) {
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        intent = MAMPackageManagement.getLaunchIntentForPackage(packageManager, packageName);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pintent = MAMPendingIntent.getActivity(context, requestCode, intent, KUtility.INSTANCE.getPendingIntentFlag());
        return pintent;
    }

    /**
     * Replays pendingRemoteMessage once PushService runs. The push is processed only if its id is
     * not yet in Cache.pushMsgIdTable, which it then joins, so a push already handled by
     * handleChatPush is not shown twice. pendingRemoteMessage is not cleared, so that table is
     * also what stops a second replay.
     */
    public void showChatNotification() {
        String msg = null;

        if (pendingRemoteMessage != null && pushContext != null) {
            String messageId = pendingRemoteMessage.getData().get("MI");
            if (pendingRemoteMessage.getData().containsKey("SN")) {
                msg = pendingRemoteMessage.getData().get("SN");
            }

            if ((messageId != null) && !Cache.pushMsgIdTable.containsKey(messageId)) {
                if (PushService.isRunning) {

                    EngageMMessage ms = createEngageMessage(pendingRemoteMessage, pushContext);
                    Cache.pushMsgIdTable.put(messageId, ms);
                    //notification related to delete message
                    if (ms.subType != 0 && (ms.subType == 19 || ms.subType == 18)) {
                        notifyFordeletePush(ms);
                    } else if (PushService.getPushService() != null) {// for other notification when service is running
                        PushService.getPushService().showChatNotif(ms, msg, 1);
                    }
                }
            }
        }
    }

    /**
     * The delete message reaches PushService's gotImListener only when the foreground activity is
     * an MAComposeScreen showing the same conversation. Any other screen gets nothing from here.
     */
    public void notifyFordeletePush(EngageMMessage ms) {
        if (ms.subType != 0 && (ms.subType == 19 || ms.subType == 18)) {
            if (ms.conv != null) {
                if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null && BaseActivity.getBaseInstance().get() instanceof MAComposeScreen) {
                    if (((MAComposeScreen) BaseActivity.getBaseInstance().get()).conv != null && ms.conv.id.equals(((MAComposeScreen) BaseActivity.getBaseInstance().get()).conv.id)) {
                        IGotIMPushCallback iGotImPushCallback = getServiceInstance().gotImListener;
                        if (iGotImPushCallback != null) {
                            iGotImPushCallback.gotIM(ms);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first colon, then trims, so "Alice: hello" gives
     * "hello". Without a colon, indexOf gives -1 and the whole text is kept. For groups, the text
     * from the last ">" onward is also cut: "Alice: hi >x" gives "hi ", with no second trim.
     */
    public String parseGCMMessage(String data, MConversation conv) {

        int index = 0;

        String trimmedmsg = data;
        index = trimmedmsg.indexOf(":");
        trimmedmsg = trimmedmsg.substring(index + 1).trim();
        if (conv.isGroup) {
            index = trimmedmsg.lastIndexOf(">");
            if (index != -1) {
                trimmedmsg = trimmedmsg.substring(0, index);
            }
        }

        return trimmedmsg;
    }

    /**
     * Returns the trimmed text before the first colon, or Unknown when there is no colon. For
     * example, "Alice : hi" gives "Alice".
     */
    public String parseGCMMessageForUserName(String data) {
        int index = data.indexOf(":");
        String userName;
        if (index != -1) {
            userName = data.substring(0, index);
        } else {
            userName = "Unknown";
        }
        userName.trim();

        return userName.trim();
    }


    @Override
    public void onServiceStart() {

    }

    @Override
    public void onServiceInitialized() {

    }

    /**
     * Called by PushService once this object has registered in onMessageReceived. It asks for
     * details of the last resolved sender, then replays the pending push.
     */
    @Override
    public void onServiceStartCompleted() {

        if (lastColleague != null) {
            Utility.sendColleagueDetailsRequest(lastColleague);
        }

        showChatNotification();
    }
}
