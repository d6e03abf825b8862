package com.ms.engage.communication;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.app.MAMService;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IGotColleagueDetailsNotifier;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IGotTaskListener;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;
import com.ms.engage.callback.IPushListener;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.IRefreshListener;
import com.ms.engage.callback.IServiceStartedCallback;
import com.ms.engage.callback.ISocketStateChanged;
import com.ms.engage.handler.INetworkStateChangeNotifier;
import com.ms.engage.handler.PushHandler;
import com.ms.engage.handler.PushQHandler;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.ChatRenderModel;
import com.ms.engage.model.Transaction;
import com.ms.engage.processor.EngageHeartbeatProcessor;
import com.ms.engage.processor.MessageAckPollProcessor;
import com.ms.engage.processor.MessageAckProcessor;
import com.ms.engage.processor.PushQProcessor;
import com.ms.engage.processor.TypingTimeoutProcessor;
import com.ms.engage.reminderwidget.FeedMarkAsReadReceiver;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.tasks.RefreshInboxTask;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.ServiceUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NotificationToast;

import java.util.Objects;

import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;
import ms.imfusion.model.MUser;

/**
 * Background service that keeps the push socket and shows notifications for incoming pushes.
 */
public class PushService extends MAMService implements IPushListener, ICacheModifiedListener {
	
    /**
     * Action set on the start intent that scheduleReconnect arms; onMAMStartCommand compares the
     * incoming action with it to choose the reconnect path.
     */
    public static final String ACTION_RECONNECT = "com.ms.pulse.RECONNECT";

    /**
     * Assigned in onCreate. getPushService copes with a null reference, but the other methods here
     * call _instance.get() and use the result directly, so they need onCreate to have run.
     */
    protected static SoftReference<PushService> _instance;
    /**
     * Copied from the deviceReboot extra of a non-reconnect start intent and mirrored into
     * preferences; onMAMStartCommand sets it back to false before returning, so it holds only
     * during one start.
     */
    public boolean deviceReboot;
 
    /**
     * Static, so it describes the process rather than one instance: set true at the top of every
     * onMAMStartCommand and false in onDestroy, both through setRunning.
     */
    public static boolean isRunning;
    /**
     * Works as a pair with timer: startBackgroundJob creates both and stopBackgroundJob cancels
     * and nulls both. While either one is non-null, startBackgroundJob schedules nothing new.
     */
    public RefreshInboxTask refreshInboxTask;
    
    public Timer timer;
    public IGotIMPushCallback gotImListener;
    /**
     * Built by initializeProcessors and passed both to PushQHandler.init and to the PushListener
     * created by the five-argument and one-argument startPushListener overloads.
     */
    public PushQProcessor pushQProcessor;

    protected String errString = "";
    
    /**
     * Last URL passed to a startPushListener overload. reconnectPushListener is called with it
     * from onMAMStartCommand and from onNetworkStateChanged. Being static, it outlives a destroyed
     * instance within the same process.
     */
    protected static String pushUrl;
    
    /**
     * Single-slot listener: registerPushNotifier replaces the holder, and each step that would
     * notify it does nothing while it is null.
     */
    public IPushNotifier pushNotfyListener;
    public IGotTaskListener gotAdTaskListener;
    /**
     * Static, so one processor exists per process. startMessageStatusChecking creates it only when
     * absent, and stopMessageStatusChecking stops it and clears it.
     */
    public static MessageAckProcessor msgProcessor;
    public  INetworkStateChangeNotifier networkNotifier;
    public MessageAckPollProcessor messageAckPollProcessor;
    public IRefreshListener refreshListener;
    public IGotColleagueDetailsNotifier colleagueDataNotfyListener;
    /**
     * Static callback, fired near the end of each non-reconnect onMAMStartCommand;
     * unregisterServiceStateCallback clears it.
     */
    public static IServiceStartedCallback serviceStartedCallback;
    /**
     * Set in the constructor without being started; startDBThread replaces it with a new Thread
     * that it starts.
     */
    public Thread dbThread;
    public TypingTimeoutProcessor typingTimeoutProcessor;
    /**
     * Drives typingTimeoutProcessor. startTypingTimeoutProcessor cancels the old timer before
     * making a new one, and onDestroy cancels it.
     */
    private Timer typingTimer;

    /**
     * Returns null before onCreate has stored the reference, and also once the soft referent has
     * been cleared.
     */
    public static PushService getPushService(){
        if(_instance==null)
            return null;
        else
            return _instance.get();
    }

    /**
     * Only builds objects: dbThread is assigned but not started, and the second listener object,
     * made with argument 0, is not stored.
     */
    public PushService() {
    	dbThread = new SessionDetailsClickListener(this);
    	new FragmentLaunchClickListener(this, 0);
    }
    /**
     * Holds one callback at a time; a later registration replaces the earlier one.
     */
    public static void registerServiceStateCallback(IServiceStartedCallback listener){
        serviceStartedCallback = listener;
    }

    /**
     *
     * Marks whether the service is running.
     */
    public static void setRunning(boolean running) {
		isRunning = running;
	}
	
	public static void unregisterServiceStateCallback() {
		serviceStartedCallback = null;
	}

    /**
     * Chooses the reconnect path by app type. Type 6 clears the HTTP fallback flag and subscribes
     * over HTTP. Any other type goes through the one-argument startPushListener, which acts only
     * when a network is available. Afterwards the last known presence is stored again, and it
     * defaults to Online when nothing is saved, unlike the Offline default read in
     * onMAMStartCommand and onNetworkStateChanged.
     */
    public final void reconnectPushListener(String pushUrl){
        if (EngageApp.getAppType() == 6) {
            Cache.isHTTPFallback = false;
            Utility.handleSuscribeOverHTTP();
        } else {
            startPushListener(pushUrl);
        }
        SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(_instance.get());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        String presenceStatus = mPrefs.getString("last_known_presence_status", "Online");
        Cache cache = Cache.getInstance();
        cache.storeMyLastKnownPresence(prefsEditor,presenceStatus);
        // commit writes synchronously, so the presence is persisted before this method returns.
        prefsEditor.commit();
    }
    /**
     * Handles a completed transaction and returns its response object unchanged. It first deals
     * with error replies (device-disable and wipe codes, then failed logins of request types 1 and
     * 251). It then routes non-empty responses by request type, and last tells the refresh
     * listener about successful logins. The request-type checks form one else-if chain, so a
     * response whose data holds a Service_Down key skips every request-type branch, whatever that
     * value is.
     */
    @Override
    public MResponse cacheModified(MTransaction _mTxn) {
    	Objects.toString(_mTxn);
       
    	
        MResponse _internalTxnResponse = _mTxn.mResponse;

        HashMap response=_internalTxnResponse.response;
        int reqId = _mTxn.requestType;
        StringBuilder errorCdBuilder = new StringBuilder("");
        // errorCd is the value UiHelper.appendMapValue returns for the CO key of the response. It
        // is checked only when errorString itself matched neither device code.
        String errorCd = UiHelper.appendMapValue(_mTxn.mResponse.response,"CO",errorCdBuilder);

        if(_internalTxnResponse.isError) {
            if(_internalTxnResponse.errorString.equals("DEVICE_DISABLED")) {
            	// Each call on the foreground activity sits in try/catch, so a null or cleared
            	// BaseActivity.baseIntsance ends that step with a printed stack trace instead of
            	// throwing out of cacheModified.
            	try {
            		BaseActivity.baseIntsance.get().logoutOnDeviceDisabled();
        		}
        		catch (Exception e) { 
        			e.printStackTrace();
        		}
            }else if(_internalTxnResponse.errorString.equals("WIPEOUT_DEVICE")) {
            	try {
            		BaseActivity.baseIntsance.get().clearDataOnDeviceWipeOutPending(); 
        		}
        		catch (Exception e) { 
        			e.printStackTrace();
        		}
            }else if (errorCd.equals("DEVICE_DISABLED") || errorCd.equals("WIPEOUT_DEVICE")){
            	try {
            		BaseActivity.baseIntsance.get().showLoginScreenUI();
        		}
        		catch (Exception e) { 
        			e.printStackTrace();
        		}
            }
            // For request types 1 and 251, any error runs this block in addition to a device-code
            // branch above: it shows a non-blank error message, logs out through
            // Utility.logoutOnDeviceDisabledForService and asks for the login screen.
            if (reqId == 1 || reqId == 251) {
                if(_internalTxnResponse.errorString!=null && _internalTxnResponse.errorString.trim().length()>0){
                    // The reply comes on a request thread, so the message is shown from the main
                    // thread's looper.
                    new Handler(Looper.getMainLooper()).post(new ErrorMessageRunnable(_internalTxnResponse.errorString));
                }
                Utility.logoutOnDeviceDisabledForService(_instance.get(), PushService.this.getIHttpTransactionListener(), "");
                showLoginUI();
            }
        }

        // This branch depends only on the response body, not on isError, so an error reply that
        // has a body can reach the routing below as well.
        if(response!=null && response.size()>0) {

            if(response.get("data")!=null && ((HashMap)response.get("data")).containsKey("Service_Down")){
                // The Service_Down value is cast to String. A value of 15 sends a message with
                // what 2, arg1 15 and arg2 15 to the foreground activity's handler; with no
                // activity in the foreground, nothing is sent.
                if(((String)((HashMap)response.get("data")).get("Service_Down")).equals("15")){
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                        Message msg = BaseActivity.baseIntsance.get().mHandler.obtainMessage(2,15,15);
                        BaseActivity.baseIntsance.get().mHandler.sendMessage(msg);
                    }
                }
            }
            else if (reqId == 14){
                PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("last_logged_in", true);
            }
            else if (reqId == 24){
                PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("last_logged_in", true);
            }
            else if (reqId == 31 || reqId == 142 ){
                // nothing to do for these request types
            }else if(_mTxn.requestType == 107){
            	// gotAdTaskListener is told only when data holds a non-null task entry, and the
            	// entry itself is not passed on.
            	HashMap<String, Object> dataMap = (HashMap<String, Object>)_mTxn.mResponse.response.get("data");
        		if(dataMap != null && dataMap.containsKey("task")){
        			Object feeds = dataMap.get("task");
        			
        			if(feeds != null){
        				if(gotAdTaskListener != null){
        					gotAdTaskListener.gotTask();
        				}
        			}
        		}
            }else if(reqId == 51){
            	this.handleColleaguesPresence(_mTxn);
            }
            else if(reqId == 111){
            	Objects.toString(_instance.get());
            	// Merges the returned colleague details into the cache;
            	// handleColleagueOfficeCardResponse does the work.
            	this.handleColleagueOfficeCardResponse(_mTxn);
            }else if(_mTxn.requestType == 121){
            	// With non-null data, the colleague-details listener is notified. The
            	// conversation-details listener then receives the id of the MConversation stored
            	// under conv in the transaction's extraInfo, when that listener and that
            	// conversation both exist.
            	HashMap<String, Object> dataMap = (HashMap<String, Object>)_mTxn.mResponse.response.get("data");
            	if(dataMap != null){
            		if(PushService.this.colleagueDataNotfyListener != null){
            			PushService.this.colleagueDataNotfyListener.gotColleagueDetails();
            		}
            		
            		if(Cache.gotConvDetailsListener != null){
            			@SuppressWarnings("unchecked")
            			HashMap<String, Object> eInfo = (HashMap<String, Object>)_mTxn.extraInfo;
            			if(eInfo.containsKey("conv")){
            				MConversation conv =  (MConversation)eInfo.get("conv");
            				if(conv != null)
            					Cache.gotConvDetailsListener.gotConversationDetails(conv.id);
            			}
            		}
            	}
            	
            }
    		
        }
        // Request types 1, 2 and 251 report a successful login to the refresh listener; a login (1
        // or 251) that carried an error above does not, as it signed the user out.
        if(reqId == 2 || ((reqId == 1 || reqId == 251) && !_internalTxnResponse.isError)){
        	if(refreshListener != null)
        		refreshListener.loggedInSuccessfully();
        }
        
