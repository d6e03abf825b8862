package com.ms.engage.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.util.LinkifyCompat;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.DirectMessage;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageNotification;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Feed;
import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.GridData;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Cache.Post;
import com.ms.engage.Cache.PostPageBaseModel;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IRefreshListener;
import com.ms.engage.communication.PushService;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.room.MARecentDatabase;
import com.ms.engage.storage.AppsTable;
import com.ms.engage.storage.Crypto;
import com.ms.engage.storage.DBManager;
import com.ms.engage.storage.MAMessagesTable;
import com.ms.engage.ui.AttachmentPreviewActivity;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.Preferences;
import com.ms.engage.ui.FeedDetailsView;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.CompanyNewsScreen;
import com.ms.engage.ui.DepartmentListViewKt;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.GroupListViewKt;
import com.ms.engage.ui.MediaGalleryListActivity;
import com.ms.engage.ui.NotesListViewKt;
import com.ms.engage.ui.PostListView;
import com.ms.engage.ui.ProjectListViewKt;
import com.ms.engage.ui.ToDoListActivityOld;
import com.ms.engage.ui.assistant.AssistantActivity;
import com.ms.engage.ui.calendar.CalendarActivity;
import com.ms.engage.ui.chat.MAChatListView;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.company.location.LocationScreen;
import com.ms.engage.ui.dashboard.activities.MyGovernanceItemsListActivity;
import com.ms.engage.ui.docs.DocsListView;
import com.ms.engage.ui.feed.greeting.GreetingActivity;
import com.ms.engage.ui.feed.questions.QuestionsActivity;
import com.ms.engage.ui.feed.recognition.RecognitionListView;
import com.ms.engage.ui.ideas.IdeaListView;
import com.ms.engage.ui.ideas.fragments.IdeaCategoryFilterFragment;
import com.ms.engage.ui.learns.LMSActivity;
import com.ms.engage.ui.library.LibraryActivity;
import com.ms.engage.ui.myrecordings.MyRecordingsActivity;
import com.ms.engage.ui.people.ColleaguesListView;
import com.ms.engage.ui.reward.RewardActivity;
import com.ms.engage.ui.schedule.ScheduleActivity;
import com.ms.engage.ui.task.OnBoardingTaskListActivity;
import com.ms.engage.ui.task.TaskListActivity;
import com.ms.engage.ui.trackers.TrackersListView;
import com.ms.engage.ui.vault.VaultActivity;
import com.ms.engage.ui.wikis.WikiListView;
import com.ms.engage.widget.MegaMenuGridModel;
import com.ms.engage.widget.MenuBottomSheet;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.BaseGridModel;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MModel;

import org.json.JSONObject;

/**
 * The app-wide helpers: session cookie and stored identity, network state, server version
 * checks, text encoding, screen units, toasts, dialogs, intents, permissions and the small
 * pieces of chat, feed and attachment handling that many screens share.
 */
public class Utility {

    public static final Gson gson = new Gson();

    // Country name by ISO code and the states of each country, filled by loadCountryAndStateData.
    public static final HashMap<String, String> countryMap = new HashMap<>();
    private static final HashMap<String, LinkedHashMap<String, String>> stateMap = new HashMap<>();

    // Translations fetched for visible strings: original text to translated text.
    public static final HashMap<String, String> translationasterHashMap = new HashMap<>();

    public static LinearSnapHelper snapHelper = new LinearSnapHelper();

    private static String feedDetailsId = "";

    // ---------------------------------------------------------------------------------------
    // Session and identity
    // ---------------------------------------------------------------------------------------

    /** The session cookie every request carries. */
    public static String getCookie() {
        return "_felix_session_id=" + (Engage.sessionId == null ? "" : Engage.sessionId);
    }

    /** The session cookie for requests made outside the queue (OkHttp, web views). */
    public static String getSessionCookie(Context context) {
        return getCookie();
    }

    public static IHttpTransactionListener getresponseHandler() {
        return Cache.responseHandler;
    }

    public static String getFelixID(Context context) {
        if (Engage.felixId != null && !Engage.felixId.isEmpty()) {
            return Engage.felixId;
        }
        return PulsePreferencesUtility.INSTANCE.get(context).getString("felixId", "");
    }

    /** "{domain}.{server_url}", or the server URL alone when no sub-domain is stored. */
    public static String getDomainUrl(Context context) {
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        String domain = prefs.getString("domain", Engage.domain);
        String url = prefs.getString("server_url", Engage.url);
        if (domain == null || domain.trim().isEmpty()) {
            return url;
        }
        return domain + "." + url;
    }

    /** The stored server URL (without the sub-domain); also restores Engage.url and Engage.domain. */
    public static String getServerUrl(Context context) {
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        String url = prefs.getString("server_url", Engage.url);
        if (Engage.url == null) {
            Engage.url = url;
        }
        if (Engage.domain == null) {
            Engage.domain = prefs.getString("domain", "");
        }
        return url;
    }

    /**
     * The host the domain lookup and sign-up requests go to. The setting value (DOMAIN_URL_PREF)
     * picks one of the hosts listed in the string array resource sign_up_hosts; a value past the
     * end takes the last one.
     */
    public static String getSignUpUrl(int domainUrlSetting) {
        String[] hosts = EngageApp.baseAppIntsance.get().getResources().getStringArray(R.array.sign_up_hosts);
        if (hosts.length == 0) {
            return "";
        }
        int index = Math.max(0, Math.min(domainUrlSetting, hosts.length - 1));
        return hosts[index];
    }

    /** Reduces a typed or redirected domain to its host (and port, when given): no scheme, path or spaces. */
    public static String sanitaizDomain(String domain) {
        if (domain == null) {
            return "";
        }
        String host = domain.trim().toLowerCase(Locale.ROOT);
        int scheme = host.indexOf("://");
        if (scheme > -1) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        if (slash > -1) {
            host = host.substring(0, slash);
        }
        return host.replace(" ", "");
    }

    /** Restores the base API URL from the stored domain and server URL. */
    public static void setURLs() {
        Context context = EngageApp.baseAppIntsance.get().getApplicationContext();
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        Engage.domain = prefs.getString("domain", Engage.domain);
        Engage.url = prefs.getString("server_url", Engage.url);
        if (Engage.url != null && !Engage.url.isEmpty()) {
            Constants.JSON_GET_URL = "https://" + (Engage.domain == null || Engage.domain.isEmpty() ? "" : Engage.domain + ".") + Engage.url + "/api/";
        }
    }

    public static String getUserEmailID(Context context) {
        if (Engage.myUser != null && Engage.myUser.emailId != null && !Engage.myUser.emailId.isEmpty()) {
            return Engage.myUser.emailId;
        }
        return PulsePreferencesUtility.INSTANCE.get(context).getString("login_id", "");
    }

    public static String getUserRole(Context context) {
        if (Engage.isGuestUser) {
            return "Guest";
        }
        return isDomainAdmin(context) ? "Admin" : "User";
    }

    /** Where the app was installed from: "Store" or "Enterprise". */
    public static String getCurrentChannel(Context context) {
        return isStoreVersion(context) ? "Store" : "Enterprise";
    }

    public static boolean isDomainAdmin(Context context) {
        return Engage.isAdmin;
    }

    public static boolean isIntranetAdmin(Context context) {
        return Engage.isIntranetAdmin;
    }

    /** Guest users may read but not post, share or set a status. */
    public static boolean isRestrictedUser() {
        return Engage.isGuestUser;
    }

    /** Loads the stored session into the global session fields. */
    public static void loadCredentials(SharedPreferences pulsePreferences, Context context) {
        Engage.domain = pulsePreferences.getString("domain", "");
        Engage.url = pulsePreferences.getString("server_url", "");
        Engage.felixId = pulsePreferences.getString("felixId", "");
        Engage.loginId = pulsePreferences.getString("login_id", "");
        Engage.deviceToken = pulsePreferences.getString("c2dm_id", "");
        setURLs();
    }

    /** Stores the sign-in name and password encrypted (empty values remove them). */
    public static void storeEncryptedValuesInDB(String loginId, String password, Context context) {
        EncryptDecryptUtility.storeEncryptedValue("login_key", loginId, context);
        EncryptDecryptUtility.storeEncryptedValue("password_key", password, context);
    }

    public static String encryptData(String value) {
        return EncryptDecryptUtility.encryptValue(value, EngageApp.baseAppIntsance.get().getApplicationContext());
    }

