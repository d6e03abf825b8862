/*
 * Runs one background job on its own thread, chosen by taskType. The jobs are: rewriting the
 * reminder widget table from Cache.reminderArrayList, posting a CommunicationManager request and
 * passing the result map to its listener, deleting a chat's offline messages through
 * MAConversationCache, or, for any other type, saving a conversation's last animated message under
 * Cache.lock. The constructors fill taskType, target and value, whose meaning depends on the type,
 * and run() casts them back to what that branch expects. The communication job shares state with
 * its CommunicationManager: it stores the open connection on it and overwrites its url when the
 * server redirects.
 */
package app.worker;

import util.ContextHolder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.ConditionVariable;
import android.os.Process;

import androidx.media3.datasource.cache.SimpleCache;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Engage;
import com.ms.engage.communication.CommunicationManager;
import com.ms.engage.communication.RequestEncoder;
import com.ms.engage.communication.ResponseDecoder;
import com.ms.engage.reminderwidget.ReminderWidgetFetchJobIntentService;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAConversationTable;
import com.ms.engage.storage.ReminderWidgetTable;
import com.ms.engage.utils.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import ms.imfusion.communication.MHttpsConnection;
import ms.imfusion.model.MConversation;

public final class BackgroundTaskThread extends Thread {
    /**
     * Task codes passed to the constructors; run() switches on them, and any code without a case
     * of its own goes to the default conversation branch.
     */
    private static final int TYPE_REMINDER_WIDGET_SERVICE = 0;
    private static final int TYPE_RESET_WIDGET = 1;
    private static final int TYPE_INIT_CACHE = 2;
    private static final int TYPE_COMMUNICATION = 3;
    private static final int TYPE_REMOVE_OFFLINE_MESSAGES = 4;
    private static final int TYPE_REMOVE_OFFLINE_MESSAGES_FOR_ARRAY_LIST = 5;

    public final int taskType;
    public final Object target;
    public Object value;

    /**
     * value holds the chat id or conversation, target the message ids or context
     */
    public BackgroundTaskThread(Serializable value, Object target, int taskType) {
        // For type 4 run() casts target to String[] and for type 5 to ArrayList<String>, with
        // value cast to String in both; the default branch instead casts value to MConversation
        // and target to Context.
        this.taskType = taskType;
        this.value = value;
        this.target = target;
    }

    /**
     * reminder
     */
    public BackgroundTaskThread(Object reminderWidgetFetchJobIntentService, int taskType) {
        // For type 0 run() casts target to ReminderWidgetFetchJobIntentService and for type 1 to
        // ContextHolder; value stays null because neither branch reads it.
        this.taskType = taskType;
        this.target = reminderWidgetFetchJobIntentService;
        this.value = null;
    }

    public BackgroundTaskThread(SimpleCache simplecacheImpl, ConditionVariable conditionvariable) {
        super("ExoPlayer:SimpleCacheInit");
        this.taskType = TYPE_INIT_CACHE;
        target = simplecacheImpl;
        value = conditionvariable;
    }