        return _internalTxnResponse;
    }
    
    
    /**
     * Hands the soft reference itself, not the service, to the heartbeat processor singleton.
     */
    public EngageHeartbeatProcessor getHeartbeatProcessor(){
    	return EngageHeartbeatProcessor.getInstance(_instance);
    	
    }
    
    /**
     * Queues a reaction for the given message.
     */
    public void sendReactionM(String[] params, EngageMMessage msg)
    {
    	// Every queued send here builds a Transaction with id -1, three empty strings, its own
    	// request type and the caller's params and message, and passes it to PushQHandler, which
    	// initializeProcessors set up with pushQProcessor. This one uses request type 688.
    	PushQHandler.add(new Transaction(-1, "", "", "", 688, params, _instance.get(), msg));
    }

    /**
     * Send key to notify Colleague that user is typing
     */
    public void sendTypingStatus(String[] params, EngageMMessage msg)
    {
        // Same shape as sendReactionM, with request type 264.
        PushQHandler.add(new Transaction(-1, "", "", "", 264, params, _instance.get(), msg));
    }

    /**
     * Send key to notify Colleague that user is typing
     */
    public void sendTypingText(String[] params, EngageMMessage msg)
    {
        // Request type 274; otherwise the same as sendTypingStatus.
        PushQHandler.add(new Transaction(-1, "", "", "", 274, params, _instance.get(), msg));
    }

    public boolean checkSocketAndConnect(IRefreshListener refreshListener) {
        // Stores the listener even when a socket already exists, so the latest caller receives
        // later refresh callbacks.
        this.refreshListener=refreshListener;
        Objects.toString(PushListener.getInstance());
        // Returns true on both paths. The five-argument startPushListener used below takes its
        // connection details from the static Engage fields and goes ahead whether or not a network
        // is available.
        if(PushListener.getInstance() != null){
            return true;
        }else
        {
            startPushListener(Engage.pushUrl,Engage.pushPort,Engage.myFullName,Engage.sessionId,Engage.felixId);
            return true;
        }

   }


    public void cleanupPush()
    {
        // Starts a ContactSyncThread with code 4 and returns without waiting. stopPushListener and
        // stopNotificationListener use codes 2 and 3 of the same class.
        ContactSyncThread cleanupThread = new ContactSyncThread(4);
        cleanupThread.start();
    }
    
    public void handleColleagueOfficeCardResponse(MTransaction _mTxn){
    	// Own presence, defaulting to Offline, is passed to mergeColleagueModel together with the
    	// response data.
    	String self_presence = PulsePreferencesUtility.INSTANCE.get(_instance.get())
                .getString("self_presence", "Offline");

    	HashMap<String, Object> dataMap = (HashMap<String, Object>)_mTxn.mResponse.response.get("data");
    	if(dataMap != null){
    		@SuppressWarnings("unchecked")
			HashMap<String,Object> extraInfo = (HashMap<String, Object>)_mTxn.extraInfo;
    		// The id comes from string concatenation, so felixId 42 becomes the key 42, and a
    		// missing felixId entry is looked up as the text null.
    		String felixID = ""+extraInfo.get("felixId");
    		EngageUser colleagueModel = MAColleaguesCache.getInstance().getColleague(felixID);
    		if(colleagueModel != null){
    			colleagueModel.toString();
    			
    			// mergeColleagueModel returns the model to keep. Its name is copied onto the
    			// cached conversation so the two agree.
    			colleagueModel =  MAColleaguesCache.getInstance().mergeColleagueModel(dataMap, self_presence, colleagueModel,this.getApplicationContext());
    			
    			if(colleagueModel.conversationId != null){
    				MConversation convModel = Cache.getConversation(colleagueModel.conversationId);
    				if(convModel != null){
    					convModel.name = colleagueModel.name;
    				}
    			}
    			

                // The listener fires only when the colleague was already in MAColleaguesCache; a
                // response for any other colleague changes nothing and tells no one.
                if(this.colleagueDataNotfyListener != null){
                    this.colleagueDataNotfyListener.gotColleagueDetails();
                }
    		}
    	}
    }

    /**
     * Replaces any earlier listener. unRegisterGotColleagueDataNotifier clears it only when the
     * same listener asks.
     */
    public void registerGotColleagueDataNotifier(IGotColleagueDetailsNotifier listener){
        this.colleagueDataNotfyListener = listener;
    }



    /**
     * Replaces the thread made in the constructor with a newly started Thread. recoverAfterCrash
     * and the Offline reboot path of onMAMStartCommand call it.
     */
    public void startDBThread()
    {
        dbThread = new Thread();
        dbThread.start();
    }
    
    public void setUrls() {
        Utility.setURLs();
    }
    /**
     * Each call builds a fresh PushQProcessor, runs the TransactionQManager and ServiceUtility
     * init again with the application context, and restarts the typing timer. onMAMStartCommand
     * calls it on every non-reconnect start, and on a reconnect start only while pushQProcessor is
     * still null.
     */
    public void initializeProcessors() {
        pushQProcessor = new PushQProcessor(getApplicationContext());
        PushQHandler.init(pushQProcessor);

        TransactionQManager txnQManager = TransactionQManager.getInstance();
        txnQManager.init(getApplicationContext());

        ServiceUtility utility = ServiceUtility.getInstance();
        utility.init(getApplicationContext());

        startTypingTimeoutProcessor();

    }
    /**
     * Returns the static handler kept in Cache, not an object owned by this service.
     */
    public IHttpTransactionListener getIHttpTransactionListener()
    {
        return Cache.responseHandler;
    }
    public void loadCredentials(SharedPreferences prefs, Context ctx) {
        Utility.hasFingerPrintHardwareSupport(ctx);
        Utility.loadCredentials(prefs,ctx);
        // Copies the isBottomNavigation resource into BaseActivity's static flag. Because onCreate
        // calls this method, the flag is set as soon as the service exists.
        BaseActivity.isBottomNavigationOn = getResources().getBoolean(R.bool.isBottomNavigation);
    }

    /**
     * Called from onMAMStartCommand when last_logged_in is false and the app is minimized; its
     * body is empty in this class.
     */
    public void setAlarm(){

    }

    /**
     * Called by onNetworkStateChanged after its disconnect checks; its body is empty in this
     * class.
     */
    public void cleanUpCacheIfRequired() {
       
    }

    public void callSetpasscodescreen() {
      
    }

    /**
     * Reached from cacheModified for request type 51; its body is empty in this class.
     */
    public void handleColleaguesPresence(MTransaction _mTxn) {

    }

    /**
     * The instance is stored before anything else, because loadCredentials receives it through
     * _instance.get(). Credentials are then loaded from the preferences that
     * PulsePreferencesUtility returns.
     */
    @Override
    public void onCreate()  {
        super.onCreate();
        _instance = new SoftReference<>(this);

        Utility.getTag(_instance.get(),"PushService", "PS");

        SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(PushService.this);
        loadCredentials(preferences, _instance.get());
    }

    /**
     * Marks the service as not running, clears the transactions queued in TransactionQManager, and
     * cancels the typing processor and its timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        setRunning(false); // This will set the ACTION RUNNING BOOLEAN as FALSE
        TransactionQManager txnQManager = TransactionQManager.getInstance();
        txnQManager.clearAllTransactions();

        if (typingTimeoutProcessor != null){
            typingTimeoutProcessor.cancel();
        }
        if (typingTimer != null) {
            typingTimer.cancel();
        }
    }

    public void recoverAfterCrash() {
        startDBThread();
    }


    /**
     * Returns null, so a bind gets no interface. Callers reach the service through getPushService
     * or through start intents.
     */
    @Override
    public IBinder onMAMBind(Intent intent) {
        intent.getBooleanExtra("deviceReboot",false);
        return null;
    }


    @Override
    public void onMAMStart(Intent intent, int startId) {
        super.onMAMStart(intent, startId);
    }

    /**
     * Runs for every start command and returns START_STICKY, so after its process is killed
     * Android recreates the service and calls this again, with a null intent when no start is
     * pending. Non-reconnect starts initialize everything, store and later clear the reboot flag,
     * decide on C2DM registration, the background job and the db thread, fire
     * serviceStartedCallback, cache placeholder images and may call setAlarm.
     */
    @Override
    public int onMAMStartCommand(Intent intent, int flags, int startId) {
        setRunning(true); // This will set the ACTION RUNNING BOOLEAN as true
        Objects.toString(intent);
        // onStart is true only when Android set START_FLAG_REDELIVERY on this call; the branches
        // below then skip crash recovery and the background job.
        final boolean onStart = (flags & START_FLAG_REDELIVERY) != 0;

        HttpResponseHandler responseHandler = Cache.responseHandler;
        Cache.getInstance();
        // Runs before either start path, so the TransactionQManager executor is started on
        // reconnect starts as well.
        startThreadExecutor();
        // A reconnect intent (from the alarm set in scheduleReconnect) only reconnects the socket.
        // It skips the start callback, and URL setup and processor initialisation unless this
        // service has not run them (the alarm started it anew, after its process was killed).
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_RECONNECT)) 
        {
            // A null pushQProcessor is the test used to tell whether this instance has been
            // initialized.
            if (pushQProcessor == null) {
                setUrls();
                initializeProcessors();
            }
            // pushUrl here is the static value saved by the last startPushListener call. It is
            // null if no listener was started since the process began, and then no socket starts.
            reconnectPushListener(pushUrl);
        }
        else
        {
            setUrls();
            initializeProcessors();
            // Missing values default to not minimized, presence Offline and first-time login. With
            // those defaults no C2DM registration or background job starts.
            SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(_instance.get());
            boolean minimized = prefs.getBoolean("isMinimized", false);
            String last_known_status = prefs.getString("last_known_presence_status", "Offline");
            if (last_known_status == null) {
                last_known_status = "Offline";
            }
            boolean firstTimeLogin = prefs.getBoolean("last_logged_in", true);
            if (intent != null)
            {
                // The extra is written to preferences here and cleared again below, after the
                // start callback has run.
                deviceReboot = intent.getBooleanExtra("deviceReboot", false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("deviceReboot", deviceReboot);
                editor.commit();

                // Reboot path for a user past first login: with presence other than Offline, C2DM
                // registration and the background job run only when the app was minimized; with
                // presence Offline, the db thread starts instead.
                if (deviceReboot && !firstTimeLogin) {
                	if (!last_known_status.equals("Offline")) {
                		if (minimized) {
                			Utility.registerC2DM(this.getApplicationContext());
                            startBackgroundJob();
                        }
                	}
                	else
                		startDBThread();
                } else if (!deviceReboot) {
                    // Worked case: a plain start with no reboot extra and flags 0 gives onStart
                    // false, so recoverAfterCrash runs. A user past first login whose presence is
                    // Online and who left the app minimized also gets C2DM registration and the
                    // background job.
                    if (!onStart && !firstTimeLogin && !last_known_status.equals("Offline") && minimized) {
                        Utility.registerC2DM(this.getApplicationContext());
                        startBackgroundJob();
                    }
                    if (!onStart) 
                        recoverAfterCrash();
                }
            }
            else
            {
                // A null intent makes the same decisions as the non-reboot path, but the stored
                // deviceReboot value is left alone until the reset below.
                if (!onStart) 
                {
                    if (!firstTimeLogin && !last_known_status.equals("Offline") && minimized) {
                        Utility.registerC2DM(this.getApplicationContext());
                        startBackgroundJob();
                    }
                    recoverAfterCrash();
                }
            }
            // The base-class start runs only after the local decisions above.
            super.onMAMStartCommand(intent, flags, startId);
            if(PushService.serviceStartedCallback != null){
                PushService.serviceStartedCallback.onServiceStartCompleted();
            }

            SharedPreferences.Editor prefsEditor = prefs.edit();
            // Clearing the flag in memory and in preferences limits the reboot handling to this
            // one start.
            deviceReboot = false;
            prefsEditor.putBoolean("deviceReboot", deviceReboot);
            prefsEditor.commit();

            // Attachment and system image placeholders are cached again on every non-reconnect
            // start.
            Cache.cacheAttachementPlaceHolder(_instance.get());
            Cache.cacheSystemImagePlaceHolder(_instance.get());
            // The non-short-circuit & evaluates both booleans and gives the same result as &&
            // here.
            if (firstTimeLogin == false & minimized)
            {
                setAlarm();
            }

        }
        return START_STICKY;
    }


    /**
     * Replaces the chat listener used by showChatNotif. gotRawIM reads the value in effect at each
     * call.
     */
    public void setGotIMListener(IGotIMPushCallback imListener) {
        Objects.toString(imListener);
        this.gotImListener=imListener;
        Objects.toString(gotImListener);

    }


    /**
     * Acts only for a user past first login. When presence is not Offline, a connected network
     * with no background job reconnects the socket. Otherwise, if Utility.isNetworkAvailable
     * reports no network, the socket is stopped and the HTTP fallback flag is cleared. Separately,
     * the network notifier hears connect or disconnect whenever activeNetwork is non-null.
     */
    public void onNetworkStateChanged(NetworkInfo activeNetwork){
        Objects.toString(activeNetwork);
        SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(_instance.get());
        String last_known_status = mPrefs.getString("last_known_presence_status", "Offline");
        mPrefs.getBoolean("isMinimized", false);
        boolean bgJobScheduled = mPrefs.getBoolean("isBGJobTriggered", false);
        boolean firstTimeLogin = mPrefs.getBoolean("last_logged_in", true);

        if (firstTimeLogin == false && last_known_status.equals("Offline") == false)
        {
            if (activeNetwork != null)
            {
            	// Worked case: presence Online, a connected network and isBGJobTriggered true skip
            	// the reconnect and fall into the else branch, where an available network means
            	// only cleanUpCacheIfRequired runs.
            	if (activeNetwork.isConnected() && !bgJobScheduled) 
            	{
            		reconnectPushListener(pushUrl);
            	}
            	else
            	{
            		if(!Utility.isNetworkAvailable(getApplicationContext()))
            		{
            			// The conversation cache is marked stale before the socket is stopped.
            			setConvCacheStale(true);

                		stopPushListener();
                		Cache.isHTTPFallback = false;
                	
                		String model = android.os.Build.MODEL;
        				// For the two device models named here, isReconnect is also saved as true.
        				if (model.equalsIgnoreCase("MB865") || model.equalsIgnoreCase("Galaxy Nexus"))
        				{
        					SharedPreferences.Editor editor = mPrefs.edit();
        					editor.putBoolean("isReconnect", true);
        					editor.commit();
        				}
            		}
            		cleanUpCacheIfRequired();
            	}
            }
            else
            {
            	// A null activeNetwork gets the same teardown as a disconnected one, except that
            	// setConvCacheStale is not called.
            	if (!Utility.isNetworkAvailable(getApplicationContext())) 
            	{
            		stopPushListener();
            	
            		Cache.isHTTPFallback = false;
            		
            		String model = android.os.Build.MODEL;
        			if (model.equalsIgnoreCase("MB865") || model.equalsIgnoreCase("Galaxy Nexus"))
        			{
        				SharedPreferences.Editor editor = mPrefs.edit();
        				editor.putBoolean("isReconnect", true);
        				editor.commit();
        			}
            	}
            	cleanUpCacheIfRequired();
            }
        }

        // Runs whatever the presence is, so a user whose presence is Offline still reaches the
        // network notifier. A null activeNetwork or a first-time login does not.
        if (!firstTimeLogin && activeNetwork != null)
        {

        	if(activeNetwork.isConnected())
        	{
        		Objects.toString(networkNotifier);
        		if (networkNotifier != null)
        			networkNotifier.onNetworkConnected();
        	}else
        	{
        		Objects.toString(networkNotifier);
        		PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("self_presence", "Offline").equals("Offline");
        		
        		if (networkNotifier != null)
        			networkNotifier.onNetworkDisconnected();
        	}

        }


    }

    /**
     * Called with true when the network is lost; its body is empty in this class.
     */
    public void setConvCacheStale(boolean b) {
        
    }


    /**
     * Hands each push map to the PushHandler singleton together with the current refresh and push
     * listeners, either of which may be null.
     */
    @Override
    public void gotPush(HashMap data) {
        Objects.toString(data);
        PushHandler handler=PushHandler.getInstance();
        handler.gotPush(data, getApplicationContext(), refreshListener,pushNotfyListener);

    }

    /**
     * Wraps the raw message in a ChatRenderModel with id -1 and the gotImListener in effect right
     * now, then queues it on TransactionQManager. A listener set later does not change a model
     * already queued.
     */
    @Override
    public void gotRawIM(String message) {
       
        TransactionQManager.getInstance().addChatRenderToQueue(new ChatRenderModel("-1",message,gotImListener));
    }
    
    
    

    /**
     *
     * Show logout dialog if device disabled from mobile site by any other user
     */
    public void showLoginUI(){
    	// Any exception, including a missing foreground activity, is printed and swallowed.
    	try {
    		BaseActivity.baseIntsance.get().showLoginScreenUI();
		}
		catch (Exception e) { 
			e.printStackTrace();
		}
    }
    
    /**
     * Passes the transaction's response map to the push notifier, or does nothing when none is
     * registered.
     */
    @Override
	public void gotPush(Transaction txn) {
    	if (pushNotfyListener != null){
    		pushNotfyListener.gotPush(txn.mResponse.response);
    	}
	}
    
    
    
    public void sendIM(String[] params, EngageMMessage msg)
	{
    	// Request type 12 through the queue. The overload below instead sends directly on the
    	// socket.
    	PushQHandler.add(new Transaction(-1, "", "","",12, params, _instance.get(), msg));
	}

    /**
     * Sends straight through PushListener and returns its result; null input returns false. With
     * no listener it returns false, and for request type 12 it first puts IM_ACK 1 into the
     * transaction's response map, so that map must exist.
     */
    public boolean sendIM(Transaction tx)
	{
    	Objects.toString(tx);
    	if(tx==null) return false;
        PushListener pl=PushListener.getInstance();
        if(pl != null)
        {
        	 return	pl.sendRequest(tx);
		}
		else
		{
            if (tx.requestType == 12)
            {
            	tx.mResponse.response.put("IM_ACK", 1);
            }
        }
        return false;
    }
    
    /**
     * Stores the listener, asks Utility for the device id and device token, and starts a
     * FragmentLaunchClickListener thread with code 1. It always returns true and does not wait for
     * that thread.
     */
    public boolean subPush(IRefreshListener refreshListener) {
    	this.refreshListener = refreshListener;
    	
    	Objects.toString(PushListener.getInstance());

        Utility.getDeviceId(getPushService());

    	Utility.getDeviceToken(getPushService());

        new FragmentLaunchClickListener(this,1).start();
        return true;
   }
    
    public void sendAck(String[] params) {
    	// Request type 66, with no message attached.
    	PushQHandler.add(new Transaction(-1, "", "", "", 66, params, _instance.get(), null));
	}

    public void sendCustomStatus(String[] params) {
        // Request type 214, with no message attached.
        PushQHandler.add(new Transaction(-1, "", "", "", 214, params, _instance.get(), null));
    }

    /**
     * False when no socket listener exists; otherwise the listener's own result.
     */
    public boolean updatePresenceStatus(String[] params) {
        return PushListener.getInstance() != null ? PushListener.getInstance().updatePresence(params) : false;
    }

    /**
     * Arms a repeating wake-up alarm that restarts this service with ACTION_RECONNECT and stores
     * 120000 as retry_interval.
     */
    public void scheduleReconnect(long lastAttemptTime) {
        SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(_instance.get());
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        mPrefs.getLong("retry_interval", 120000L);
        long now = System.currentTimeMillis();
        long retryInterval;
        // Both branches give 120000 ms, since min(480000, 120000) is 120000. With now = 1000000
        // the first alarm is due at 1120000 and then every 120000 ms, whatever lastAttemptTime
        // was.
        if (now - lastAttemptTime < 120000L) {
            retryInterval = Math.min(480000L, 120000L);
        } else {
            retryInterval = 120000L;
        }
        prefsEditor.putLong("retry_interval", 120000L).commit();
        prefsEditor.commit();
        Intent reconnectIntent = new Intent();
        reconnectIntent.setClass(_instance.get(), PushService.class);
        reconnectIntent.setAction(ACTION_RECONNECT);
        // Request code 0 and the fixed ACTION_RECONNECT action make this PendingIntent the same
        // each time it is built. Each call therefore replaces the earlier repeating alarm rather
        // than adding a second one. Android 12 and later refuse one without a mutability flag.
        PendingIntent reconnectPendingIntent = MAMPendingIntent.getService(_instance.get(), 0, reconnectIntent,
                KUtility.INSTANCE.getPendingIntentFlag());
        // RTC_WAKEUP uses wall-clock time and wakes the device. Repeating alarms on current
        // Android are inexact, so the firings can drift.
        Context context = _instance.get();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                now + retryInterval, retryInterval, reconnectPendingIntent);
    }

    /**
     * Sends a made-up push map (pushType 12, with the message id under to) along the same notifier
     * path as real pushes; nothing happens when no notifier is registered.
     */
    public void updateAckCountListener(String messageId){
        if(pushNotfyListener != null ) {
            HashMap hMp = new HashMap();
            hMp.put("pushType",12);
            hMp.put("to",messageId);
            pushNotfyListener.gotPush(hMp);
        }
    }

    /**
     * Builds the landing-screen intent for an incoming chat message and raises a notification
     * unless that chat is open on screen or do-not-disturb applies. Nothing happens when the
     * message has no data bytes or KUtility.canShowNotification refuses. The landing choice also
     * appears in showNotif and in push type 7 of showNotification, so the three copies must be
     * kept in step.
     */
    public void showChatNotif(EngageMMessage msg, String successSound, int priority) {
        byte[] msgData = msg.data;
        if (msgData != null && msgData.length != 0) {
            SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(this);
            if (KUtility.INSTANCE.canShowNotification(this)) {
                String domainLanPage = mPrefs.getString("domain_landing_page", "D");
                Intent intent;
                if(domainLanPage.equalsIgnoreCase("I")){
                    intent = new Intent(_instance.get(), CompanyInfoActivity.class);
                    intent.putExtra("from_side_navigation",true);
                }else if(domainLanPage.equalsIgnoreCase("O")){
                    intent = new Intent(_instance.get(), DashboardWebView.class);
                    intent.putExtra("from_side_navigation",true);
                    String dashboardUrl = "https://" + Utility.getDomainUrl(_instance.get()) + "/mobile/pages/dashboard";
                    intent.putExtra("url", Cache.shourtcutUrlMap.containsKey("HOME_URL")?Cache.shourtcutUrlMap.get("HOME_URL"):dashboardUrl);
                    intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
                }else if(domainLanPage.equalsIgnoreCase("D")){
                    intent = new Intent(_instance.get(), BaseFeedListActivity.class);
                }else{
                    intent = Utility.getLandingPageIntent(_instance.get());
                }
                // getComponent is used without a null check, so every branch above must produce an
                // explicit intent with a component.
                Cache.landingPageClassName = intent.getComponent().getClassName();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("FROM_NOTIFICATION", true);
                // The unread count is the static value held at the time the intent is built.
                intent.putExtra("unread_count", MAConversationCache.convUnreadCount);
                // A message with no conversation uses the id -1, both as an extra and in the team
                // lookup below.
                String convId = msg.conv != null ? msg.conv.id : "-1";
                intent.putExtra("conv_id", convId);
                Utility.addPostNotificationIntent(null, intent, null);
                MATeamsCache.getInstance();
                String colleagueId = null;
                int convType;
                // A team conversation gets type 2 and no colleague id. Otherwise the loop keeps
                // the last member whose id differs from the own felixId, so members me, A, B give
                // B.
                if (MATeamsCache.getProject(convId) != null) {
                    convType = 2;
                } else {
                    if (msg.conv != null) {
                        for (int i = 0; i < msg.conv.members.size(); i++) {
                            MMember member = msg.conv.members.get(i);
                            MModel user = member.user;
                            if (user != null && user.id != null && !user.id.equals(Engage.felixId)) {
                                colleagueId = member.user.id;
                            }
                        }
                    }
                    convType = 1;
                }
                String body = new String(msg.data);
                intent.putExtra("colleague_felix_id", colleagueId);
                intent.setAction("dummy1");
                // When a stored user with a name is found, its name is added as conv_name with
                // isUserExistInDB false; otherwise only isUserExistInDB true is added. Database
                // errors are printed, and the intent continues without these extras.
                if (colleagueId != null) {
                    try {
                        MUser userModel = MARecentDatabase.Companion.getUserModel(_instance.get(), colleagueId);
                        if (userModel != null && userModel.name != null) {
                            intent.putExtra("conv_name", userModel.name);
                            intent.putExtra("isUserExistInDB", false);
                        } else {
                            intent.putExtra("isUserExistInDB", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MAMPendingIntent.getActivity(_instance.get(), (int) System.currentTimeMillis(), intent,
                        KUtility.INSTANCE.getPendingIntentFlag());
                Utility.decodeTags(body);
                // The chat counts as open only when MAComposeScreen is the foreground
                // BaseActivity, shows this conversation id and is not minimized.
                boolean isChatOpen = msg.conv != null && msg.conv.id != null
                        && BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null
                        && BaseActivity.getBaseInstance().get() instanceof MAComposeScreen
                        && ((MAComposeScreen) BaseActivity.getBaseInstance().get()).conv != null
                        && msg.conv.id.equals(((MAComposeScreen) BaseActivity.getBaseInstance().get()).conv.id)
                        && !BaseActivity.getBaseInstance().get().isMinimaized();
                // messageAckType 5 and 1 bypass do-not-disturb, but an open chat suppresses the
                // notification in every case. The sound path is chosen by conversation type from
                // the settings.
                if (!isChatOpen && (!isMeInDNDMode() || msg.messageAckType == 5 || msg.messageAckType == 1)) {
                    SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(this);
                    if (convType == 1) {
                        Cache.notifSoundPath = settings.getString("colleague_sound", null);
                    } else if (convType == 2) {
                        Cache.notifSoundPath = settings.getString("team_sound", null);
                    }
                    // messages of sub type 13 raise no notification
                    if (msg.subType != 13) {
                        Utility.createCustomNotification(msg, _instance.get(), true, convId, true, successSound, priority);
                    }
                }
                // gotImListener is posted to on the main thread only inside this block, so it is
                // not notified when no push notifier is registered.
                if (pushNotfyListener != null) {
                    HashMap pushData = new HashMap();
                    pushData.put("pushType", 7);
                    pushNotfyListener.gotPush(pushData);
                    if (gotImListener != null) {
                        // Posting moves the listener call onto the main looper.
                        new Handler(Looper.getMainLooper()).post(new ImListenerNotifier(1, this, msg));
                    }
                }
            }
        }
    }

    /**
     * Raises either a system notification or an in-app toast for a feed-style push. It clears
     * Cache.notifSoundPath, builds the landing intent with the same choice as showChatNotif, and
     * adds the feed, event, note and from extras. When there is a feed id and the priority is not
     * 3, it also builds a broadcast PendingIntent for FeedMarkAsReadReceiver that carries the feed
     * id.
     */
    public void showNotif(String body, String feedId,String from,String eventIdFrmNotif,String noteIDfrmNotif,String sendingUserId,String userName,String userImage,String colleagueFelixId,String colleagueName, String subType, int priority){

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent PatternIntent = null;

        Cache.notifSoundPath = null;

        String domainLanPage = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("domain_landing_page", "D");
        Intent notificationIntent;
        if(domainLanPage.equalsIgnoreCase("I")){
            notificationIntent = new Intent(_instance.get(), CompanyInfoActivity.class);
            notificationIntent.putExtra("from_side_navigation",true);
        }else if(domainLanPage.equalsIgnoreCase("O")){
            notificationIntent = new Intent(_instance.get(), DashboardWebView.class);
            notificationIntent.putExtra("from_side_navigation",true);
            String dashboardUrl = "https://" + Utility.getDomainUrl(_instance.get()) + "/mobile/pages/dashboard";
            notificationIntent.putExtra("url", Cache.shourtcutUrlMap.containsKey("HOME_URL")?Cache.shourtcutUrlMap.get("HOME_URL"):dashboardUrl);
            notificationIntent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
        }else if(domainLanPage.equalsIgnoreCase("D")){
            notificationIntent = new Intent(_instance.get(), BaseFeedListActivity.class);
        }else{
            notificationIntent = Utility.getLandingPageIntent(_instance.get());
        }

        // Adds the colleague id and name to the post-notification intent before the component is
        // read.
        Utility.addPostNotificationIntent(colleagueFelixId,notificationIntent,colleagueName);
        Cache.landingPageClassName = notificationIntent.getComponent().getClassName();
        // The chat paths use CLEAR_TASK and action dummy1; this intent uses CLEAR_TOP and action
        // dummy2.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("FROM_NOTIFICATION", true);

        notificationIntent.putExtra("feed_Id", feedId);
        if(eventIdFrmNotif!=null) {
            notificationIntent.putExtra("eventIDFromNotification", eventIdFrmNotif);
        }
        if(noteIDfrmNotif!=null) {
            notificationIntent.putExtra("noteIDFromNotification", noteIDfrmNotif);
        }
        notificationIntent.putExtra("from", from);
        notificationIntent.setAction("dummy2");
        if(feedId != null){
            FeedsCache.getInstance().updateIsUpdatingFlag(feedId, FeedsCache.getInstance().isUpdating(feedId));
        }
        // The request code is the millisecond clock cast to int, which keeps its low 32 bits.
        // Notifications built in different milliseconds therefore get separate PendingIntents.
        PendingIntent notice = MAMPendingIntent.getActivity(_instance.get(), (int) System.currentTimeMillis(),notificationIntent,
                KUtility.INSTANCE.getPendingIntentFlag());

        if(feedId != null && priority != 3) {

            Intent receiverIntent = new Intent(_instance.get(), FeedMarkAsReadReceiver.class);
            receiverIntent.putExtra("feed_Id", feedId);
            PatternIntent = MAMPendingIntent.getBroadcast(_instance.get(),
                    (int) System.currentTimeMillis(), receiverIntent,KUtility.INSTANCE.getChatMessagePendingIntentFlag());
        }

        // Tags are decoded only once the intents are built; the decoded text is what is shown.
        body=Utility.decodeTags(body);


        // On Android O and later, channels are built before showing. The 16.1 variant, which also
        // takes the sub type and priority, is used when Utility.isServerVersion16_1 is true.
        if(Utility.isAndroidO(_instance.get())) {
            
            	if(Utility.isServerVersion16_1(_instance.get())){
            		Utility.buildNotificationChannels16_1(_instance.get(), mNotificationManager,subType,priority);
            	}
            	else{
            		Utility.buildNotificationChannels(_instance.get(), mNotificationManager);
            	}
        }
        // A system notification is shown unless Utility.isServerVersion13_2 is true while the app
        // is in the foreground with no passcode screen. In that case a toast is shown, but only
        // when userImage and userName are both non-null. Example: foreground, 13_2 true and
        // userImage null shows nothing.
        if(!Utility.isServerVersion13_2(PushService.this) || (isMinimaized() || Cache.isPasscodeScreenShown)){
            KUtility.INSTANCE.showNotification(_instance.get(), feedId, body, notice, PatternIntent, subType, priority);
        }
        else{
            if(userImage!=null && userName!=null){
                NotificationToast.INSTANCE.makeText(body, notificationIntent, userImage, userName, false, 10000L, Utility.isServerVersion16_1(_instance.get()), subType, priority);
            }
        }

    }
    
    /**
     * Turns a push map into a notification, an alert dialog or nothing. It acts only when
     * last_logged_in is false, the push notification setting is on and canShowNotification allows
     * it. Each pushType case either shows its own notification and clears showNotification, or
     * leaves feedId, body, notice and priority for the generic notification at the end.
     */
    public void showNotification(HashMap data){
    	
    	   SharedPreferences mPrefs = PulsePreferencesUtility.INSTANCE.get(_instance.get());
    	   boolean firstTimeLogin = mPrefs.getBoolean("last_logged_in", true);
    	   boolean isMinimized = mPrefs.getBoolean("isMinimized", false);
    	    
    	    SharedPreferences pref = SettingPreferencesUtility.INSTANCE.get(this);
            // When the setting is absent, the default is the result of
            // PermissionUtil.isSDKVersionLessThanAPI33().
            boolean isPushNotificationPref = pref.getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33());
            
    	    if (firstTimeLogin == false && isPushNotificationPref && KUtility.INSTANCE.canShowNotification(this)) 
    	    {
    	    	NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                String successSound = null;
                int priority = -1;
                PendingIntent notice = null;
                String body = "";
                String userName = "";
                String feedId = null;
                boolean showNotification = false;

                // The sound is taken from notify_sound when present and otherwise stays null.
                if(data != null && data.size()>0 && data.containsKey("notify_sound")) 
                	successSound = (String) data.get("notify_sound");

                if (data != null && data.size() > 0 && data.containsKey("pushType"))
                {
                    // pushType must be an Integer. Any other type throws a ClassCastException
                    // here, before the try that wraps the switch.
                    int pushType = (Integer)data.get("pushType");

                    // Every type except 7 clears the sound path; case 7 sets its own from the
                    // settings.
                    if (pushType != 7) {
                        Cache.notifSoundPath = null;
                    }
                    // Cases 1 and 3 look only at the action of the first attachment.
                    ArrayList attachments = (ArrayList) data.get("attachmentsList");
                    HashMap feedAtt = null;
                    if(attachments!=null && attachments.size()>0){
                    	feedAtt = (HashMap) attachments.get(0);
                    }
                    
                    try{
                    switch (pushType) {
                        case 1: {
                            feedId = (String) data.get("feedId");
                            String userId = (String) data.get("fromUser");
                            priority = 2;
                            userName = (String) data.get("notification");
                            body = (String) data.get("message");
                            showNotification = userId == null || !userId.equals(Engage.felixId);
                            // A first attachment whose action is anything other than add blanks
                            // the body, leaving only the notification text.
                            if (feedAtt != null && !"add".equalsIgnoreCase((String) feedAtt.get("action"))) {
                                body = "";
                            }
                            showNotification = !isMeInDNDMode();
                            // An alert push never shows a notification. When an activity is in the
                            // foreground, its fields are copied into Cache.currentAlertPostDetails
                            // with defaults (blank strings, #FF0000 title colour, null created_at)
                            // and the alert dialog opens.
                            if (data.get("mobile_popup_alert_id") != null) {
                                showNotification = false;
                                if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
                                    Cache.currentAlertPostDetails = new HashMap<String, String>();
                                    Cache.currentAlertPostDetails.put("title", (data.get("message") != null && ((String) data.get("message")).trim().length() > 0) ? Utility.decodeArrowTags((String) data.get("message")) : "");
                                    Cache.currentAlertPostDetails.put("icon_properties", (data.get("iconProperties") != null) ? "" + data.get("iconProperties") : "");
                                    Cache.currentAlertPostDetails.put("image_url", (data.get("imageUrl") != null) ? "" + data.get("imageUrl") : "");
                                    // The description prefers description_formatted, URL-decoded
                                    // as UTF-8; otherwise description is taken as text, which
                                    // becomes the text null when absent.
                                    Cache.currentAlertPostDetails.put("description", (data.get("description_formatted") != null) ? URLDecoder.decode("" + data.get("description_formatted"), "UTF-8") : "" + data.get("description"));
                                    Cache.currentAlertPostDetails.put("alert_title_color", (data.get("alert_bg_color") != null) ? "" + data.get("alert_bg_color") : "#FF0000");
                                    Cache.currentAlertPostDetails.put("ack_title", (data.get("ack_title") != null) ? "" + data.get("ack_title") : "");
                                    Cache.currentAlertPostDetails.put("created_at", (data.get("created_at") != null) ? "" + data.get("created_at"):null);
                                    BaseActivity.getBaseInstance().get().showAlertPostDialog(""+data.get("mobile_popup_alert_id"),false);
                                }
                            }
                            if (showNotification) {
                                // The text is built as userName - body, then passed through
                                // mention processing, tag decoding and arrow-tag decoding, in that
                                // order.
                                String notifBody = Utility.decodeArrowTags(Utility.decodeTags(UiUtility.processMentionString(userName + " - " + body)));
                                String fromUserName = data.get("from_user_name") != null ? "" + data.get("from_user_name") : "" + data.get("user_name");
                                String fromPhotoUrl = data.get("from_user_photo_medium") != null ? "" + data.get("from_user_photo_medium") : "" + data.get("image_url");
                                showNotif(notifBody, (String) data.get("feedId"), "push", (String) data.get("event_id"), (String) data.get("note_id"), userId, fromUserName, fromPhotoUrl, null, null, successSound, 2);
                                // Cleared so the generic notification at the end does not show a
                                // second one for the same push.
                                showNotification = false;
                            }
                            break;
                        }
                        case 3: {
                            feedId = (String) data.get("feedId");
                            String userId = (String) data.get("fromUser");
                            userName = (String) data.get("notification");
                            body = (String) data.get("message");
                            if (feedAtt != null && !"add".equalsIgnoreCase((String) feedAtt.get("action"))) {
                                body = "";
                            }
                            priority = 2;
                            showNotification = userId == null || !userId.equals(Engage.felixId);

                            // No notification while this feed is open in a FeedDetailsView that is
                            // not minimized. Do-not-disturb is checked only if the notification is
                            // still wanted.
                            if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null && BaseActivity.getBaseInstance().get() instanceof FeedDetailsView && ((FeedDetailsView) BaseActivity.getBaseInstance().get()).feed != null && feedId.equals(((FeedDetailsView) BaseActivity.getBaseInstance().get()).feed.id)) {
                                if (!BaseActivity.getBaseInstance().get().isMinimaized()) {
                                    showNotification = false;
                                }
                            }
                            if (showNotification) {
                                showNotification = !isMeInDNDMode();
                            }
                            if (data.get("mobile_popup_alert_id") != null) {
                                showNotification = false;
                                if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
                                    Cache.currentAlertPostDetails = new HashMap<String, String>();
                                    Cache.currentAlertPostDetails.put("title", (data.get("message") != null && !((String) data.get("message")).isEmpty()) ? Utility.decodeArrowTags((String) data.get("message")) : "");
                                    Cache.currentAlertPostDetails.put("icon_properties", (data.get("iconProperties") != null) ? "" + data.get("iconProperties") : "");
                                    Cache.currentAlertPostDetails.put("image_url", (data.get("imageUrl") != null) ? "" + data.get("imageUrl") : "");
                                    Cache.currentAlertPostDetails.put("description", (data.get("description_formatted") != null) ? URLDecoder.decode("" + data.get("description_formatted"), "UTF-8") : "" + data.get("description"));
                                    Cache.currentAlertPostDetails.put("alert_title_color", (data.get("alert_bg_color") != null) ? "" + data.get("alert_bg_color") : "#FF0000");
                                    Cache.currentAlertPostDetails.put("ack_title", (data.get("ack_title") != null) ? "" + data.get("ack_title") : "");
                                    Cache.currentAlertPostDetails.put("created_at", (data.get("created_at") != null) ? "" + data.get("created_at"):null);
                                    BaseActivity.getBaseInstance().get().showAlertPostDialog(""+data.get("mobile_popup_alert_id"),false);
                                }
                            }
                            if (showNotification) {
                                // The separator is added only for a non-empty body: userName Ann
                                // commented with an empty body gives just Ann commented.
                                String message = (body != null && !body.isEmpty()) ? " - ".concat(body) : "";
                                String notifBody = Utility.decodeArrowTags(Utility.decodeTags(UiUtility.processMentionString(userName + message)));
                                String fromUserName = data.get("from_user_name") != null ? "" + data.get("from_user_name") : "" + data.get("user_name");
                                String fromPhotoUrl = data.get("from_user_photo_medium") != null ? "" + data.get("from_user_photo_medium") : "" + data.get("image_url");
                                showNotif(notifBody, feedId, "push", null, null, userId, fromUserName, fromPhotoUrl, null, null, successSound, 2);
                                showNotification = false;
                            }
                            break;
                        }
                        case 5: {
                            // All work stops when the feed is not cached. Otherwise only userName
                            // is fixed up, and since showNotification stays false, the final block
                            // shows nothing for this type.
                            if (FeedsCache.getInstance().getFeed((String) data.get("feedId")) == null) {
                                return;
                            }
                            userName = (String) data.get("from_user_name");
                            if (userName == null || userName.trim().length() == 0) {
                                userName = getString(R.string.unknown);
                            }
                            break;
                        }
                        case 7: {
                            // Priority 1. The sender prefix is shorter when minimized; in the
                            // foreground it adds the says string.
                            priority = 1;
                            if (isMinimized) {
                                userName = Utility.decodeTags((String) data.get("userName")) + ": ";
                            } else {
                                userName = Utility.decodeTags((String) data.get("userName")) + " " + getString(R.string.str_says) + ": ";
                            }
                            String to = (String) data.get("to");
                            MConversation conv = MAConversationCache.getInstance().getConversationFromMaster(to);
                            String userId = (String) data.get("from");
                            if (userId == null) {
                                userId = (String) data.get("userId");
                            }
                            // A push whose sender is the own felixId is suppressed here, and
                            // userId becomes the colleague mapped to the conversation when one is
                            // found.
                            if (userId != null && userId.equalsIgnoreCase(Engage.felixId)) {
                                MAColleaguesCache.getInstance();
                                MModel userFromConvID = MAColleaguesCache.getUserFromConvID(to);
                                if (userFromConvID != null) {
                                    userId = userFromConvID.id;
                                }
                                showNotification = false;
                            } else {
                                showNotification = true;
                            }

                            // Sub types UUP, DCM and VCC turn the notification off; an ack_type of
                            // T can still turn it back on below.
                            if(data.containsKey("msgSubType")){
                                if (((String) data.get("msgSubType")).equalsIgnoreCase("UUP")
                                     || ((String) data.get("msgSubType")).equalsIgnoreCase("DCM")
                                     || ((String) data.get("msgSubType")).equalsIgnoreCase("VCC")){
                                    showNotification = false;
                                }
                            }

                            boolean showPresenceOnTop = false;
                            // An open compose screen on this conversation suppresses the
                            // notification and sets showPresenceOnTop, which also blocks the
                            // ack_type override.
                            if(conv!=null && pushNotfyListener != null
                                    && BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null
                                    && BaseActivity.getBaseInstance().get() instanceof MAComposeScreen
                                    && ((MAComposeScreen) BaseActivity.getBaseInstance()
                                    .get()).conv!= null
                                    && conv.id.equals(((MAComposeScreen) BaseActivity.getBaseInstance()
                                    .get()).conv.id)) {
                                showNotification = false;
                                showPresenceOnTop = true;
                            }

                            // A type of chat or groupchat applies the matching on/off setting
                            // (default on) and picks the matching sound.
                            String type = (String) data.get("type");
                            if (type != null) {
                                if (type.equalsIgnoreCase("chat")){
                                    if (!pref.getBoolean("one_o_one_val_pref", true)) {
                                        showNotification = false;
                                    }
                                    Cache.notifSoundPath = pref.getString("colleague_sound", null);
                                }else if (type.equalsIgnoreCase("groupchat")){
                                    if (!pref.getBoolean("team_chats_val_pref", true)) {
                                        showNotification = false;
                                    }
                                    Cache.notifSoundPath = pref.getString("team_sound", null);
                                }
                            }

                            if(showNotification){
                                showNotification = !isMeInDNDMode();
                            }

                            body = "";
                            String ackType = (String) data.get("ack_type");
                            // An ack_type of T forces the notification on despite do-not-disturb,
                            // the per-type settings, the sub-type filter or an own-account sender.
                            // Only an open chat (showPresenceOnTop) still blocks it.
                            if (ackType != null && ackType.equalsIgnoreCase("T") && !showPresenceOnTop) {
                                showNotification = true;
                            }

                            if(showNotification)
                            {
                                Intent _intent;
                                String domainLanPage = mPrefs.getString("domain_landing_page", "D");
                                if(domainLanPage.equalsIgnoreCase("I")){
                                    _intent = new Intent(_instance.get(), CompanyInfoActivity.class);
                                    _intent.putExtra("from_side_navigation",true);
                                }else if(domainLanPage.equalsIgnoreCase("O")){
                                    String dashboardUrl = "https://" + Utility.getDomainUrl(_instance.get()) + "/mobile/pages/dashboard";
                                    _intent = new Intent(_instance.get(), DashboardWebView.class);
                                    _intent.putExtra("from_side_navigation",true);
                                    _intent.putExtra("url", Cache.shourtcutUrlMap.containsKey("HOME_URL")?Cache.shourtcutUrlMap.get("HOME_URL"):dashboardUrl);
                                    _intent.putExtra("headertitle",ConfigurationCache.DashboardLabel);
                                }else if(domainLanPage.equalsIgnoreCase("D")){
                                    _intent = new Intent(_instance.get(), BaseFeedListActivity.class);
                                }else{
                                    _intent=Utility.getLandingPageIntent(_instance.get());
                                }

                                // This intent is built the same way as in showChatNotif, with the
                                // conversation id taken from to.
                                Utility.addPostNotificationIntent(null,_intent,null);
                                Cache.landingPageClassName = _intent.getComponent().getClassName();
                                _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                _intent.putExtra("FROM_NOTIFICATION", true);
                                _intent.putExtra("conv_id", to);
                                _intent.putExtra("unread_count", MAConversationCache.convUnreadCount);
                                MATeamsCache.getInstance();

                                // In a team conversation the prefix names the team unless
                                // minimized, and no colleague id is passed. Otherwise the loop
                                // keeps the last member that is not the own account.
                                MConversation teamModel = MATeamsCache.getProject(to);
                                if (teamModel == null) {
                                    if (conv != null) {
                                        for (int i = 0; i < conv.members.size(); i++) {
                                            if (!conv.members.get(i).user.id.equals(Engage.felixId)) {
                                                userId = conv.members.get(i).user.id;
                                            }
                                        }
                                    }
                                } else {
                                    if (isMinimized)
                                        userName = Utility.decodeTags((String) data.get("userName")) + ": ";
                                    else
                                        userName = Utility.decodeTags((String) data.get("userName")) + " in " + teamModel.name + " " + getString(R.string.str_says) + ": ";
                                    userId = null;
                                }

                                // An attachment message uses its body as is, prefixed with the
                                // sender only when is_ack_required is TRUE.
                                if(data.containsKey("attachmentName")) {
                                    if (data.containsKey("is_ack_required")
                                            && data.get("is_ack_required").toString().equalsIgnoreCase("TRUE")) {
                                        body = userName + " " + (String) data.get("body");
                                    } else {
                                        body = "" + (String) data.get("body");
                                    }
                                }else if(data.containsKey("msgSubType") && ((String) data.get("msgSubType")).equalsIgnoreCase("EIM")){
                                    String notBody = (String) data.get("body");
                                    // An EIM body that contains both <a href and target is cut at
                                    // the first <a href, so Hi <a href=x target=y>link</a> keeps
                                    // just Hi and a space.
                                    if(notBody.contains("<a href") && notBody.contains("target")){
                                        notBody = notBody.substring(0,notBody.indexOf("<a href"));
                                    }
                                    body = userName + " " + notBody;
                                }else if(data.containsKey("msgSubType") && ((String) data.get("msgSubType")).equalsIgnoreCase("GIF")){
                                    if(isMinimized){
                                        body = userName + getString(R.string.str_has_sent);
                                    }else{
                                        // In the foreground the says: part is removed from the
                                        // prefix before the has-sent string is appended.
                                        body = userName.replace(getString(R.string.str_says) + ":","") + getString(R.string.str_has_sent);
                                    }
                                }else{
                                    body = userName + " " + (String) data.get("body");
                                    // Only the built domain URL is lower-cased, and the body is
                                    // matched as it stands. A match on /ss/ or /vc/ turns the link
                                    // into a join button.
                                    if(body.contains(("https://"+Engage.domain+"." + Engage.url).toLowerCase()+"/ss/") ||
                                            body.contains(("https://"+Engage.domain+"."+ Engage.url).toLowerCase()+"/vc/")){
                                        body = UiUtility.changeScreenShareUrlToJoinButton(_instance.get(),body,true);
                                    }
                                }

                                _intent.putExtra("colleague_felix_id", userId);
                                body = Utility.decodeTags(body);
                                _intent.setAction("dummy1");
                                notice = MAMPendingIntent.getActivity(_instance.get(), (int) System.currentTimeMillis(), _intent,
                                        KUtility.INSTANCE.getPendingIntentFlag());
                            }
                            else
                            {
                                body = "";
                                notice = null;
                            }

                            if(showNotification){
                                try {
                                    // With a msgID, the message is looked up in conv and shown as
                                    // a custom notification with the sender image. A missing
                                    // conversation or message throws and is caught, so nothing is
                                    // shown. Without a msgID, a plain notification uses the
                                    // PendingIntent built above.
                                    if (data.size() > 0 && data.containsKey("msgID")) {
                                        EngageMMessage msgModel = (EngageMMessage) conv.getMessageById((String) data.get("msgID"));
                                        msgModel.senderImageUrl = (String) data.get("userImage");
                                        Utility.createCustomNotification(
                                                msgModel,
                                                _instance.get(),
                                                true, to, body, false, successSound, 1);
                                    } else {
                                        Utility.createNotification(_instance.get(), body, notice, successSound, 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showNotification = false;
                            }
                            break;
                        }
                        case 15: {
                            // The target id is poll_id when present; otherwise source_id, but only
                            // when status is A; otherwise null.
                            if (data.containsKey("poll_id")) {
                                feedId = "" + (String) data.get("poll_id");
                            } else if (data.containsKey("source_id") && data.get("source_id") != null
                                    && data.containsKey("status") && ("" + data.get("status")).equals("A")) {
                                feedId = "" + (String) data.get("source_id");
                            } else {
                                feedId = null;
                            }
                            String noteId = data.get("note_id") != null ? (String) data.get("note_id") : null;
                            String userId = (String) data.get("sender_user_id");
                            body = (String) data.get("body");
                            priority = 2;
                            showNotification = userId == null || !userId.equals(Engage.felixId);

                            if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null && BaseActivity.getBaseInstance().get() instanceof FeedDetailsView && ((FeedDetailsView) BaseActivity.getBaseInstance().get()).feed != null && feedId.equals(((FeedDetailsView) BaseActivity.getBaseInstance().get()).feed.id) && !BaseActivity.getBaseInstance().get().isMinimaized()) {
                                showNotification = false;
                            }
                            showNotification = !isMeInDNDMode();
                            if (showNotification) {
                                String notifBody = Utility.decodeArrowTags(Utility.decodeTags(body));
                                String fromUserName = data.get("from_user_name") != null ? "" + data.get("from_user_name") : "" + data.get("user_name");
                                String fromPhotoUrl = data.get("from_user_photo_medium") != null ? "" + data.get("from_user_photo_medium") : "" + data.get("image_url");
                                // fromHtml reduces HTML in the body to plain text before it is
                                // shown.
                                showNotif(KUtility.INSTANCE.fromHtml(notifBody).toString(), feedId, "push", null, noteId, userId, fromUserName, fromPhotoUrl, null, null, successSound, 2);
                                showNotification = false;
                            }
                            break;
                        }
                    }}catch (Exception e){
                        e.printStackTrace();
                    }

                }

                if (userName != null) {
                    userName.trim().length();
                }
                // Each case that shows its own notification clears the flag first, so this generic
                // path runs only when the switch left the flag set.
                if (showNotification) {
                	try
                	{
                    	KUtility.INSTANCE.showNotification(_instance.get(), feedId, body, notice, null,successSound,priority);
                	}catch(Exception e){
                		e.printStackTrace();                		
                	}
                }
        }
    }



    /**
     * Starts a ContactSyncThread with code 2 and returns without waiting.
     */
    public void stopPushListener() 
    {    	
        ContactSyncThread cleanupThread = new ContactSyncThread(2);
        cleanupThread.start();
    }


    /**
     * Changes only the static Engage push URL and port. A later start that reads them, such as
     * through checkSocketAndConnect, uses the unsecure values.
     */
    public void switchToUnsecure(){
        Engage.pushUrl = Engage.unsecurePushUrl;
        Engage.pushPort = Engage.unsecurePushPort;
    }
    
    /**
     * Does nothing when no PushListener exists.
     */
    public void resetConnectionFlags() {
       if(PushListener.getInstance() != null)
           PushListener.getInstance().cleanupFlags();
       
	}

    /**
     *
     * Start a thread executor to run in background for execute queue(runnable)
     */
    public void startThreadExecutor()
    {
        // Called at the top of every onMAMStartCommand, before either start path.
        TransactionQManager txnQManager = TransactionQManager.getInstance();
        txnQManager.startThreadExecutor();
    }
    /**
     * Creates the shared processor only when absent, so repeated calls keep the running one.
     */
    public void startMessageStatusChecking() {
        if (msgProcessor == null)
            msgProcessor = new MessageAckProcessor();
    }

    /**
     * Stops and drops the processor so the next start builds a new one.
     */
    public void stopMessageStatusChecking() {
        if (PushService.msgProcessor != null) {
            PushService.msgProcessor.stopCheckingStatus();
            PushService.msgProcessor = null;
        }
    }

    /**
     * A second call while a processor exists ignores its new live time and notifier.
     */
    public void startMessagePollStatusChecking(long mMsgLiveTime, IMsgDeliveryStatusPollNotifier messageSendFailedPollNotifier) {
        if (this.messageAckPollProcessor==null)
            this.messageAckPollProcessor = new MessageAckPollProcessor(mMsgLiveTime, messageSendFailedPollNotifier);
    }

    public void stopMessagePollStatusChecking() {
        if (this.messageAckPollProcessor!=null) {
            this.messageAckPollProcessor.stopCheckingStatus();
            this.messageAckPollProcessor = null;
        }
    }

    public void startUnreadConvPollStatusChecking() {
    	
    }

    /**
     * Called from startBackgroundJob while it ends the HTTP fallback; its body is empty in this
     * class.
     */
    public void stopUnreadConvPollStatusChecking() {
    	
    }

    /**
     * Single slot: the last registration wins. unregisterNetworkChangeNotifier clears it whoever
     * registered, unlike the push and colleague unregister methods, which check the listener
     * first.
     */
    public void registerNetworkChangeNotifier(INetworkStateChangeNotifier networkNotifier){
        this.networkNotifier = networkNotifier;
        Objects.toString(this.networkNotifier);
    }

    public void unregisterNetworkChangeNotifier(){
        this.networkNotifier = null;
    }
    /**
     * Gets or creates the PushListener with these details and pushQProcessor, then records the URL
     * in the static pushUrl for later reconnects. It goes ahead whether or not a network is
     * available.
     */
    public void startPushListener(String pushUrl, int pushPort, String myname, String SessionId, String felixId) 
    { 
    	Objects.toString(_instance.get());
    	Objects.toString(PushListener.getInstance());
    	
    	Utility.isNetworkAvailable(getApplicationContext());

        PushListener.getInstance(_instance.get(), myname, SessionId, felixId, pushUrl, pushPort, _instance, pushQProcessor);
        PushService.pushUrl = pushUrl;
       
    }

    public void refresh() {
        Utility.refresh(_instance.get(), null, null,null);
    }

    /**
     * Same as the five-argument form, but passes the socket-state listener in place of
     * pushQProcessor.
     */
    public void startPushListener(String pushUrl, int pushPort, String myname, String SessionId, String felixId, ISocketStateChanged listener)
    {
        Objects.toString(_instance.get());
        Objects.toString(PushListener.getInstance());
        Utility.isNetworkAvailable(getApplicationContext());

        PushListener.getInstance(_instance.get(), myname, SessionId, felixId, pushUrl, pushPort, _instance, listener);
        PushService.pushUrl = pushUrl;

    }

    /**
     * Creates a listener only when Utility.isNetworkAvailable is true and no PushListener exists,
     * using the static Engage session fields.
     */
    public void startPushListener(String pushUrl) 
    { 
    	Objects.toString(_instance.get());
       
    	Objects.toString(PushListener.getInstance());
    	
    	
    	Utility.isNetworkAvailable(getApplicationContext());

        if(Utility.isNetworkAvailable(getApplicationContext())){
        	if(PushListener.getInstance() == null)
        	{
        		Objects.toString(PushListener.getInstance());
        		PushQProcessor.getSocketConnectStatus();
	        	PushListener.getInstance(_instance.get(), Engage.myFullName, Engage.sessionId,
	        			Engage.felixId, pushUrl, Engage.pushPort, _instance, pushQProcessor);
        	}
            // pushUrl is recorded whenever the network is available, even when a listener already
            // existed.
            PushService.pushUrl = pushUrl;
        }
    }

    /**
     * Replaces any earlier push notifier.
     */
    public void registerPushNotifier(IPushNotifier pushNotifier){
        this.pushNotfyListener = pushNotifier;
    }


    /**
     * Clears the slot only when the caller still holds it, so an older screen that unregisters
     * after a newer one registered leaves the newer registration in place.
     */
    public void unRegisterGotColleagueDataNotifier(IGotColleagueDetailsNotifier listener){
        if(listener != null && listener.equals(this.colleagueDataNotfyListener))
            this.colleagueDataNotfyListener = null;
    }

    /**
     * Same rule as unRegisterGotColleagueDataNotifier: only the current holder can clear the slot.
     */
    public void unRegisterPushNotifier(IPushNotifier pushNotifier){
        if(pushNotifier != null && pushNotifier.equals(this.pushNotfyListener))
            this.pushNotfyListener = null;
    }


    /**
     * True when the custom status reports DND or the own presence is 4; false when neither is
     * loaded.
     */
    public boolean isMeInDNDMode(){
        if (Engage.customStatusModel!=null && Engage.customStatusModel.isDND()) {
            return true;
        }else if(Engage.myUser != null && Engage.myUser.presence == 4){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads the stored isMinimized flag (default false) on every call rather than any live
     * activity state.
     */
    public boolean isMinimaized() {
       return PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("isMinimized", false);
    }

    /**
     * Check whether to shedule refresh background job or not.
     */
    public void startBackgroundJob() {
        // First ends any active HTTP fallback: unread polling stops, an unsubscribe with N is sent
        // and the flag is cleared. Then, for a user past first login, an inbox refresh is
        // scheduled.
        boolean firstTimeLogin = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("last_logged_in", true);
        
        if(Cache.isHTTPFallback){
        	 if(PushService.getPushService() != null)
        		 PushService.getPushService().stopUnreadConvPollStatusChecking();
        	 
        	 RequestUtility.sendUnSubscribeOverHttp(PushService.getPushService(),"N");	
        	 Cache.isHTTPFallback = false;
        }
        
        // RefreshInbox Job
        if (firstTimeLogin == false && timer == null && refreshInboxTask == null) 
        {  
            // Timer.schedule with a single delay runs the task once, 2000 ms from now. The pair
            // stays set until stopBackgroundJob clears it, so later calls schedule nothing until
            // then.
            timer = new Timer();
            refreshInboxTask = new RefreshInboxTask();
            timer.schedule(refreshInboxTask, 2000);
        }

    }

    /**
     * Starts a ContactSyncThread with code 3 only while the listener reports an open connection.
     */
    public void stopNotificationListener() {
        PushListener listener = PushListener.getInstance();
        if(listener != null && listener.isConnectionON()) {
        	ContactSyncThread cleanupThread = new ContactSyncThread(3);
        	cleanupThread.start();
        }
        else
        {
        	// With no listener or no open connection, the subscription is only marked as not done.
        	Cache.isPushSubscribedSuccessfully = false;
        }
    }

    public void stopBackgroundJob() {

        SharedPreferences.Editor prefsEditor = PulsePreferencesUtility.INSTANCE.get(_instance.get()).edit();
        // isBGJobTriggered is cleared first; onNetworkStateChanged reads it before deciding to
        // reconnect.
        prefsEditor.putBoolean("isBGJobTriggered", false).commit();


        // stop refresh Feeds
        TimerTask origtask = refreshInboxTask;
        // A cancelled TimerTask cannot be scheduled again, so the field is nulled and
        // startBackgroundJob builds a new one.
        if (origtask != null) {
            refreshInboxTask.cancel();
            refreshInboxTask = null;
        }
        Timer origTimer = timer;
        // purge and cancel stop the timer's thread; nulling the field lets startBackgroundJob
        // create a new timer.
        if (origTimer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

    }


    /**
     * Cancelling the previous timer first keeps repeated calls, one for each initializeProcessors,
     * from leaving several timers running.
     */
    public void startTypingTimeoutProcessor() {

        if (typingTimer != null) {
            typingTimer.cancel();
        }
        // A new processor is built each time, because a TimerTask cannot be scheduled on a second
        // timer.
        typingTimeoutProcessor = new TypingTimeoutProcessor();
        typingTimer = new Timer();
        try {
            // The typing timeout processor runs at once and then every 1000 ms on its own timer.
            // The timer is kept: the next start and onDestroy cancel it, and its thread ends.
            typingTimer.schedule(typingTimeoutProcessor, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
}