    /** Signs in again with the stored credentials; without them the sign-in screen is needed. */
    public static void login(Context context, ICacheModifiedListener listener, IRefreshListener refreshListener) {
        String loginId = EncryptDecryptUtility.getDecryptedValue("login_key", context);
        String password = EncryptDecryptUtility.getDecryptedValue("password_key", context);
        if (loginId.isEmpty() || password.isEmpty() || !isNetworkAvailable(context)) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.loggingIn();
        }
        setURLs();
        RequestUtility.sendLoginRequest(listener, context, loginId, password);
    }

    /** Drops the stored sign-in and marks the session as ended. */
    public static void clearUserCredentials(Context context) {
        storeEncryptedValuesInDB("", "", context);
        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(context).edit();
        editor.putBoolean("last_logged_in", true);
        editor.remove("felixId");
        editor.commit();
        Engage.sessionId = null;
    }

    /** Clears both preference stores. */
    public static void deleteAllPreferences(Context context) {
        PulsePreferencesUtility.INSTANCE.get(context).edit().clear().commit();
        SettingPreferencesUtility.INSTANCE.get(context).edit().clear().commit();
        PulsePreferencesUtility.INSTANCE.get(context).edit().putBoolean("last_logged_in", true).commit();
    }

    /** Ends the session locally: queued requests, caches and the stored sign-in go. */
    public static void logOutPulse(Context context) {
        TransactionQManager.getInstance().clearAllTransactions();
        clearCache();
        clearUserCredentials(context);
    }

    public static void clearCache() {
        Cache.clear();
    }

    public static void handleLowMemory() {
        System.gc();
    }

    // ---------------------------------------------------------------------------------------
    // Device, app and push registration
    // ---------------------------------------------------------------------------------------

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            SharedPreferences prefs = SettingPreferencesUtility.INSTANCE.get(context);
            id = prefs.getString("device_uuid", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_uuid", id).commit();
            }
        }
        return id;
    }

    public static String getDeviceToken(Context context) {
        if (Engage.deviceToken != null && !Engage.deviceToken.isEmpty()) {
            return Engage.deviceToken;
        }
        return PulsePreferencesUtility.INSTANCE.get(context).getString("c2dm_id", "");
    }

    public static void storeDeviceToken(Context context, String token) {
        Engage.deviceToken = token;
        PulsePreferencesUtility.INSTANCE.get(context).edit().putString("c2dm_id", token).commit();
    }

    /** Asks Firebase for the push token and stores it once it arrives. */
    public static void registerC2DM(Context context) {
        final Context appContext = context.getApplicationContext();
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> storeDeviceToken(appContext, token));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerForDeviceToken(Context context, String senderId) {
        registerC2DM(context);
    }

    /** The package name identifies this client to the server. */
    public static String getAppID() {
        return EngageApp.baseAppIntsance.get().getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        int labelRes = info.labelRes;
        return labelRes == 0 ? String.valueOf(info.nonLocalizedLabel) : context.getString(labelRes);
    }

    public static boolean isAppDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when the app was installed by the Play Store. */
    @SuppressWarnings("deprecation")
    public static boolean isStoreVersion(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return "com.android.vending".equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAndroidO(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Records whether the device has a fingerprint reader in EngageApp (1 = yes). */
    @SuppressWarnings("deprecation")
    public static boolean hasFingerPrintHardwareSupport(Context context) {
        boolean supported = false;
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            supported = manager != null && manager.isHardwareDetected();
        } catch (Exception e) {
            supported = false;
        }
        EngageApp.hasFingerPrintHardwareSupport = supported ? 1 : 0;
        return supported;
    }

    /** True when the fingerprint reader is there and at least one finger is enrolled. */
    @SuppressWarnings("deprecation")
    public static boolean checkForTouchIDPermission(Context context) {
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean getTouchIDValue(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("isTouchIDSet", false);
    }

    public static void setTouchIDShown(boolean shown, Context context) {
        PulsePreferencesUtility.INSTANCE.get(context).edit().putBoolean("isTouchIDShown", shown).commit();
    }

    // ---------------------------------------------------------------------------------------
    // Network and app state
    // ---------------------------------------------------------------------------------------

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** True when none of the app's screens is in front. */
    public static boolean isAppInBG(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isMinimaized(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("isMinimized", false);
    }

    // ---------------------------------------------------------------------------------------
    // Server versions (the stored "mangoapps_current_version", e.g. "16.2")
    // ---------------------------------------------------------------------------------------

    private static boolean isServerAtLeast(Context context, String version) {
        if (context == null) {
            return false;
        }
        String current = PulsePreferencesUtility.INSTANCE.get(context).getString("mangoapps_current_version", "0.0");
        return compareVersions(current, version) >= 0;
    }

    // Compares dotted versions part by part as numbers ("16.10" is after "16.9").
    public static int compareVersions(String left, String right) {
        String[] a = (left == null ? "0" : left.trim()).split("\\.");
        String[] b = right.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? leadingNumber(a[i]) : 0;
            int y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /** 1 when the server has the idea and campaign pages (11.5 and later), else 0. */
    public static int isLatestServer(Context context) {
        return isServerAtLeast(context, "11.5") ? 1 : 0;
    }

    public static boolean isServerVersionLatest(Context context) {
        return isServerAtLeast(context, "12.6");
    }

    public static boolean isCurrentSever(Context context) {
        return isServerAtLeast(context, "12.8");
    }

    public static boolean isServerVersion13_00(Context context) { return isServerAtLeast(context, "13.0"); }
    public static boolean isServerVersion13_1(Context context) { return isServerAtLeast(context, "13.1"); }
    public static boolean isServerVersion13_2(Context context) { return isServerAtLeast(context, "13.2"); }
    public static boolean isServerVersion14_2(Context context) { return isServerAtLeast(context, "14.2"); }
    public static boolean isServerVersion14_3(Context context) { return isServerAtLeast(context, "14.3"); }
    public static boolean isServerVersion14_4(Context context) { return isServerAtLeast(context, "14.4"); }
    public static boolean isServerVersion15_1(Context context) { return isServerAtLeast(context, "15.1"); }
    public static boolean isServerVersion15_2(Context context) { return isServerAtLeast(context, "15.2"); }
    public static boolean isServerVersion15_5(Context context) { return isServerAtLeast(context, "15.5"); }
    public static boolean isServerVersion15_6(Context context) { return isServerAtLeast(context, "15.6"); }
    public static boolean isServerVersion15_7(Context context) { return isServerAtLeast(context, "15.7"); }
    public static boolean isServerVersion16_0(Context context) { return isServerAtLeast(context, "16.0"); }
    public static boolean isServerVersion16_1(Context context) { return isServerAtLeast(context, "16.1"); }
    public static boolean isServerVersion16_2(Context context) { return isServerAtLeast(context, "16.2"); }
    public static boolean isServerVersion17_1(Context context) { return isServerAtLeast(context, "17.1"); }
    public static boolean isServerVersion17_2(Context context) { return isServerAtLeast(context, "17.2"); }
    public static boolean isServerVersion17_3(Context context) { return isServerAtLeast(context, "17.3"); }
    public static boolean isServerVersion17_4(Context context) { return isServerAtLeast(context, "17.4"); }
    public static boolean isServerVersion18_0(Context context) { return isServerAtLeast(context, "18.0"); }
    public static boolean isServerVersion18_1(Context context) { return isServerAtLeast(context, "18.1"); }
    public static boolean isServerVersion18_2(Context context) { return isServerAtLeast(context, "18.2"); }
    public static boolean isServerVersion18_3(Context context) { return isServerAtLeast(context, "18.3"); }
    public static boolean isServerVersion19_0(Context context) { return isServerAtLeast(context, "19.0"); }

    // ---------------------------------------------------------------------------------------
    // Text: HTML escapes, lists, URLs, encodings
    // ---------------------------------------------------------------------------------------

    /** Escapes the characters that would break HTML or the JSON the encoders build by hand. */
    public static String encodeTags(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** The inverse of encodeTags, plus the other named entities the server sends. */
    public static String decodeTags(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&#039;", "'").replace("&apos;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    public static String decodeArrowTags(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&lt;", "<").replace("&gt;", ">");
    }

    public static String encodeArrowTags(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Icon markup in tracker forms comes with escaped tags and quotes. */
    public static String decodeFormIconTags(String text) {
        return decodeTags(text).replace("\\\"", "\"").replace("\\/", "/");
    }

    /** Turns \\uXXXX escapes into the characters they stand for. */
    public static String decodeUnicode(String text) {
        if (text == null || !text.contains("\\u")) {
            return text == null ? "" : text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                String hex = text.substring(i + 2, i + 6);
                try {
                    out.append((char) Integer.parseInt(hex, 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException ignore) {
                    // not an escape: kept as written
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /** Escapes text for a JSON string value. */
    public static String encodeChars(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    /** Ids joined with ":" as the upload and share requests send them; null for none. */
    public static String encodeData(ArrayList<String> ids) {
        return UiUtility.encodeData(ids);
    }

    /** Splits a delimited string into its non-empty parts. */
    public static Vector<String> decodeString(String text, String delimiter) {
        Vector<String> parts = new Vector<>();
        if (text == null || text.isEmpty()) {
            return parts;
        }
        for (String part : text.split(Pattern.quote(delimiter))) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** Splits ids joined with ":" (as encodeData joins them). */
    public static Vector<String> decodeString(String text) {
        return decodeString(text, ":");
    }

    /** Joins a list (or a map's values) with the delimiter; decodeString reads it back. */
    public static String encodeString(Object values, String delimiter) {
        Collection<?> items;
        if (values instanceof Map) {
            items = ((Map<?, ?>) values).values();
        } else if (values instanceof Collection) {
            items = (Collection<?>) values;
        } else {
            return values == null ? "" : values.toString();
        }
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            if (out.length() > 0) {
                out.append(delimiter);
            }
            out.append(item);
        }
        return out.toString();
    }

    /** The query parameters of a URL, decoded. */
    public static HashMap<String, String> getURLQueryMap(String url) {
        HashMap<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return map;
        }
        String params = url.substring(query + 1);
        int fragment = params.indexOf('#');
        if (fragment > -1) {
            params = params.substring(0, fragment);
        }
        HashMap<String, String> parsed = getParameterFromString(params, "&", "=");
        for (Map.Entry<String, String> entry : parsed.entrySet()) {
            map.put(entry.getKey(), Uri.decode(entry.getValue()));
        }
        return map;
    }

    public static HashMap<String, String> getParameterFromURL(String url) {
        return getURLQueryMap(url);
    }

    /** Splits "a=1&b=2" style text into a map (values as written). */
    public static HashMap<String, String> getParameterFromString(String text, String pairDelimiter, String valueDelimiter) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split(Pattern.quote(pairDelimiter))) {
            int at = pair.indexOf(valueDelimiter);
            if (at > 0) {
                map.put(pair.substring(0, at), pair.substring(at + valueDelimiter.length()));
            } else if (!pair.isEmpty()) {
                map.put(pair, "");
            }
        }
        return map;
    }

    public static boolean containsPattern(String text, String pattern) {
        return text != null && pattern != null && Pattern.compile(Pattern.quote(pattern)).matcher(text).find();
    }

    public static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String getBase64DecodedString(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** A hexadecimal file name read as a number (the document id); 0 when it is not one. */
    public static long hexToLong(String text) {
        try {
            String name = text;
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            return Long.parseLong(name, 16);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }

    public static String toCamelCase(String text) {
        if (text == null || text.isEmpty()) {
            return text == null ? "" : text;
        }
        StringBuilder out = new StringBuilder(text.length());
        // A word written in capitals (AM, UTC, XL) stays as it is.
        for (String word : text.split("(?<=[\\s_])", -1)) {
            String bare = word.trim();
            boolean capitals = bare.length() > 1 && bare.equals(bare.toUpperCase(Locale.ROOT))
                    && !bare.equals(bare.toLowerCase(Locale.ROOT));
            out.append(capitals || word.isEmpty() ? word
                    : Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase(Locale.ROOT));
        }
        return out.toString();
    }

    /** Up to two initials of a name, for the avatar shown when there is no photo. */
    public static String getDefaultSingleConversationName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        StringBuilder initials = new StringBuilder();
        initials.append(Character.toUpperCase(words[0].charAt(0)));
        if (words.length > 1) {
            initials.append(Character.toUpperCase(words[words.length - 1].charAt(0)));
        }
        return initials.toString();
    }

    public static String getUserFirstName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        int space = trimmed.indexOf(' ');
        return space > 0 ? trimmed.substring(0, space) : trimmed;
    }

    /** 1234 reads "1.2K", 2500000 reads "2.5M". */
    public static String formatTotalCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return trimZero(count / 1000.0) + "K";
        }
        return trimZero(count / 1000000.0) + "M";
    }

    private static String trimZero(double value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** The word "in" (as in "posted in a team"), in the app's language. */
    public static String getInString(Context context) {
        return context.getString(R.string.str_in);
    }

    public static boolean copytext(String text, Context context) {
        if (text == null || context == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Screen units, keyboard, toasts and small view helpers
    // ---------------------------------------------------------------------------------------

    /** dp to pixels (the name is the callers'). */
    public static int convertPixelsToDP(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int convertPixelToDP(Context context, int dp) {
        return convertPixelsToDP(dp, context);
    }

    public static int convertSizeInDP(Context context, int dp) {
        return convertPixelsToDP(dp, context);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /** A toast shown at the top of the screen, under the header bar. */
    public static void showHeaderToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, convertPixelsToDP(60, context));
        toast.show();
    }

    public static void showToast(String message) {
        MAToast.makeText(EngageApp.baseAppIntsance.get().getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    /** An error toast (Constants.TOAST_TYPE_ERROR) stays longer. */
    public static void showToast(String message, int type) {
        MAToast.makeText(EngageApp.baseAppIntsance.get().getApplicationContext(), message,
                type == Constants.TOAST_TYPE_ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /** Names the field that must be filled in. */
    public static void showMandatoryFieldToast(Context context, String message) {
        showHeaderToast(context, message, Toast.LENGTH_SHORT);
    }

    /** Keeps emoji and other symbol characters out of a text field. */
    public static void setEmojiFilter(EditText editText) {
        InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };
        editText.setFilters(addNewFilter(editText.getFilters(), emojiFilter));
    }

    public static void setInputLengthFilter(EditText editText, int maxLength) {
        if (editText != null && maxLength > 0) {
            editText.setFilters(addNewFilter(editText.getFilters(), new InputFilter.LengthFilter(maxLength)));
        }
    }

    /** The filters with one more at the end. */
    public static InputFilter[] addNewFilter(InputFilter[] filters, InputFilter filter) {
        InputFilter[] all = new InputFilter[filters == null ? 1 : filters.length + 1];
        if (filters != null) {
            System.arraycopy(filters, 0, all, 0, filters.length);
        }
        all[all.length - 1] = filter;
        return all;
    }

    /** A view's tag as an int; -1 when it has none. */
    public static int getViewTag(View view) {
        if (view == null || view.getTag() == null) {
            return -1;
        }
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            return (Integer) tag;
        }
        try {
            return Integer.parseInt(tag.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Profile photos: 2 = round, 1 = rounded square (the setting "photo_shape"). */
    public static int getPhotoShape(Context context) {
        if (context == null) {
            return 2;
        }
        return SettingPreferencesUtility.INSTANCE.get(context).getInt("photo_shape", 2);
    }

    /** True for the server's placeholder avatar (or no photo at all). */
    public static boolean isDefaultPhoto(String imageUrl) {
        return imageUrl == null || imageUrl.trim().isEmpty() || imageUrl.contains("default_avatar")
                || imageUrl.contains("/images/default") || imageUrl.contains("missing");
    }

    /** The full-size variant of a profile image URL (thumbnails end in _thumb or /thumb/). */
    public static String convertToHDImage(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        return imageUrl.replace("/thumb/", "/original/").replace("_thumb.", ".");
    }

    /** Whether images may be loaded now: always on Wi-Fi, on mobile data only if allowed. */
    public static boolean canShowImage(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return SettingPreferencesUtility.INSTANCE.get(context).getBoolean("load_images_on_mobile_data", true);
    }

    /** The icon font the branding picked (ConfigurationCache.fontAwesomeIconStyle). */
    public static Typeface getBrandingFont(Context context) {
        switch (ConfigurationCache.fontAwesomeIconStyle) {
            case Constants.FA_ICON_STYLE_LIGHT_INT: return ResourcesCompat.getFont(context, R.font.fa_light_300);
            case Constants.FA_ICON_STYLE_REGULAR_INT: return ResourcesCompat.getFont(context, R.font.fa_regular_400);
            case Constants.FA_ICON_STYLE_SOLID_INT: return ResourcesCompat.getFont(context, R.font.fa_solid_900);
            default: return ResourcesCompat.getFont(context, R.font.fontawesome_webfont);
        }
    }

    // The font of an icon style prefix: fal light, fas solid, fab brands, far (or none) regular.
    private static Typeface getIconStyleFont(Context context, String style) {
        switch (style) {
            case "fal": return ResourcesCompat.getFont(context, R.font.fa_light_300);
            case "fas": return ResourcesCompat.getFont(context, R.font.fa_solid_900);
            case "fab": return ResourcesCompat.getFont(context, R.font.fa_brands_400);
            default: return ResourcesCompat.getFont(context, R.font.fa_regular_400);
        }
    }

    /** The text of a string resource given its name; the name itself when there is none. */
    public static String getStringResourceByName(Context context, String name) {
        if (context == null || name == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name.replace("-", "_"), "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** Sets the icon named by "style name" (e.g. "far fa-star") on the view, in that style's font. */
    public static void getStringResourceByName(Context context, String iconClasses, TextView view) {
        String[] parts = iconClasses.trim().split(" ");
        view.setText(getStringResourceByName(context, getIconClass(parts)));
        if (parts.length > 1) {
            view.setTypeface(getIconStyleFont(context, parts[0]));
        }
    }

    /** ["far", "fa-star"] names the string resource "far_fa_star". */
    public static String getIconClass(String[] classes) {
        if (classes == null || classes.length == 0) {
            return "";
        }
        String style = classes.length > 1 ? classes[0] : "far";
        String icon = classes[classes.length - 1];
        return (style + "_" + icon).replace("-", "_");
    }

    public static String getStringByLocal(Context context, int resId) {
        return context.getString(resId);
    }

    /** The drawable of a reaction type ("Like", "Wow", …). */
    public static int getReactionDrawable(String reactionType) {
        if (reactionType == null) {
            return R.drawable.like_high_res_on;
        }
        switch (reactionType.toLowerCase(Locale.ROOT)) {
            case "superlike": return R.drawable.superlike_high_res_on;
            case "wow": return R.drawable.wow_high_res_on;
            case "yay": return R.drawable.yay_high_res_on;
            case "sad": return R.drawable.sad_high_res_on;
            case "haha": return R.drawable.haha_high_res_on;
            case "heart": return R.drawable.heart_high_res_on;
            case "support": return R.drawable.support_high_res_on;
            case "takingalook": return R.drawable.taking_a_look_high_res_on;
            case "insightful": return R.drawable.insightful_high_res_on;
            case "thumbsdown": return R.drawable.thumbs_down_high_res_on;
            case "done": return R.drawable.done_high_res_on;
            default: return R.drawable.like_high_res_on;
        }
    }

    /** 1 when the first default reaction is not the thumbs-up like (its button shows a smile). */
    public static int getFirstReaction() {
        if (ConfigurationCache.defaultReactionsArraylist == null || ConfigurationCache.defaultReactionsArraylist.isEmpty()) {
            return 0;
        }
        String id = ConfigurationCache.defaultReactionsArraylist.get(0).getId();
        return id != null && !id.equalsIgnoreCase("Like") ? 1 : 0;
    }

    /** The placeholder shown while a video's preview loads. */
    public static int getPlaceHoldeImageResourceID() {
        return R.drawable.placeholder_1;
    }

    /** A post tile's colour ("#rrggbb"), picked by its title's first letter. */
    public static String getPostColorOfChar(char c) {
        String[] colors = {"#16a085", "#27ae60", "#2980b9", "#8e44ad", "#2c3e50", "#f39c12", "#d35400", "#c0392b"};
        int index = Character.isLetterOrDigit(c) ? Character.toLowerCase(c) % colors.length : 0;
        return colors[index];
    }

    /** The header's filter button colour: the theme colour while a filter is on. */
    public static int getHeaderBarFilterColor(Context context) {
        return R.color.theme_color;
    }

    public static int getHeaderBarDefaultFilterColor(Context context) {
        return R.color.header_bar_icon_txt_color;
    }

    /** Tints the floating compose button with the theme colour. */
    public static void setComposeBtnColor(Context context, View composeButton) {
        if (context == null || composeButton == null) {
            return;
        }
        composeButton.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(context)));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** Header bar of the chat screens: the title with the back button, no actions yet. */
    public static void setOCHeaderBar(MAToolBar toolbar, String title, AppCompatActivity activity) {
        toolbar.removeAllActionViews();
        toolbar.setActivityName(title, activity, true);
    }

    /**
     * The header's sort/filter button was tapped: offers the screen's filter as a sheet. Its one
     * caller, the ideas list, gets its category filter (All and the idea categories).
     */
    public static void sortView(Context context, View view, boolean show, int paddingDp) {
        if (context instanceof IdeaListView) {
            new IdeaCategoryFilterFragment().show(((IdeaListView) context).getSupportFragmentManager(), "IdeaCategoryFilterFragment");
        }
    }

    public static Drawable scaleDrawable(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getDrawableFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    // ---------------------------------------------------------------------------------------
    // Files, camera and intents
    // ---------------------------------------------------------------------------------------

    /** A content URI for a file, through the app's FileProvider. */
    public static Uri getFileProvider(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.str_file_provider_name), file);
    }

    public static Intent getImageCaptureIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileProvider(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Asks the camera app to open with the front lens. */
    public static void openIntentCamerainFrontMode(Intent intent) {
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
    }

    public static String getItemSourceLength(String path) {
        return path == null ? "0" : String.valueOf(new File(path).length());
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteFolder(File file, Context context) {
        deleteFolder(file);
    }

    /** Deletes the folder's content, and the folder itself when deleteSelf is set. */
    public static void deleteFolder(File file, boolean deleteSelf) {
        if (deleteSelf) {
            deleteFolder(file);
            return;
        }
        File[] children = file == null ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
    }

    public static boolean hasCamera(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The camera screen's hint shows until the user has dismissed it once. */
    public static boolean isToolTipVisible(Context context) {
        return !PulsePreferencesUtility.INSTANCE.get(context).getBoolean("camera_tooltip_shown", false);
    }

    public static void updateToolTipVisibility(Context context) {
        PulsePreferencesUtility.INSTANCE.get(context).edit().putBoolean("camera_tooltip_shown", true).apply();
    }

    /** The supported size closest to the wanted aspect ratio, then to the wanted height. */
    @SuppressWarnings("deprecation")
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double target = (double) width / height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs((double) size.width / size.height - target) > 0.1) {
                continue;
            }
            if (Math.abs(size.height - height) < bestDiff) {
                best = size;
                bestDiff = Math.abs(size.height - height);
            }
        }
        if (best == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < bestDiff) {
                    best = size;
                    bestDiff = Math.abs(size.height - height);
                }
            }
        }
        return best;
    }

    /** Turns the preview to match the screen; returns the rotation applied, in degrees. */
    @SuppressWarnings("deprecation")
    public static int setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        if (camera != null) {
            camera.setDisplayOrientation(result);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // Modules, landing page, screens and intents
    // ---------------------------------------------------------------------------------------

    /** The app entries of the menu, in order (GridData keeps them per app type). */
    private static Vector<BaseGridModel> getApps() {
        Vector<BaseGridModel> apps = GridData.getApps(EngageApp.getAppType(), 0);
        return apps == null ? new Vector<>() : apps;
    }

    public static int getAppIndexByAppName(String name) {
        Vector<BaseGridModel> apps = getApps();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).name != null && apps.get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public static BaseGridModel getBaseGridModelByName(String name) {
        int index = getAppIndexByAppName(name);
        return index == -1 ? null : getApps().get(index);
    }

    /** Remembers the menu entry on screen, so the drawer and bottom bar mark it. */
    public static void setActiveScreenPosition(Context context, int position) {
        PulsePreferencesUtility.INSTANCE.get(context).edit().putInt("active_screen_position", position).apply();
    }

    public static int getActiveScreenPosition(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getInt("active_screen_position", Constants.DEFAULT_MODEL_POSITION);
    }

    /** Adds an app name to the list of modules this user has. */
    public static void setApp(String name) {
        if (name != null && !Cache.appList.contains(name)) {
            Cache.appList.add(name);
        }
    }

    /** Reloads the menu entries stored on the device. */
    public static void loadAppsFromDB(Context context) {
        SQLiteDatabase db = new DBManager(context).getWritableDatabase();
        AppsTable.loadToCache(db);
    }

    /** Starts the screen of a menu entry. */
    public static void callActivity(BaseGridModel model, Context context) {
        if (model == null || model.actionClass == null || context == null) {
            return;
        }
        if (androidx.fragment.app.DialogFragment.class.isAssignableFrom(model.actionClass) && context instanceof BaseActivity) {
            // A sheet (the stock ticker, the enterprise apps) shows over the screen it is picked on.
            try {
                ((androidx.fragment.app.DialogFragment) model.actionClass.newInstance()).show(((BaseActivity) context).getSupportFragmentManager(), model.name);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent(context, model.actionClass);
        if (model.intentData != null) {
            intent.putExtras(model.intentData);
        }
        putModuleExtras(intent, model.name);
        if (context instanceof BaseActivity) {
            BaseActivity.selectedModel = model.actionClass;
            BaseActivity.selectedModelName = model.displayName;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A shortcut to a custom URL opens in the in-app browser. */
    public static void setActionClassForShortcutApp(BaseGridModel model, String customUrl, Context context) {
        if (model.intentData == null) {
            model.intentData = new Bundle();
        }
        if (customUrl != null && !customUrl.isEmpty()) {
            model.actionClass = BaseWebView.class;
            model.intentData.putString("url", customUrl);
            model.intentData.putString("headertitle", model.displayName);
        }
    }

    /** The screen the user lands on: the stored landing app, else the home feed. */
    public static Intent getLandingPageIntent(Context context) {
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        String landing = prefs.getString("domain_landing_page", "");
        BaseGridModel model = getBaseGridModelByName(getAppNameFromLandingPage(landing));
        Intent intent;
        if (model != null && model.actionClass != null) {
            intent = new Intent(context, model.actionClass);
            if (model.intentData != null) {
                intent.putExtras(model.intentData);
            }
            putModuleExtras(intent, model.name);
            setActiveScreenPosition(context, getAppIndexByAppName(getAppNameFromLandingPage(landing)));
        } else {
            intent = new Intent(context, BaseFeedListActivity.class);
        }
        return intent;
    }

    // Landing page codes the server sends (and the screens compare), by the module key each stands for.
    private static final String[][] LANDING_PAGES = {
            {"D", "Messages"}, {"I", "Company"}, {"O", "Dashboard"}, {"CUSTOM_URL", "CUSTOM_URL"}, {"POST", "Posts"},
            {"WIKI", "Wikis"}, {"FILE", "MangoDocs"}, {"MESSAGE", "DirectMessage"}, {"NOTES", "Notes"}, {"TODO", "To-Dos"},
            {"IDEA", "Ideas"}, {"LEARN", "Learns"}, {"BOOKMARK", "Libraries"}, {"PEOPLE", "Colleagues"},
            {"CALENDAR", "Calendar"}, {"WORK_SCHEDULE", "Schedules"}};

    public static boolean checkIfLandingPageIsSupported(String landingPage) {
        if (landingPage == null) {
            return false;
        }
        for (String[] page : LANDING_PAGES) {
            if (page[0].equalsIgnoreCase(landingPage) || page[1].equalsIgnoreCase(landingPage)) {
                return true;
            }
        }
        return false;
    }

    /** The landing page code for a module key or app name; "D" (dashboard) when unknown. */
    public static String getLandingPageFromAppName(String appName) {
        if (appName != null) {
            for (String[] page : LANDING_PAGES) {
                if (page[1].equalsIgnoreCase(appName) || page[0].equalsIgnoreCase(appName)) {
                    return page[0];
                }
            }
        }
        return "D";
    }

    /** The module key a landing page code stands for (the code itself when it names none). */
    static String getAppNameFromLandingPage(String landingPage) {
        for (String[] page : LANDING_PAGES) {
            if (page[0].equalsIgnoreCase(landingPage)) {
                return page[1];
            }
        }
        return landingPage;
    }

    // The screens of the module keys the server sends, with the extra each screen reads (its key and
    // value; "true" is a flag). The mega menu tile names the sheet it opens.
    private static final Object[][] MODULE_SCREENS = {
            {"Messages", BaseFeedListActivity.class, null, null},
            {"Chat", MAChatListView.class, null, null},
            {"DirectMessage", DirectMessagesListView.class, null, null},
            {"MangoDocs", DocsListView.class, null, null},
            {"Posts", PostListView.class, null, null},
            {"Wikis", WikiListView.class, null, null},
            {"Company", CompanyInfoActivity.class, null, null},
            {"Calendar", CalendarActivity.class, "screenType", "calendar"},
            {"Schedules", ScheduleActivity.class, "screenType", "rooster"},
            {"Colleagues", ColleaguesListView.class, null, null},
            {"MangoProjects", ProjectListViewKt.class, "all", "true"},
            {"Groups", GroupListViewKt.class, "all", "true"},
            {"Departments", DepartmentListViewKt.class, "all", "true"},
            {"MangoTasks", TaskListActivity.class, "isPending", "true"},
            {"To-Dos", ToDoListActivityOld.class, null, null},
            {"Notes", NotesListViewKt.class, null, null},
            {"Ideas", IdeaListView.class, "from_side_navigation", "true"},
            {"Learns", LMSActivity.class, "from_side_navigation", "true"},
            {"Libraries", LibraryActivity.class, null, null},
            {"Trackers", TrackersListView.class, null, null},
            {"Media Gallery", MediaGalleryListActivity.class, null, null},
            {"AI Assistant", AssistantActivity.class, null, null},
            {"Awards", RewardActivity.class, null, null},
            {"Recognitions", RecognitionListView.class, null, null},
            {"Questions", QuestionsActivity.class, null, null},
            {"Greetings", GreetingActivity.class, null, null},
            {"Recordings", MyRecordingsActivity.class, null, null},
            {"Vault", VaultActivity.class, null, null},
            {"Locations", LocationScreen.class, null, null},
            {"CompanyNews", CompanyNewsScreen.class, null, null},
            {"Governance", MyGovernanceItemsListActivity.class, null, null},
            {"Onboarding", OnBoardingTaskListActivity.class, null, null},
            {"HashTags", com.ms.engage.ui.hashtag.HashTagsActivity.class, null, null},
            {"Settings", Preferences.class, null, null},
            {"StockTicker", com.ms.engage.ui.stockticker.StockTickerBottomSheet.class, null, null},
            {"EnterpriseApps", com.ms.engage.ui.enterpriseapp.EnterpriseAppsBottomSheet.class, null, null},
            {"ADVANCED_MEGA_MENU", MenuBottomSheet.class, null, null}};

    /** Adds the extra the screen of a module key reads (MODULE_SCREENS) to the intent opening it. */
    private static void putModuleExtras(Intent intent, String key) {
        Object[] entry = moduleScreen(key);
        if (entry == null || entry[2] == null || intent.hasExtra((String) entry[2])) {
            return;
        }
        if ("true".equals(entry[3])) {
            intent.putExtra((String) entry[2], true);
        } else {
            intent.putExtra((String) entry[2], (String) entry[3]);
        }
    }

    /** The MODULE_SCREENS row of a module key, or null. */
    private static Object[] moduleScreen(String key) {
        for (Object[] entry : MODULE_SCREENS) {
            if (entry[0].equals(key)) return entry;
        }
        return null;
    }

    /** The screen a module key opens: the schedules open the domain's kind of schedule screen. */
    private static Class<?> moduleScreenClass(Context context, Object[] entry) {
        return "Schedules".equals(entry[0]) ? KUtility.INSTANCE.getScheduleClass(context) : (Class<?>) entry[1];
    }

    /**
     * Stores the modules the server sent (a list of maps with "key", "label", "icon" and, for the
     * mega menu tile, its navigation "id"), in order, as the menu's apps (the apps table, read back
     * into GridData), each with the screen and extras of its key; a key with no screen here stays
     * out of the menu. The module flags the screens read (AppManager) follow the keys.
     */
    public static void handleModulePreference(Context context, ArrayList<?> modules, int appType, boolean fromConsent) {
        ArrayList<String> keys = new ArrayList<>();
        for (Object module : modules) {
            if (module instanceof Map && ((Map<?, ?>) module).get("key") != null) {
                keys.add(String.valueOf(((Map<?, ?>) module).get("key")));
            }
        }
        PulsePreferencesUtility.INSTANCE.get(context).edit()
                .putString("module_preferences", TextUtils.join(",", keys)).apply();
        setModuleFlags(context, keys);
        SQLiteDatabase db = new DBManager(context).getWritableDatabase();
        AppsTable.deleteApps(db);
        // loadToCache puts each row it reads first in the grid: the last module goes in first.
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (!(modules.get(i) instanceof Map) || ((Map<?, ?>) modules.get(i)).get("key") == null) continue;
            Map<?, ?> module = (Map<?, ?>) modules.get(i);
            String key = String.valueOf(module.get("key"));
            Object[] entry = moduleScreen(key);
            String screen = entry == null ? "" : moduleScreenClass(context, entry).getName();
            AppsTable.addRecord(db, key, 0, 0, screen, 0, 0, 0, String.valueOf(module.get("label") != null ? module.get("label") : key), i, 0, null,
                    module.get("icon") == null ? "" : String.valueOf(module.get("icon")), null, null,
                    module.get("id") == null ? key : String.valueOf(module.get("id")), "-1", false, false, null);
        }
        AppsTable.loadToCache(db);
    }

    /**
     * The mega menu's links (reply 788, mega_menu_links.json: maps with "id", "key", "label",
     * "icon", "parent_id" and "url") become its entries (Cache.megaMenuGridModels, then
     * Cache.megaMenuBaseGridModels), each opening its web address or the screen of its key; kept for
     * the next start when store is set.
     */
    public static void handleMegaMenuLinks(Context context, List<?> links, boolean store) {
        ArrayList<BaseGridModel> models = new ArrayList<>();
        for (Object each : links) {
            if (!(each instanceof Map) || ((Map<?, ?>) each).get("key") == null) continue;
            Map<?, ?> link = (Map<?, ?>) each;
            MegaMenuGridModel model = new MegaMenuGridModel(String.valueOf(link.get("key")));
            model.displayName = link.get("label") == null ? model.name : String.valueOf(link.get("label"));
            model.modelID = String.valueOf(link.get("id"));
            model.modelParentID = link.get("parent_id") == null ? "-1" : String.valueOf(link.get("parent_id"));
            model.menuIcon = link.get("icon") == null ? "" : String.valueOf(link.get("icon"));
            model.url = link.get("url") == null ? "" : String.valueOf(link.get("url"));
            for (Object other : links) {
                if (other instanceof Map && model.modelID.equals(String.valueOf(((Map<?, ?>) other).get("parent_id")))) {
                    model.hasChild = true;
                }
            }
            Object[] entry = moduleScreen(model.name);
            if (entry != null) {
                model.actionClass = moduleScreenClass(context, entry);
            }
            models.add(model);
        }
        Cache.megaMenuGridModels.clear();
        Cache.megaMenuGridModels.addAll(models);
        KUtility.INSTANCE.populateBaseGridModels();
        if (store) {
            MARecentDatabase.Companion.storeMegaMenuItems(new ArrayList<>(links), context);
        }
    }

    /** The module flags the screens read, from the keys of the domain's modules. */
    static void setModuleFlags(Context context, List<String> keys) {
        AppManager.isMangoInbox = keys.contains("Messages");
        AppManager.isMangoChat = keys.contains("Chat");
        AppManager.isMangoMessages = keys.contains("DirectMessage");
        AppManager.isMangoDocs = keys.contains("MangoDocs");
        AppManager.isPostEnable = keys.contains("Posts");
        AppManager.isMangoCompany = keys.contains("Company");
        AppManager.isMangoCalendar = keys.contains("Calendar");
        AppManager.isWorkSchedule = keys.contains("Schedules");
        AppManager.isMangoProjects = keys.contains("MangoProjects");
        AppManager.isMangoGroups = keys.contains("Groups");
        AppManager.isMangoDepartments = keys.contains("Departments");
        AppManager.isMangoIdeas = keys.contains("Ideas");
        AppManager.isMangoLearns = keys.contains("Learns");
        AppManager.isMangoTrackers = keys.contains("Trackers");
        AppManager.isMangoMediaGallery = keys.contains("Media Gallery");
        AppManager.isMangoAwards = keys.contains("Awards");
        AppManager.isMangoQuestions = keys.contains("Questions");
        AppManager.isMangoGreeting = keys.contains("Greetings");
        AppManager.isMangoRecording = keys.contains("Recordings");
        AppManager.isMangoHashTag = keys.contains("HashTags");
        AppManager.isGamification = keys.contains("Gamification");
        // The start (BaseActivity) reads the calendar's flag back from here.
        context.getSharedPreferences(Constants.REQUEST_TIME_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("enable_events_app", AppManager.isMangoCalendar).apply();
    }

    /** The task editor screen. */
    public static Class<?> openAdvancedTaskAddEditActivity(Context context) {
        return com.ms.engage.ui.AdvancedTaskAddEdit.class;
    }

    /**
     * The compose actions of a screen, with "More" leading to the rest: an update and a poll, then
     * what the domain's modules offer (questions, posts, awards, greetings, direct messages, ideas,
     * tasks, events and reminders), wikis, to-dos, notes and media.
     */
    public static String[] getAppsRelatedShareActions(Context context, String landingTab, boolean more) {
        if (isRestrictedUser()) {
            return new String[0];
        }
        ArrayList<String> all = new ArrayList<>();
        all.add(context.getString(R.string.share_an_update));
        all.add(context.getString(R.string.str_create_a_poll));
        if (AppManager.isMangoQuestions) all.add(context.getString(R.string.str_ask_a_question));
        if (AppManager.isPostEnable) all.add(context.getString(R.string.str_write_a_post));
        if (AppManager.isMangoAwards) all.add(context.getString(R.string.str_give_an_award));
        if (AppManager.isMangoGreeting) all.add(context.getString(R.string.str_greeting));
        if (AppManager.isMangoMessages) all.add(context.getString(R.string.send_direct_messages));
        if (AppManager.isMangoIdeas) all.add(context.getString(R.string.post_an_idea));
        if (hasModule("MangoTasks")) all.add(context.getString(R.string.str_create_a) + " " + TaskCache.taskNameSingular);
        if (AppManager.isMangoCalendar) {
            all.add(context.getString(R.string.str_plan_an_event));
            all.add(context.getString(R.string.str_set_reminder));
        }
        all.add(context.getString(R.string.create_a_wiki));
        all.add(context.getString(R.string.add_a_todo));
        all.add(context.getString(R.string.create_a_note));
        all.add(context.getString(R.string.add_to_media_lib));
        if (more) {
            return all.toArray(new String[0]);
        }
        ArrayList<String> first = new ArrayList<>();
        if ("Wikis".equals(landingTab) || "Posts".equals(landingTab) || "Company".equals(landingTab)) {
            first.add(context.getString(R.string.create_a_wiki));
        } else if ("MangoTasks".equals(landingTab)) {
            first.add(context.getString(R.string.add_a_todo));
        } else if ("Media Gallery".equals(landingTab)) {
            first.add(context.getString(R.string.add_to_media_lib));
        } else if ("MangoDocs".equals(landingTab)) {
            // The files screen uploads or makes a folder where it is (as a team's files do).
            first.add(context.getString(R.string.str_post_photo_video));
        } else if ("Notes".equals(landingTab)) {
            first.add(context.getString(R.string.create_a_note));
        } else {
            first.add(context.getString(R.string.share_an_update));
        }
        first.add(context.getString(R.string.str_more));
        return first.toArray(new String[0]);
    }

    /** The domain's menu holds the module (its key, at the top or under a group). */
    static boolean hasModule(String key) {
        for (BaseGridModel model : GridData.getApps(EngageApp.getAppType(), 0)) {
            if (key.equals(model.id)) return true;
            if (model.childGridModels != null) {
                for (Object child : model.childGridModels) {
                    if (child instanceof BaseGridModel && key.equals(((BaseGridModel) child).id)) return true;
                }
            }
        }
        return false;
    }

    /** A list dialog of compose actions; the activity handles the choice. */
    public static AlertDialog.Builder openComposeDialog(Activity activity, ArrayList<String> actions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener listener = activity instanceof DialogInterface.OnClickListener
                ? (DialogInterface.OnClickListener) activity : null;
        builder.setItems(actions.toArray(new CharSequence[0]), listener);
        return builder;
    }

    /** Share targets of the compose screen: colleagues, a team, and (for direct messages) people. */
    public static String[] createOptions(Context context, boolean withDirectMessage) {
        ArrayList<String> options = new ArrayList<>();
        options.add(context.getString(R.string.str_my_colleagues));
        options.add(ConfigurationCache.ProjectSingularName);
        if (withDirectMessage) {
            options.add(getDirectMessageName(context));
        }
        return options.toArray(new String[0]);
    }

    /** The label of direct messages. */
    public static String getDirectMessageName(Context context) {
        return context.getString(R.string.str_direct_message);
    }

    public static void launchRequestInBrowser(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchEmailComposer(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_send_email)));
    }

    public static void sendSMS(String number, Activity activity, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    /** Mails feedback to the support address with the account and device details. */
    public static void sendFeedback(Context context, String userEmail, String serverUrl, String role, String channel) {
        String body = "\n\n----\nUser: " + userEmail + "\nServer: " + serverUrl + "\nRole: " + role
                + "\nChannel: " + channel + "\nApp: " + getApplicationName(context) + " " + getAppVersion(context)
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationName(context) + " " + context.getString(R.string.str_feedback));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.str_send_email)));
    }

    /** Opens the support page the server configured for reporting a problem. */
    public static void handleReportProblemLink(Activity activity) {
        launchRequestInBrowser(activity, "https://" + getDomainUrl(activity) + "/mobile/support");
    }

    public static boolean isFacebookURL(String url) {
        return url != null && (url.contains("facebook.com") || url.contains("fb.com"));
    }

    /** Opens a Facebook link in the Facebook app when installed, else in the browser. */
    public static void getFacebookIntent(String url, Context context) {
        Uri uri = Uri.parse(url);
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException ignore) {
            // no app: the browser opens the link
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** True for links into this app's own server (or mangoapps:// links when asked). */
    public static boolean isManngoAppsURL(String url, boolean includeScheme) {
        if (url == null) {
            return false;
        }
        if (includeScheme && url.startsWith("mangoapps://")) {
            return true;
        }
        String host = Engage.domain == null || Engage.domain.isEmpty() ? Engage.url : Engage.domain + "." + Engage.url;
        return host != null && !host.isEmpty() && url.contains(host) && !url.contains("/mobile/pages/dashboard");
    }

    public static boolean isTrackerLink(String url) {
        return url != null && (url.contains("/trackers/") || url.contains("/mobile/v2/trackers"));
    }

    /** The domain's id, from the stored configuration. */
    public static String getDomainID() {
        return PulsePreferencesUtility.INSTANCE.get(EngageApp.baseAppIntsance.get()).getString("domain_id", "");
    }

    /** The e-mail domain of the signed-in user ("example.com" of "me@example.com"). */
    public static String getEmailDomainiD(Context context) {
        String email = getUserEmailID(context);
        int at = email == null ? -1 : email.indexOf('@');
        return at == -1 ? "" : email.substring(at + 1);
    }

    /** Marks a notification's intent with the object it opens. */
    public static void addPostNotificationIntent(String objectId, Intent intent, String objectType) {
        intent.putExtra("fromNotification", true);
        if (objectId != null) {
            intent.putExtra("id", objectId);
        }
        if (objectType != null) {
            intent.putExtra("type", objectType);
        }
    }

    /** Logs which screen started (tag and short code) for diagnostics. */
    public static void getTag(Context context, String screenName, String shortCode) {
        MSLogger.d(shortCode, screenName + " started");
    }

    public static void setFeedDetailsId(String feedId) {
        feedDetailsId = feedId;
    }

    public static void setTheme(Activity activity) {
        int darkMode = SettingPreferencesUtility.INSTANCE.get(activity).getInt("dark_mode", 0);
        AppCompatDelegate.setDefaultNightMode(darkMode == 0 ? AppCompatDelegate.MODE_NIGHT_NO
                : darkMode == 1 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // ---------------------------------------------------------------------------------------
    // Locale
    // ---------------------------------------------------------------------------------------

    /** The user's language setting, e.g. "en-US". */
    public static String getUserLocale(Context context) {
        return SettingPreferencesUtility.INSTANCE.get(context).getString("user_locale", context.getString(R.string.default_lang));
    }

    public static Locale getAppLocale(Context context) {
        return getLocaleFromUserLanguage(getUserLocale(context));
    }

    public static Locale getLocaleFromUserLanguage(String language) {
        if (language == null || language.isEmpty()) {
            return Locale.getDefault();
        }
        return Locale.forLanguageTag(language.replace('_', '-'));
    }

    /** The language code for translation: the user's language when supported, else English. */
    public static String getSupportedUserLocale(String locale) {
        if (locale == null || locale.isEmpty()) {
            return "en";
        }
        return Locale.forLanguageTag(locale.replace('_', '-')).getLanguage();
    }

    /** Applies the user's language to the app's resources. */
    @SuppressWarnings("deprecation")
    public static void setApplicationLocale(Context context) {
        Locale locale = getAppLocale(context);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** A day, month or year number with two digits at least ("7" reads "07"). */
    public static String getFormattedDateParameter(String value) {
        return value != null && value.length() == 1 ? "0" + value : value;
    }

    /** The auto refresh interval of a refresh_interval_arr entry ("5 minutes".."1 hour"); 0 for "Never". */
    public static long getRefreshIntervalInMillis(Context context, String interval) {
        long[] minutes = {5, 10, 15, 30, 60, 0};
        String[] entries = context.getResources().getStringArray(R.array.refresh_interval_arr);
        for (int i = 0; i < entries.length && i < minutes.length; i++) {
            if (entries[i].equals(interval)) {
                return minutes[i] * 60L * 1000L;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Countries and states (assets/countries.json: {"US": {"name": "...", "states": {...}}})
    // ---------------------------------------------------------------------------------------

    public static void loadCountryAndStateData() {
        if (!countryMap.isEmpty()) {
            return;
        }
        try (InputStream in = EngageApp.baseAppIntsance.get().getAssets().open("countries.json")) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            JSONObject countries = new JSONObject(buffer.toString("UTF-8"));
            Iterator<String> codes = countries.keys();
            while (codes.hasNext()) {
                String code = codes.next();
                JSONObject country = countries.getJSONObject(code);
                countryMap.put(code, country.getString("name"));
                LinkedHashMap<String, String> states = new LinkedHashMap<>();
                JSONObject stateObject = country.optJSONObject("states");
                if (stateObject != null) {
                    Iterator<String> stateCodes = stateObject.keys();
                    while (stateCodes.hasNext()) {
                        String stateCode = stateCodes.next();
                        states.put(stateCode, stateObject.getString(stateCode));
                    }
                }
                stateMap.put(code, states);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A country's name from its code; the value itself when it is not a known code. */
    public static String getCountryName(String code) {
        loadCountryAndStateData();
        String name = code == null ? null : countryMap.get(code);
        return name == null ? (code == null ? "" : code) : name;
    }

    /** A country's code from its name (or the code itself). */
    public static String getCountryKey(String name) {
        loadCountryAndStateData();
        if (name == null) {
            return "";
        }
        if (countryMap.containsKey(name)) {
            return name;
        }
        for (Map.Entry<String, String> entry : countryMap.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public static String getStateName(String stateCode, String countryKey) {
        loadCountryAndStateData();
        LinkedHashMap<String, String> states = stateMap.get(countryKey);
        if (states == null || stateCode == null) {
            return "";
        }
        String name = states.get(stateCode);
        if (name == null && states.containsValue(stateCode)) {
            return stateCode;
        }
        return name == null ? "" : name;
    }

    /** The state names of a country (by code or name), comma separated; "" when none. */
    public static String getStatesByCountryName(String country) {
        loadCountryAndStateData();
        String key = countryMap.containsKey(country) ? country : getCountryKey(country);
        LinkedHashMap<String, String> states = stateMap.get(key);
        return states == null ? "" : TextUtils.join(",", states.values());
    }

    // ---------------------------------------------------------------------------------------
    // Feeds, posts and documents: what the user may do
    // ---------------------------------------------------------------------------------------

    /** Posts, wikis, blogs and pages open their comments in the reader view. */
    public static boolean canShowCommentListView(String category) {
        return category != null && (category.equals("W") || category.equals("P") || category.equals("G") || category.equals("C"));
    }

    private static boolean isMine(Feed feed) {
        return feed != null && feed.fromUserId != null && feed.fromUserId.equals(Engage.felixId);
    }

    public static boolean canDeleteFeed(Feed feed) {
        return feed != null && !isRestrictedUser() && (isMine(feed) || Engage.isAdmin);
    }

    public static boolean canEditFeed(Feed feed, Context context) {
        return isMine(feed) && !isRestrictedUser() && isNetworkAvailable(context);
    }

    public static boolean canHideFeed(Feed feed) {
        return feed != null && !isMine(feed);
    }

    /** A feed can be turned into a task unless it is a direct message or the user is a guest. */
    public static boolean shouldAddAsTask(Feed feed) {
        return feed != null && !isRestrictedUser() && !(feed instanceof DirectMessage);
    }

    /** Others' feeds can be flagged for moderation. */
    public static boolean canAddAsFlagFeed(Feed feed, Context context) {
        return feed != null && !isMine(feed) && !isRestrictedUser();
    }

    public static boolean canAddAsFlagComment(Context context, Feed feed, Comment comment) {
        return comment != null && comment.fromUserId != null && !comment.fromUserId.equals(Engage.felixId) && !isRestrictedUser();
    }

    /** Comments may be edited by signed-in members (not guests). */
    public static boolean canEdit(Context context) {
        return !isRestrictedUser();
    }

    /** A quiz feed the user has still to complete. */
    public static boolean isTestQuiz(Feed feed) {
        return feed != null && feed.isQuizEnabled && feed.isQuizCompleted != 1;
    }

    public static boolean isTileImageAvailable(Feed feed) {
        return feed != null && feed.tileUrl != null && !feed.tileUrl.isEmpty() && !isDefaultPostUrl(feed.tileUrl);
    }

    /** The server's stock post tile. */
    public static boolean isDefaultPostUrl(String url) {
        return url == null || url.isEmpty() || url.contains("default_post") || url.contains("/images/default");
    }

    /** Relative file URLs get the server; URLs of a signed-out session get the current one. */
    public static String checkURLForValidSession(String url) {
        if (url == null || url.isEmpty() || url.startsWith("http")) {
            return url;
        }
        String host = Engage.domain == null || Engage.domain.isEmpty() ? Engage.url : Engage.domain + "." + Engage.url;
        return "https://" + host + (url.startsWith("/") ? "" : "/") + url;
    }

    /** The position of a bookmark category in the watched-feeds filter (0 = all). */
    public static int getBookmarkedCategoryIndex(String category) {
        if (category == null || category.isEmpty()) {
            return 0;
        }
        String[] categories = {"", "U", "P", "W", "I", "E", "O", "Q"};
        for (int i = 0; i < categories.length; i++) {
            if (categories[i].equalsIgnoreCase(category)) {
                return i;
            }
        }
        return 0;
    }

    /** The RSVP answer shown on an event ("Y", "N", "M" for yes, no, maybe). */
    public static CharSequence getMessageFromValue(String value, Context context) {
        if (value == null) {
            return context.getString(R.string.str_rsvp);
        }
        switch (value.toUpperCase(Locale.ROOT)) {
            case "Y": return context.getString(R.string.str_attending);
            case "N": return context.getString(R.string.str_not_attending);
            case "M": return context.getString(R.string.str_maybe);
            default: return context.getString(R.string.str_rsvp);
        }
    }

    /** Whether reward points show: the award module is on and the user is no guest. */
    public static boolean shouldShowRewardPoints(Context context, EngageUser user) {
        return !Engage.isGuestUser && ConfigurationCache.allowColleagueAwards;
    }

    public static boolean canUploadTeamMedia(Project project) {
        return project != null && (project.uploadAccess != 1 || project.isTeamAdmin || Engage.isAdmin
                || (Engage.felixId != null && Engage.felixId.equals(project.creatorID)));
    }

    /** Team events are private to the team, so the user must be allowed private events. */
    public static boolean checkTeamEventCategoryIsEnabled() {
        return Engage.canCreatePrivateEvent;
    }

    /** True when the user may create no kind of event. */
    public static boolean checkEventCategoryIsNull() {
        return !Engage.canCreatePublicEvent && !Engage.canCreatePrivateEvent;
    }

    /** A group conversation that is not a team. */
    public static boolean isAdhocGroup(MConversation conversation) {
        return conversation != null && conversation.isGroup && !(conversation instanceof Project);
    }

    /** Drops a team's loaded details so they are fetched again. */
    public static void cleanProjectData(Project project) {
        if (project != null) {
            project.isDetailsAvailable = false;
            project.teamModuleLabelsList.clear();
        }
    }

    public static void sendTeamDetailsRequest(MConversation conversation, Context context) {
        ICacheModifiedListener listener = context instanceof ICacheModifiedListener
                ? (ICacheModifiedListener) context : PushService.getPushService();
        RequestUtility.sendTeamDetailsRequest(listener, conversation, context, false);
    }

    public static void getMyGroups(Context context, ICacheModifiedListener listener) {
        RequestUtility.sendGroupsRequest(listener, context, "", false);
    }

    public static void sendColleagueDetailsRequest(EngageUser colleague) {
        PushService service = PushService.getPushService();
        if (colleague != null && service != null) {
            RequestUtility.sendOfficeCardRequest(service, colleague.id, false, false, Cache.responseHandler, service);
        }
    }

    // Document roles: owner, editor, viewer, viewer_no_download, system.
    private static boolean isRole(Object role, String name) {
        return role != null && role.toString().equalsIgnoreCase(name);
    }

    public static boolean canCreateFolder(Object role) {
        return isRole(role, Constants.OWNER) || isRole(role, Constants.EDITOR);
    }

    public static boolean canRenameFolderFile(String role, String parentId) {
        return isRole(role, Constants.OWNER) || isRole(role, Constants.EDITOR);
    }

    public static boolean canMoveDeleteFolderFile(String role, String parentId) {
        return isRole(role, Constants.OWNER) || (isRole(role, Constants.EDITOR) && parentId != null && !parentId.isEmpty());
    }

    public static boolean canDownloadFolderFile(Object role) {
        return !isRole(role, Constants.VIEWER_NO_DOWNLOAD);
    }

    public static boolean canShareFileFolder(Object role) {
        return isRole(role, Constants.OWNER) || isRole(role, Constants.EDITOR);
    }

    public static boolean canShowAccessTrakingFolderFile(Object role) {
        return isRole(role, Constants.OWNER);
    }

    public static boolean canUploadNewVersionOfFile(Object role) {
        return isRole(role, Constants.OWNER) || isRole(role, Constants.EDITOR);
    }

    /** Whether the domain keeps its files in Box (the configuration's storage setting). */
    public static boolean isBoxStorageEnabled(Context context) {
        return "box".equalsIgnoreCase(PulsePreferencesUtility.INSTANCE.get(context).getString("storageURL", ""));
    }

    // ---------------------------------------------------------------------------------------
    // Presence and platforms
    // ---------------------------------------------------------------------------------------

    /** Presence codes: 1 online, 2 away, 3 busy, 4 offline. */
    public static String getPresenceStringFromValue(int value) {
        switch (value) {
            case 1: return "Online";
            case 2: return "Away";
            case 3: return "Busy";
            default: return "Offline";
        }
    }

    public static String getMyPresenceStringFromValue(int value) {
        return getPresenceStringFromValue(value);
    }

    public static boolean canShowPresence(EngageUser user) {
        return user != null && !Engage.isGuestUser && user.id != null && !user.id.equals(Engage.felixId);
    }

    /** The platform code a user is active on ("A" Android, "I" iOS, "W" web). */
    public static String getActivePlatform(String platform) {
        if (platform == null) {
            return "";
        }
        switch (platform.trim().toUpperCase(Locale.ROOT)) {
            case "ANDROID": case "A": return "A";
            case "IOS": case "IPHONE": case "I": return "I";
            case "WEB": case "W": return "W";
            default: return platform;
        }
    }

    /** " via Android" and the like, after a comment's time. */
    public static String getPlatform(Context context, String platform) {
        if (platform == null || platform.isEmpty()) {
            return "";
        }
        String code = getActivePlatform(platform);
        String name = code.equals("A") ? "Android" : code.equals("I") ? "iOS" : code.equals("W") ? "Web" : platform;
        return " " + context.getString(R.string.str_via) + " " + name;
    }

    /** Shows the chosen presence and status text in the header. */
    /** Shows the custom status, else the presence (as text), and keeps both for the next launch. */
    public static void updateCustomStatusOnUI(byte presenceValue, String customStatus, Activity activity, TextView statusView) {
        if (statusView == null) {
            return;
        }
        String presence = getMyPresenceStringFromValue(presenceValue);
        statusView.setText(customStatus == null || customStatus.isEmpty() ? presence : customStatus);
        PulsePreferencesUtility.INSTANCE.get(activity).edit().putString("self_presence", presence)
                .putString("my_custom_status", customStatus == null ? "" : customStatus).apply();
    }

    public static MModelVector<EngageUser> fetchContactsFromAddressBook(Context context) {
        MModelVector<EngageUser> contacts = new MModelVector<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                EngageUser user = new EngageUser(cursor.getString(0), cursor.getString(1));
                user.emailId = cursor.getString(2);
                contacts.add(user);
            }
        }
        return contacts;
    }

    /** Loads contacts into the cache for the invite screens. */
    public static void loadGContactsFromDB(Context context) {
        MAColleaguesCache.addressBookcolleaguesList = fetchContactsFromAddressBook(context);
    }

    // ---------------------------------------------------------------------------------------
    // Feed titles and linkified text
    // ---------------------------------------------------------------------------------------

    /**
     * The title line of a feed built on the device before the server's copy arrives: the
     * sender in bold, then the team (or the recipients) it went to.
     */
    public static String processFeedTitleJSON(String toName, String toId, String fromName, String fromId, String category,
                                              String type, String platform, String projectName, String projectType,
                                              String message, String projectId, String feedId, boolean hasRecipients, Object extra) {
        StringBuilder title = new StringBuilder();
        title.append("<font color='").append(Constants.COLOR_BLACK).append("'><b>").append(encodeTags(fromName)).append("</b></font>");
        if (projectName != null && !projectName.isEmpty()) {
            title.append(" <font color='").append(Constants.COLOR_GREY).append("'>").append(getInString(EngageApp.baseAppIntsance.get()))
                    .append("</font> <font color='").append(Constants.COLOR_BLACK).append("'><b>").append(encodeTags(projectName)).append("</b></font>");
        } else if (toName != null && !toName.isEmpty()) {
            title.append(" &rarr; <font color='").append(Constants.COLOR_BLACK).append("'><b>").append(encodeTags(toName)).append("</b></font>");
        }
        return title.toString();
    }

    /** Decodes the escaped text fields of a feed the decoder read. */
    public static HashMap processFeedTitle(HashMap feedData) {
        if (feedData == null) {
            return null;
        }
        for (Object key : new ArrayList<Object>(feedData.keySet())) {
            Object value = feedData.get(key);
            if (value instanceof String) {
                feedData.put(key, decodeUnicode((String) value));
            }
        }
        return feedData;
    }

    /** Makes web links and e-mail addresses in the view's text clickable. */
    public static void linkifyTextView(TextView textView, Context context, boolean makeUrlSpan, boolean isMentionClickable) {
        linkifyTextView(textView, context, makeUrlSpan, isMentionClickable, true, false);
    }

    /** As linkifyTextView, with the links drawn in linkColor. */
    public static void linkifyTextView(TextView textView, Context context, boolean makeUrlSpan, boolean isMentionClickable,
                                       boolean isHashTagClickable, int linkColor) {
        linkifyTextView(textView, context, makeUrlSpan, isMentionClickable, isHashTagClickable, false);
        if (textView != null) {
            textView.setLinkTextColor(linkColor);
        }
    }

    public static void linkifyTextView(TextView textView, Context context, boolean makeUrlSpan, boolean isMentionClickable,
                                       boolean isHashTagClickable, boolean newToRegex) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        LinkifyCompat.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setText(spannable);
        if (makeUrlSpan || isMentionClickable || isHashTagClickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** The text with links added for the kinds named in the flags, keeping its spans. */
    public static CharSequence linkifyHtml(CharSequence text, int linkFlags) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        URLSpan[] existing = spannable.getSpans(0, spannable.length(), URLSpan.class);
        int[][] ranges = new int[existing.length][];
        for (int i = 0; i < existing.length; i++) {
            ranges[i] = new int[]{spannable.getSpanStart(existing[i]), spannable.getSpanEnd(existing[i]), spannable.getSpanFlags(existing[i])};
        }
        LinkifyCompat.addLinks(spannable, linkFlags);
        for (int i = 0; i < existing.length; i++) {
            if (spannable.getSpanStart(existing[i]) < 0) {
                spannable.setSpan(existing[i], ranges[i][0], ranges[i][1], ranges[i][2]);
            }
        }
        return spannable;
    }

    /** Mentions and hashtags typed in a field become links, web links too when asked. */
    public static void linkifyMentionWithHashTags(EditText editText, Context context, boolean isMentionClickable, boolean makeUrlSpan) {
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        if (makeUrlSpan) {
            LinkifyCompat.addLinks(text, Linkify.WEB_URLS);
        }
        Matcher matcher = Pattern.compile("(?<![\\w])([@#][\\w.]+)").matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), ForegroundColorSpan.class).length == 0) {
                text.setSpan(new ForegroundColorSpan(MAThemeUtil.INSTANCE.getThemeColor(context)), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Attachments
    // ---------------------------------------------------------------------------------------

    /** The attachment to upload for a picked gallery item. */
    public static Attachment getAttachment(CustomGalleryItem item, String id, String commentId, String feedId) {
        File file = new File(item.sdcardPath);
        Attachment attachment = new Attachment(id, feedId, commentId, file.getName(), (int) file.length(), item.sdcardPath, System.currentTimeMillis());
        attachment.contentType = item.mimeType;
        return attachment;
    }

    /** [0] the ids of uploaded attachments (comma separated), [1] those that failed or are pending. */
    public static Object[] getAttachmentIds(Feed feed) {
        StringBuilder ids = new StringBuilder();
        ArrayList<Attachment> pending = new ArrayList<>();
        if (feed != null && feed.attachments != null) {
            for (Object object : feed.attachments) {
                Attachment attachment = (Attachment) object;
                if (attachment.id != null && !attachment.id.isEmpty() && attachment.status == 1) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(attachment.id);
                } else {
                    pending.add(attachment);
                }
            }
        }
        return new Object[]{ids.toString(), pending};
    }

    /** The ids of a task's attachments that are not among the removed ones. */
    public static String getAttachmentIdsForTask(ArrayList<Attachment> attachments, ArrayList<String> removed) {
        ArrayList<String> ids = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment.id != null && (removed == null || !removed.contains(attachment.id))) {
                    ids.add(attachment.id);
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    /** Drops a feed's attachments that failed to upload before it is posted. */
    public static void filterAttachments(Feed feed) {
        if (feed != null && feed.attachments != null) {
            Iterator<?> iterator = feed.attachments.iterator();
            while (iterator.hasNext()) {
                Attachment attachment = (Attachment) iterator.next();
                if (attachment.status == 2) {
                    iterator.remove();
                }
            }
        }
    }

    /** Lists a comment's attachments in the layout, each opening in the attachment viewer. */
    public static void filterAttachments(LinearLayout layout, Comment comment, Activity activity, Handler handler, String feedId, View attachLayout) {
        filterReaderAttachments(layout, comment == null ? new ArrayList<>() : comment.attachments, activity, handler, feedId, attachLayout);
    }

    /** Lists a feed's own attachments in the layout, as {@link #filterAttachments(LinearLayout, Comment, Activity, Handler, String, View)} does a comment's. */
    public static void filterAttachments(LinearLayout layout, Feed feed, Activity activity, Handler handler, String feedId, View attachLayout) {
        filterReaderAttachments(layout, feed == null ? new ArrayList<>() : feed.attachments, activity, handler, feedId, attachLayout);
    }

    public static void filterReaderAttachments(LinearLayout layout, ArrayList<Attachment> attachments, Activity activity, Handler handler, String ownerId, View container) {
        layout.removeAllViews();
        if (attachments == null || attachments.isEmpty()) {
            layout.setVisibility(View.GONE);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            return;
        }
        layout.setVisibility(View.VISIBLE);
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        for (Attachment attachment : attachments) {
            layout.addView(createAttachmentRow(activity, attachment, ownerId));
        }
    }

    // One attachment line: its name, opening the attachment preview when tapped.
    private static View createAttachmentRow(Activity activity, Attachment attachment, String ownerId) {
        TextView row = new TextView(activity);
        row.setText(attachment.name);
        row.setTag(attachment);
        int padding = convertPixelsToDP(8, activity);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(activity));
        row.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AttachmentPreviewActivity.class);
            intent.putExtra("attachment_id", attachment.id);
            intent.putExtra("feed_id", ownerId);
            intent.putExtra("url", attachment.url);
            intent.putExtra("name", attachment.name);
            activity.startActivity(intent);
        });
        return row;
    }

    /** An attachment from the query of a download link (id, name, size, url). */
    public static Attachment createAttachmentFromURLMap(HashMap<String, String> map, String feedId) {
        int size = 0;
        try {
            size = Integer.parseInt(map.containsKey("size") ? map.get("size") : "0");
        } catch (NumberFormatException ignore) {
            // size unknown
        }
        String id = map.containsKey("id") ? map.get("id") : map.get("file_id");
        return new Attachment(id, feedId, "", map.get("name"), size, map.get("url"), System.currentTimeMillis());
    }

    /** An attachment of a task from its decoded map. */
    public static Attachment createAttachment(HashMap map, String taskId) {
        Attachment attachment = new Attachment(map);
        attachment.taskID = taskId;
        return attachment;
    }

    /** Adds the referenced (library) attachments to a list, once each. */
    public static void processReferencedAttachments(ArrayList references, ArrayList<Attachment> attachments, String ownerId, boolean isComment) {
        if (references == null) {
            return;
        }
        for (Object reference : references) {
            if (reference instanceof HashMap) {
                Attachment attachment = createAttachment((HashMap) reference, ownerId);
                boolean known = false;
                for (Attachment existing : attachments) {
                    if (existing.id != null && existing.id.equals(attachment.id)) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    attachments.add(attachment);
                }
            }
        }
    }

    /** Keeps the local copies (paths, states) of attachments the server sent again. */
    public static void optimizeAttachments(ArrayList<Attachment> current, ArrayList<Attachment> incoming) {
        if (current == null || incoming == null) {
            return;
        }
        for (Attachment fresh : incoming) {
            for (Attachment old : current) {
                if (old.id != null && old.id.equals(fresh.id)) {
                    fresh.status = old.status;
                }
            }
        }
    }

    /** The attachment a chat upload's reply describes: its extra_info (as handleUploadResponse reads it, text), whose info[0] is the file. */
    public static MModel formAttachment(Object extraInfo) {
        if (extraInfo instanceof String) {
            try {
                return new Attachment(new JSONObject((String) extraInfo).getJSONArray("info").getJSONObject(0).getString("id"));
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        if (extraInfo instanceof MModel) {
            return (MModel) extraInfo;
        }
        if (extraInfo instanceof HashMap) {
            return new Attachment((HashMap) extraInfo);
        }
        return null;
    }

    /** Videos stream when the server gave a streaming URL. */
    public static boolean canStreamVideo(Attachment attachment) {
        return attachment != null && ((attachment.mobileStreamingUrl != null && !attachment.mobileStreamingUrl.isEmpty())
                || (attachment.videoURL != null && !attachment.videoURL.isEmpty()));
    }

    public static boolean canStream(MFile file) {
        return file != null && file.name != null && (FileUtility.isVideo(file.name) || FileUtility.isAudio(file.name));
    }

    public static int getObjectLocationinVector(Vector<?> vector, String id) {
        if (vector == null) {
            return -1;
        }
        for (int i = 0; i < vector.size(); i++) {
            Object item = vector.get(i);
            if (item instanceof MModel ? id.equals(((MModel) item).id) : id.equals(String.valueOf(item))) {
                return i;
            }
        }
        return -1;
    }

    /** Shows a progress bar on each attachment being uploaded (its view is tagged with the id). */
    public static void setAttachmentUploadProgressUI(Attachment attachment, LinearLayout container, View.OnClickListener retryListener) {
        if (container == null || attachment == null) {
            return;
        }
        View view = container.findViewWithTag(attachment.id);
        if (view == null) {
            return;
        }
        View progress = view.findViewById(R.id.att_progress);
        View retry = view.findViewById(R.id.att_status);
        if (progress != null) {
            progress.setVisibility(attachment.status == 1 ? View.GONE : View.VISIBLE);
        }
        if (retry != null) {
            retry.setVisibility(attachment.status == 2 ? View.VISIBLE : View.GONE);
            retry.setTag(attachment);
            retry.setOnClickListener(retryListener);
        }
    }

    public static void handleAttachmentUploadProgressUI(String id, int progress, LinearLayout container, View.OnClickListener retryListener) {
        if (container == null) {
            return;
        }
        View view = container.findViewWithTag(id);
        View bar = view == null ? null : view.findViewById(R.id.att_progress);
        if (bar instanceof ProgressBar) {
            ((ProgressBar) bar).setProgress(progress);
            bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** Clears the failed mark of a picked item before it is uploaded again. */
    public static void retryUploadFailedAttachment(CustomGalleryItem item, LinearLayout container) {
        if (container == null || item == null) {
            return;
        }
        View view = container.findViewWithTag(item.sdcardPath);
        View status = view == null ? null : view.findViewById(R.id.att_status);
        if (status != null) {
            status.setVisibility(View.GONE);
        }
    }

    /** Downloads an attachment of a feed and opens it when done. */
    public static void createDownloadView(Feed feed, Attachment attachment, Context context, Handler handler, String feedId) {
        if (attachment == null || attachment.url == null) {
            return;
        }
        launchRequestInBrowser(context, checkURLForValidSession(attachment.url));
    }

    /** Remembers recently sent GIFs (local path and the small preview URL) for the picker. */
    public static void addGifUrlToRecent(Context context, String path, String smallUrl) {
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        Vector<String> recent = decodeString(prefs.getString("recent_gifs", ""), "\n");
        String entry = path + "|" + smallUrl;
        recent.remove(entry);
        recent.add(0, entry);
        while (recent.size() > 20) {
            recent.remove(recent.size() - 1);
        }
        prefs.edit().putString("recent_gifs", TextUtils.join("\n", recent)).apply();
    }

    // ---------------------------------------------------------------------------------------
    // Chat: sending through the push service and the local message store
    // ---------------------------------------------------------------------------------------

    public static void sendChatMessage(String[] params, EngageMMessage message, ICacheModifiedListener cacheListener) {
        PushService service = PushService.getPushService();
        if (service != null) {
            service.sendIM(params, message);
        }
    }

    public static void sendMessageReaction(String[] params, EngageMMessage message, Context context) {
        PushService service = PushService.getPushService();
        if (service != null) {
            service.sendReactionM(params, message);
        }
    }

    /** Acknowledges messages of a conversation as read ("F" = full ack). */
    public static void sendFullAck(String targetId, String groupId, String ackType, String extra, String convId, String messageId) {
        PushService service = PushService.getPushService();
        if (service != null) {
            service.sendAck(new String[]{Engage.sessionId, Engage.felixId, targetId, groupId, ackType, extra, convId, messageId});
        }
    }

    private static SQLiteDatabase openDatabase(Context context) {
        return new DBManager(context.getApplicationContext()).getWritableDatabase();
    }

    /** Stores a sent or received message (its text encrypted) for the conversation. */
    public static void addMessageToDB(EngageMMessage message, String convId, Context context) {
        try {
            SQLiteDatabase db = openDatabase(context);
            String externalName = message.integrationMessage != null ? message.integrationMessage.externalUserName : "";
            String integrationUrl = message.integrationMessage != null ? message.integrationMessage.integrationUrl : "";
            MAMessagesTable.addRecord(db, convId, message.data, message.id, message.sender, String.valueOf(message.type),
                    String.valueOf(message.platform), message.dateTime, message.fromUserName, message.mfile, message.ackStatus,
                    message.messageAckType, message.haveIAcked, new Crypto(context), externalName, integrationUrl,
                    String.valueOf(message.subType), message.messageAckCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A message that came by push is stored unless it is already there. */
    public static void addPushedMessageDataToDB(EngageMMessage message, Context context, MConversation conversation) {
        if (message != null && conversation != null) {
            addMessageToDB(message, conversation.id, context);
        }
    }

    public static void deleteSingleMessagesFromDB(String convId, Context context, String messageId) {
        MAMessagesTable.deleteRecord(openDatabase(context), convId, messageId);
    }

    public static void clearDeletedMessagesFromDB(String convId, Context context, String messageIds) {
        MAMessagesTable.deleteDeletedMessageRecord(openDatabase(context), convId, messageIds);
    }

    public static void clearAllMessagesFromDB(String convId, Context context) {
        MAMessagesTable.deleteRecord(openDatabase(context), convId);
    }

    public static void checkForDeleteTypeMessage(String convId, Context context, String messageId) {
        MAMessagesTable.checkforDeleteTypeMessage(openDatabase(context), convId, messageId);
    }

    public static void updateAckCountOrSelfAck(String convId, Context context, String messageId, ContentValues values) {
        MAMessagesTable.updateAckCountOrSelfAck(openDatabase(context), convId, messageId, values);
    }

    public static void UpdateVideoPreviewUrl(String convId, Context context, String messageId, ContentValues values) {
        MAMessagesTable.getAttachmentIDAndUpdateAttachmentPreviewURL(openDatabase(context), convId, messageId, values);
    }

    /** Removes a conversation and its stored messages. */
    public static void deleteConv(Context context, String convId) {
        MAMessagesTable.deleteRecord(openDatabase(context), convId);
        MAConversationCache.getInstance().removeConversation(convId);
    }

    public static void deleteOCConv(Context context, String convId) {
        deleteConv(context, convId);
    }

    /** Forgets the open conversation and the per-conversation animation marks. */
    public static void cleanLastMessagesAndCurrentConv(Context context) {
        Cache.prevConvIDForMessageSettings = "";
        SharedPreferences prefs = PulsePreferencesUtility.INSTANCE.get(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("last_animated_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** The id of the last message whose arrival was animated in a conversation. */
    public static String getLastAnimatedMessageIDForConv(MConversation conversation, Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getString("last_animated_" + conversation.id, "");
    }

    public static void updateLastAnimatedIdForConv(MConversation conversation, Context context) {
        if (conversation.lastMessage != null) {
            PulsePreferencesUtility.INSTANCE.get(context).edit()
                    .putString("last_animated_" + conversation.id, conversation.lastMessage.id).apply();
        }
    }

    /** Stores the total of unread conversations for the launcher badge. */
    public static void addConvUnreadCountToPref(Context context) {
        PulsePreferencesUtility.INSTANCE.get(context).edit()
                .putInt("conv_unread_count", MAConversationCache.convUnreadCount).apply();
    }

    /** Whether the chat composer offers the acknowledgement options (server 13.2 and later). */
    public static boolean getChatMsgAckOptionSettings(Context context) {
        return isServerVersion13_2(context);
    }

    public static boolean isNeverShowImportantDialog(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("never_show_important_dialog", false);
    }

    public static boolean isNeverShowSelfDestructDialog(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("never_show_self_destruct_dialog", false);
    }

    public static boolean isNeverShowReadReceiptDialog(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("never_show_read_receipt_dialog", false);
    }

    public static boolean isautodestructionkLayoutVisible(Context context) {
        return PulsePreferencesUtility.INSTANCE.get(context).getBoolean("auto_destruct_layout_visible", true);
    }

    public static void updateautodestructionVisibility(Context context, boolean visible) {
        PulsePreferencesUtility.INSTANCE.get(context).edit().putBoolean("auto_destruct_layout_visible", visible).apply();
    }

    /** Keeps a popup inside the screen: moves it up or left when it would run past an edge. */
    public static void showPopupAtLocation(Activity activity, PopupWindow popupWindow, View popupView, View anchorView, int screenWidth, int screenHeight) {
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = Math.min(location[0], screenWidth - popupView.getMeasuredWidth());
        int y = location[1] + anchorView.getHeight();
        if (y + popupView.getMeasuredHeight() > screenHeight) {
            y = location[1] - popupView.getMeasuredHeight();
        }
        popupWindow.update(Math.max(0, x), Math.max(0, y), -1, -1);
    }

    /** A rounded border drawn around a span of text (shared screen and video call links). */
    public static class BorderSpan extends ReplacementSpan {
        private final Drawable border;
        private final int padding;
        private final int color;

        public BorderSpan(Drawable border, int padding, int color) {
            this.border = border;
            this.padding = padding;
            this.color = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(text, start, end)) + 2 * padding;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int width = Math.round(paint.measureText(text, start, end)) + 2 * padding;
            if (border != null) {
                border.setBounds((int) x, top, (int) x + width, bottom);
                border.draw(canvas);
            }
            int oldColor = paint.getColor();
            paint.setColor(color);
            canvas.drawText(text, start, end, x + padding, y, paint);
            paint.setColor(oldColor);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Notifications
    // ---------------------------------------------------------------------------------------

    /** Channel ids: 0 general, 1 chat, 2 team chat, 3 important. */
    public static String getNotificationChannel(int type) {
        switch (type) {
            case 1: return "chat_channel";
            case 2: return "team_chat_channel";
            case 3: return "important_channel";
            default: return "general_channel";
        }
    }

    /** From server 16.1 each sound and message type gets its own channel. */
    public static String getNotificationChannel16_1(Context context, String sound, int messageType) {
        String soundName = sound == null || sound.isEmpty() ? "default" : new File(sound).getName().replaceAll("[^A-Za-z0-9_]", "_");
        return getNotificationChannel(Math.max(0, messageType)) + "_" + soundName;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void buildNotificationChannels(Context context, NotificationManager manager) {
        if (manager == null) {
            return;
        }
        String[] names = {context.getString(R.string.str_general), context.getString(R.string.str_chat),
                context.getString(R.string.str_team_chat), context.getString(R.string.str_important)};
        for (int type = 0; type < names.length; type++) {
            NotificationChannel channel = new NotificationChannel(getNotificationChannel(type), names[type], NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void buildNotificationChannels16_1(Context context, NotificationManager manager, String sound, int messageType) {
        if (manager == null) {
            return;
        }
        String id = getNotificationChannel16_1(context, sound, messageType);
        if (manager.getNotificationChannel(id) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, getApplicationName(context), NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        if (sound != null && !sound.isEmpty()) {
            channel.setSound(Uri.parse(sound), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        }
        manager.createNotificationChannel(channel);
    }

    public static int getNotificationIcon(Context context) {
        return R.drawable.app_notif_o;
    }

    /** Before Android O the notification itself carries the sound and the vibration. */
    @SuppressWarnings("deprecation")
    public static void vibrateOrPlaySound(Context context, Notification notification) {
        vibrateOrPlaySound(context, notification, true);
    }

    /** As above; the notification vibrates only when asked. */
    public static void vibrateOrPlaySound(Context context, Notification notification, boolean vibrate) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }

    /** Plays the chosen notification sound, or the default one; vibrates when asked. */
    public static void playMedia(Context context, boolean vibrate, String sound, int messageType) {
        try {
            Uri uri = sound == null || sound.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sound);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vibrate) {
            vibrateDevice(context);
        }
    }

    @SuppressWarnings("deprecation")
    public static void vibrateDevice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** A plain notification for a feed or system message (KUtility.showNotification shows it). */
    public static void createNotification(Context context, String message, PendingIntent contentIntent, String sound, int messageType) {
        KUtility.INSTANCE.showNotification(context, null, message, contentIntent, null, sound, messageType);
    }

    /** A chat notification for a message of a conversation. */
    public static void createCustomNotification(EngageMMessage message, Context context, boolean showReply, String convId,
                                                boolean playSound, String sound, int priority) {
        String text = message.fromUserName + ": " + new String(message.data);
        createCustomNotification(message, context, showReply, convId, text, playSound, sound, priority);
    }

    public static void createCustomNotification(EngageMMessage message, Context context, boolean showReply, String convId,
                                                String body, boolean playSound, String sound, int priority) {
        Intent intent = new Intent(context, MAComposeScreen.class);
        intent.putExtra("conv_id", convId);
        intent.putExtra("fromNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, convId == null ? 0 : convId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        MConversation conversation = MAConversationCache.getInstance().getConversation(convId);
        KUtility.INSTANCE.showChatNotification(context, body, contentIntent, conversation != null && conversation.isGroup ? 2 : 1,
                String.valueOf(message.subType), null, conversation, convId, message.messageAckType, null,
                conversation != null ? conversation.name : "", sound, priority);
    }

    /** Opens the feed a notification is about. */
    public static void handleItemClick(EngageNotification notification, Context context) {
        Intent intent = new Intent(context, FeedDetailsView.class);
        intent.putExtra("feedId", notification.feedID);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        Cache.getInstance().removeEngageNotification(notification);
    }

    /** Asks once whether to turn on notifications when they are off for the app. */
    public static void checkForNotificationSettings(Activity activity, ICacheModifiedListener listener, IHttpTransactionListener httpListener) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(activity);
        if (settings.getBoolean("push_notification_pref", true) != enabled) {
            settings.edit().putBoolean("push_notification_pref", enabled).apply();
            RequestUtility.sendUpdateNotificationRequest(activity, listener, enabled, httpListener);
        }
    }

    /**
     * Stores each notification setting the server sent (name to on/off); a category the update
     * (RequestUtility.sendUpdateNotificationRequest) sends under its server name goes to its
     * preference, the others under their own names.
     */
    public static void saveNotificationSettingsPrefsFromResponse(HashMap<String, Object> data, SharedPreferences preferences,
                                                                 SharedPreferences.Editor editor, Context context) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            String key = NOTIFICATION_SETTING_PREFS.getOrDefault(entry.getKey(), entry.getKey());
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                String text = value.toString();
                if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                    editor.putBoolean(key, Boolean.parseBoolean(text));
                } else {
                    editor.putString(key, text);
                }
            }
        }
    }

    /** The notification categories' server names (as the update sends them) and their preferences. */
    private static final Map<String, String> NOTIFICATION_SETTING_PREFS = Map.ofEntries(
            Map.entry("send_status_updates", "status_updates_val_pref"), Map.entry("send_wall_updates", "colleague_wall_updates_val_pref"),
            Map.entry("send_team_updates", "team_wall_updates_val_pref"), Map.entry("send_task_updates", "task_updates_val_pref"),
            Map.entry("send_application_feeds", "app_feeds_val_pref"), Map.entry("send_file_updates", "file_updates_val_pref"),
            Map.entry("send_team_chats", "team_chats_val_pref"), Map.entry("send_private_chats", "one_o_one_val_pref"),
            Map.entry("primary", "primary_updates_val_pref"), Map.entry("secondary", "secondary_updates_val_pref"),
            Map.entry("mentions", "mention_updates_val_pref"));

    // ---------------------------------------------------------------------------------------
    // Session ends and background work
    // ---------------------------------------------------------------------------------------

    /** The server disabled this device: sign out locally, from a service or a screen. */
    public static void logoutOnDeviceDisabledForService(Context context, IHttpTransactionListener listener, String reason) {
        TransactionQManager.getInstance().clearAllTransactions();
        clearCache();
        clearUserCredentials(context);
    }

    /** Tells the server the device was disabled ("DP") and signs out. */
    public static void logoutOnDeviceDisabledWithApi(Context context, IHttpTransactionListener listener, String status) {
        RequestUtility.sendDeviceWipedOut(PushService.getPushService(), context, getFelixID(context), Engage.sessionId);
        logoutOnDeviceDisabledForService(context, listener, status);
    }

    /** Tells the server the device was wiped ("WP"), then clears all local data. */
    public static void clearDataOnDeviceWipeoutWithApi(Context context, IHttpTransactionListener listener, String status) {
        logoutOnDeviceDisabledWithApi(context, listener, status);
        deleteAllPreferences(context);
        context.deleteDatabase(DBManager.DATABASE_NAME);
    }

    /** Reloads the home feed, signing in again first when the session is gone. */
    public static void refresh(Context context, ICacheModifiedListener listener, Handler handler, IRefreshListener refreshListener) {
        if (!isNetworkAvailable(context)) {
            return;
        }
        ICacheModifiedListener target = listener != null ? listener : PushService.getPushService();
        if (Engage.sessionId == null || Engage.sessionId.isEmpty()) {
            login(context, target, refreshListener);
        } else if (target != null) {
            RequestUtility.sendFeedRequest(target, context, true);
        }
    }

    /** With no push socket, messages are fetched over HTTP: start the queue. */
    public static void handleSuscribeOverHTTP() {
        Cache.isHTTPFallback = true;
        TransactionQManager.getInstance().startThreadExecutor();
    }

    /** The server's error message of a failed request, or its HTTP error text. */
    public static String handleGotTransactionResposne(Context context, MTransaction transaction) {
        if (transaction == null || transaction.mResponse == null) {
            return "";
        }
        if (!isNetworkAvailable(context)) {
            return context.getString(R.string.no_internet_available);
        }
        String error = transaction.mResponse.errorString;
        return error == null ? "" : error;
    }

    // ---------------------------------------------------------------------------------------
    // Wikis
    // ---------------------------------------------------------------------------------------

    /** Puts the root wiki lists (recent, mine, all, pinned, drafts) into the cache when missing. */
    public static void restoreRootWiki(Context context) {
        String[] roots = {Constants.RECENT_WIKI_ID, Constants.MY_WIKIS_ID, Constants.ALL_WIKIS_ID,
                Constants.PINNED_WIKI_ID, Constants.DRAFT_WIKIS_ID};
        for (String id : roots) {
            if (Cache.masterPostList.get(id) == null) {
                Cache.masterPostList.put(id, new Post(id));
            }
        }
    }

    /** Marks the cached wiki lists stale so they load again. */
    public static void markWikiAsDarty() {
        for (Object model : Cache.masterPostList.values()) {
            ((PostPageBaseModel) model).isDataStale = true;
        }
    }

    public static void addWikiToPinnedList(PostPageBaseModel wiki) {
        PostPageBaseModel pinned = Cache.masterPostList.get(Constants.PINNED_WIKI_ID);
        if (pinned != null && !pinned.posts.contains(wiki)) {
            pinned.posts.add(0, wiki);
        }
        wiki.isPinned = true;
    }

    public static void removeWikiFromPinnedList(PostPageBaseModel wiki) {
        PostPageBaseModel pinned = Cache.masterPostList.get(Constants.PINNED_WIKI_ID);
        if (pinned != null) {
            pinned.posts.remove(wiki);
        }
        wiki.isPinned = false;
    }

    // ---------------------------------------------------------------------------------------
    // Translation
    // ---------------------------------------------------------------------------------------

    /** Called with the translated text (and the id of what was translated). */
    public interface TranslationCallback {
        void onTranslationResult(String finalText, String engageId);
    }

    public static boolean checkTranslatedStringIfAvailable(String text) {
        return text != null && translationasterHashMap.containsKey(text);
    }

    /** The translation fetched for the text, or the text itself. */
    public static String getTranslatedStringIfAvailable(String text) {
        String translated = text == null ? null : translationasterHashMap.get(text);
        return translated == null ? text : translated;
    }

    /** The credentials for the translation service, as the configuration delivered them. */
    public static AWSCredentials getTranslationInfo(Context context) {
        return new BasicAWSCredentials(EncryptDecryptUtility.getDecryptedValue("translation_access_key", context),
                EncryptDecryptUtility.getDecryptedValue("translation_secret_key", context));
    }

    /** The language of a text from the script it is written in ("" when it can't be told). */
    public static String identifyLanguageUsingFirebase(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            switch (script) {
                case HAN: return "zh";
                case HIRAGANA: case KATAKANA: return "ja";
                case HANGUL: return "ko";
                case CYRILLIC: return "ru";
                case ARABIC: return "ar";
                case DEVANAGARI: return "hi";
                case GREEK: return "el";
                case HEBREW: return "he";
                case THAI: return "th";
                default: break;
            }
            i += Character.charCount(codePoint);
        }
        return "en";
    }
}