    /**
     * CommunicationManager
     */
    public BackgroundTaskThread(CommunicationManager communicationmanager, CommunicationManager CommunicationManagerRef, Object paramObject) {
        super(CommunicationManagerRef);
        this.taskType = TYPE_COMMUNICATION;
        // paramObject is echoed to the listener as extraInfo, and for request type 276 it is cast
        // to String and sent as the JSON body.
        value = paramObject;
        this.target = communicationmanager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        SQLiteDatabase db = null;
        switch (taskType) {
            case TYPE_REMINDER_WIDGET_SERVICE:
                try {
                    // Any failure, including opening the database, is only printed; db stays null
                    // when opening fails, so finally closes only a database that was actually
                    // opened.
                    db = new DBManager(((ReminderWidgetFetchJobIntentService) target).contextReference.get()).getWritableDatabase();
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    // Delete-then-insert replaces the stored reminders with the in-memory list, so
                    // an empty Cache.reminderArrayList leaves the table empty.
                    ReminderWidgetTable.deleteReminderNotifications(db);
                    int size = Cache.reminderArrayList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            ReminderWidgetTable.addRecord(db, Cache.reminderArrayList.get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
                break;

            case TYPE_RESET_WIDGET:
                try {
                    // Same table rewrite as the service case, but the context comes from a
                    // ContextHolder instead of the service.
                    db = new DBManager(((ContextHolder) target).context).getWritableDatabase();
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    ReminderWidgetTable.deleteReminderNotifications(db);
                    int size = Cache.reminderArrayList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            ReminderWidgetTable.addRecord(db, Cache.reminderArrayList.get(i));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
                break;

            case TYPE_COMMUNICATION: {
                Object myObject = null;
                Object extraInfo = value;
                CommunicationManager commMgr = (CommunicationManager) target;

                try {
                    // The loop exists only to follow redirects: a 301 or 302 stores the Location
                    // header in commMgr.url and reconnects, while any other status goes on to read
                    // the body and reach the break.
                    do {
                        URL urlObj = new URL(commMgr.url);
                        StringBuffer stringbuffer;
                        String content;
                        // Both kinds of connection are stored on commMgr so the finally block can
                        // disconnect whichever one is open.
                        if (urlObj.getProtocol().equalsIgnoreCase("https")) {
                            commMgr.connection = MHttpsConnection.getConnection(commMgr.url);
                            commMgr.connection.setRequestMethod("POST");
                        } else {
                            commMgr.connection = (HttpURLConnection) urlObj.openConnection();
                            commMgr.connection.setRequestMethod("POST");
                        }
                        // request type 276 sends extraInfo as a JSON body without the session cookie
                        if (Engage.sessionId != null && Engage.sessionId.trim().length() > 0 && commMgr.requestType != 276) {
                            commMgr.connection.setRequestProperty("Cookie", "_felix_session_id=" + Engage.sessionId);
                        }
                        
                        commMgr.connection.setDoInput(true);

                        commMgr.connection.setDoOutput(true);
                        // Exceeding either 30-second limit raises SocketTimeoutException, which is
                        // reported as "Server is not reachable".
                        commMgr.connection.setConnectTimeout(30000);
                        commMgr.connection.setReadTimeout(30000);
                        byte[] body;
                        if (commMgr.requestType != 276) {
                            // Normal requests are built by RequestEncoder from requestType and
                            // params, then turned into bytes with the default charset.
                            body = RequestEncoder.getInstance().encode(commMgr.requestType, commMgr.params).getBytes();
                        } else {
                            body = ((String) extraInfo).getBytes();
                            commMgr.connection.setRequestProperty("Content-Type", "application/json");
                        }

                        OutputStream outstream = commMgr.connection.getOutputStream();
                        outstream.write(body);
                        outstream.flush();
                        outstream.close();

                        // For a status of 400 or above, HttpURLConnection.getInputStream throws an
                        // IOException, so such replies reach the IOException handler with "No data
                        // network available".
                        int statusCode = commMgr.connection.getResponseCode();
                        if ((statusCode == 301) || (statusCode == 302)) {
                            commMgr.url = commMgr.connection.getHeaderField("Location");
                            commMgr.connection.disconnect();
                            continue;
                        }

                        InputStream instream = commMgr.connection.getInputStream();
                        stringbuffer = new StringBuffer();
                        int i;
                        // The response is read as UTF-8 text, one char at a time, before being
                        // re-encoded below.
                        InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
                        while ((i = reader.read()) != -1) {
                            stringbuffer.append((char) i);
                        }
                        reader.close();
                        content = stringbuffer.toString();

                                HashMap map;
                                ResponseDecoder responsedecoder;
                                if (commMgr.requestType != 276) {
                                    // ResponseDecoder reads from a stream, so the text is turned
                                    // back into UTF-8 bytes; replies to type 276 are not decoded,
                                    // and the listener gets only the status keys.
                                    InputStream resp = new ByteArrayInputStream(content.getBytes("UTF-8"));
                                    responsedecoder = new ResponseDecoder();
                                    map = responsedecoder.decode(resp, 0);
                                } else {
                                    map = new HashMap();
                                }
                                // gotResponse holds SUCCESS here or an exception code set in a
                                // handler, which lets the listener tell the outcomes apart.
                                map.put("gotResponse", CommunicationManager.SUCCESS);
                                myObject = map;
                        break;
                    } while (true);
                } catch (SocketTimeoutException stex) {
                    // The handlers must keep this order: SocketTimeoutException and
                    // UnknownHostException are subclasses of IOException, so placing the
                    // IOException handler first would stop the code from compiling.
                    stex.printStackTrace();

                    myObject = new HashMap();
                    ((HashMap) myObject).put("errorMessage", "Server is not reachable");
                    ((HashMap) myObject).put("gotResponse", CommunicationManager.EXCEPTION);

                } catch (UnknownHostException unEx) {

                    unEx.printStackTrace();
                    // An unresolvable host gets its own UNKNOWNHOSTEXCEPTION code, so the listener
                    // can tell a mistyped domain apart from other network errors.
                    myObject = new HashMap();
                    ((HashMap) myObject).put("errorMessage", "Entered domain URL is incorrect. Please try again. If you are unsure what to enter here please read our login help section.");
                    ((HashMap) myObject).put("gotResponse", CommunicationManager.UNKNOWNHOSTEXCEPTION);

                } catch (IOException exp) {

                    exp.printStackTrace();
                    myObject = new HashMap();
                    ((HashMap) myObject).put("errorMessage", "No data network available");
                    ((HashMap) myObject).put("gotResponse", CommunicationManager.EXCEPTION);

                } catch (Throwable exp) {

                    exp.printStackTrace();
                    // Throwable catches everything else, including errors, so every path leaves
                    // myObject set to a map before finally runs.
                    myObject = new HashMap();
                    ((HashMap) myObject).put("errorMessage", "Network connection error");
                    ((HashMap) myObject).put("gotResponse", CommunicationManager.EXCEPTION);

                } finally {
                    // Every path reaches this block, so the map always gets requestType and
                    // extraInfo, and the listener, when set, is called exactly once per run,
                    // whether the request succeeded or failed.
                    if (commMgr.connection != null) {
                        commMgr.connection.disconnect();
                    }
                    ((HashMap) myObject).put("requestType", commMgr.requestType);
                    ((HashMap) myObject).put("extraInfo", extraInfo);

                    if (commMgr.listener != null) {
                        commMgr.listener.gotResponse((HashMap) myObject);
                    }
                }

                break;
            }

            case TYPE_REMOVE_OFFLINE_MESSAGES_FOR_ARRAY_LIST: {
                MAConversationCache instance = MAConversationCache.getInstance();
                // The list is copied to an array so both offline-message types end in the same
                // cleanMessageFromDB(chatId, ids) call.
                ArrayList<String> mergeIDArrayList = (ArrayList<String>) target;
                String[] mergeIDs = mergeIDArrayList.toArray(new String[mergeIDArrayList.size()]);
                instance.cleanMessageFromDB((String) value, mergeIDs);
                break;
            }

            case TYPE_REMOVE_OFFLINE_MESSAGES: {
                // value is the chat id and target the message ids, already a String[], so they are
                // passed straight through.
                MAConversationCache.getInstance().cleanMessageFromDB((String) value, (String[]) target);
                break;
            }

            default: {
                // Raises this thread to urgent display priority and holds Cache.lock for the whole
                // update, so other code synchronising on that lock waits until the database is
                // closed; a conversation whose id is null is skipped.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                synchronized (Cache.lock) {
                    if (((MConversation) value).id != null) {
                        try {
                            final String lastAnimatedConv = ((MConversation) value).lastAnimatedMsgId;

                            // The application context opens the database, which
                            // MAConversationTable updates with the conversation's last animated
                            // value; finally closes it even when the update throws.
                            db = new DBManager(((Context) target).getApplicationContext()).getWritableDatabase();
                            MAConversationTable.updateLastAnimatedValue(db, (MConversation) value);
                            Utility.getLastAnimatedMessageIDForConv((MConversation) value, (Context) target);
                            Utility.getLastAnimatedMessageIDForConv((MConversation) value, (Context) target);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                }
            }
            break;
        }
    }

}
