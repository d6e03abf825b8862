package com.ms.engage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.model.CustomStatusModel;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.company.CompanyInfoActivity;
import com.ms.engage.ui.DashboardWebView;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.ui.GettingStartedActivity;
import com.ms.engage.ui.LoginView;
import com.ms.engage.ui.MAIntentChooserActivity;
import com.ms.engage.ui.PasscodeScreen;
import com.ms.engage.ui.PreLoginView;
import com.ms.engage.ui.SetPasswordScreen;
import com.ms.engage.ui.consent.ConsentStoreKt;
import com.ms.engage.ui.consent.Constants;
import com.ms.engage.ui.consent.SplashActivity;
import com.ms.engage.ui.feed.BaseFeedListActivity;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher screen and the holder of the signed-in session. It shows the splash, then sends
 * the user on: to sign-in when no session is stored or the stored one has expired, to the
 * consent screen while the domain's consent is not given, to the passcode screen when the lock
 * has timed out, and otherwise to the landing screen (or to the link the app was opened with).
 * The static fields are the session every screen reads: who is signed in, on which domain and
 * server, the push server, and the domain settings that came with the sign-in.
 */
public class Engage extends EngageBaseActivity {

    public static SoftReference<Engage> _instance;

    // Session
    public static String felixId = "";
    public static String sessionId = "";
    public static String domain = "";
    public static String url = "";
    public static String loginId = "";
    public static String deviceToken = "";
    public static String app_id = "";
    /** Endpoint of the legacy XML requests (uploads); null until a session sets it. */
    public static String completeUrl;
    public static String pushUrl;
    public static int pushPort;
    public static String unsecurePushUrl;
    public static int unsecurePushPort;
    public static int autoLoginCounter = 0;
    public static boolean isDemo = false;
    public static boolean isFirstTimeLogin = false;
    public static boolean isAlreadyLoggedin = false;

    // The signed-in user
    public static EngageUser myUser;
    public static String myName = "";
    public static String myFullName = "";
    public static String myCustomStatus = "";
    public static CustomStatusModel customStatusModel;
    public static boolean isGuestUser = false;
    public static boolean isAdmin = false;
    public static boolean isIntranetAdmin = false;

    // Formats (the "orignal" ones are the server's, before the device's 12/24-hour choice)
    public static String dateFormat = "MMM dd, yyyy";
    public static String timeFormat = "hh:mm a";
    public static String orignalDateFormat = "MMM dd, yyyy";
    public static String orignalTimeFormat = "hh:mm a";
    public static String pollTimeFormat = "MMM dd, yyyy hh:mm a";
    public static String timeZone = "";
    /** "NTO" lists comments newest to oldest, anything else oldest first. */
    public static String commentsOrder = "OTN";

    // Domain settings
    /** Who may invite co-workers: "A" anyone, "M" with approval, "D" nobody but admins. */
    public static String inviteOtherEmployeesAccess = "A";
    public static String teamCreationSettings = "";
    public static String teamChatSettings = "";
    public static String privateChatSettings = "";
    public static boolean autoDestruct = false;
    public static boolean canExternalShare = false;
    public static boolean canSendSpecialMessage = false;
    public static boolean canSendImportantMessage = false;
    public static boolean isGIFEnabled = true;
    public static boolean isFeedTeamFilterEnable = false;
    public static boolean canCreatePublicEvent = false;
    public static boolean canCreatePrivateEvent = true;
    public static boolean canInviteOONUsersToEvent = false;
    public static boolean canCreateHashTagFromCompose = false;
    public static boolean canApplySuperHashTags = false;
    public static boolean isDomainLDAPDisabled = false;
    public static boolean emailProfileSubfieldEnabled = true;
    public static boolean isOfficeLocation = false;
    public static boolean isInviteAllowedToOtherContacts = false;

    private static final long SPLASH_TIME = 1000;
    private static final int PASSCODE_REQUEST = 200;

    private boolean started;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onMAMCreate(savedInstanceState);
        _instance = new SoftReference<>(this);

        FrameLayout splash = new FrameLayout(this);
        splash.setBackgroundResource(R.drawable.backgroud_splash);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.splash_logo);
        splash.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(splash);

        mHandler.postDelayed(this::start, SPLASH_TIME);
    }

    /** Chooses the first screen; runs once, after the splash. */
    public final void start() {
        if (started || isFinishing()) {
            return;
        }
        started = true;
        SharedPreferences pulsePreferences = PulsePreferencesUtility.INSTANCE.get(this);
        if (pulsePreferences.getBoolean("last_logged_in", true)) {
            showSignIn();
            return;
        }
        // A single sign-on session carries its end time; past it the session is dropped.
        long expireTime = pulsePreferences.getLong("expire_time", 0L);
        if (expireTime > 0 && expireTime < System.currentTimeMillis()) {
            Utility.logOutPulse(this);
            showSignIn();
            return;
        }
        loadCredentials(pulsePreferences, this);
        restoreConfigurationSettings();
        isAlreadyLoggedin = true;

        if (!ConfigurationCache.ConsentScreenMessage.trim().isEmpty()
                && !ConsentStoreKt.getDb(this).getBoolean(Constants.HAS_CONSENT, false)) {
            Intent consent = new Intent(this, SplashActivity.class);
            isActivityPerformed = true;
            startActivity(consent);
            finish();
            return;
        }

        SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(this);
        if (settings.getBoolean("passcode_lock", false)) {
            String pinTiming = pulsePreferences.getString("pin_value", com.ms.engage.utils.Constants.NEVER);
            if (pinTiming.equalsIgnoreCase(com.ms.engage.utils.Constants.NEVER)) {
                pinTiming = com.ms.engage.utils.Constants.ALWAYS;
            }
            if (isPasscodeTimedOut(pinTiming)) {
                pulsePreferences.edit().putBoolean("isPasscodeScreenShown", true).commit();
                isActivityPerformed = true;
                startActivityForResult(new Intent(this, PasscodeScreen.class), PASSCODE_REQUEST);
                return;
            }
        }
        openApp();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (requestCode == PASSCODE_REQUEST) {
            if (resultCode == RESULT_OK) {
                openApp();
            } else {
                isActivityPerformed = true;
                finish();
            }
        }
    }

    /** Signed in and unlocked: the link the app was opened with, else the landing screen. */
    private void openApp() {
        Intent launch = getIntent();
        String linkUrl = launch == null ? null : launch.getStringExtra("LINK_URL");
        if (linkUrl == null && launch != null && launch.getData() != null) {
            linkUrl = launch.getDataString();
        }
        if (linkUrl != null && !linkUrl.isEmpty() && launch != null
                && (launch.getBooleanExtra("FROM_LINK", false) || launch.getData() != null)) {
            Intent link = new Intent(this, MAIntentChooserActivity.class);
            link.setData(Uri.parse(linkUrl.trim()));
            link.putExtra("url", linkUrl);
            isActivityPerformed = true;
            startActivity(link);
            finish();
            return;
        }
        showDashboard();
    }

    /** Sign-in: the chooser in the flavours that offer SSO and guest sign-in, the form elsewhere. */
    private void showSignIn() {
        Intent intent;
        if (getResources().getBoolean(R.bool.isTeamHealthApp)
                || getResources().getBoolean(R.bool.isGaylorApp)) {
            intent = new Intent(this, PreLoginView.class);
        } else {
            intent = new Intent(this, LoginView.class);
            if (getIntent() != null && getIntent().getStringExtra("LINK_URL") != null) {
                intent.putExtra("FROM_LINK", true);
                intent.putExtra("LINK_URL", getIntent().getStringExtra("LINK_URL"));
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        isActivityPerformed = true;
        startActivity(intent);
        finish();
    }

    /**
     * Opens the landing screen from the "domain_landing_page" preference: "I" company info, "O"
     * the dashboard page, "D" the feed, any other the module it names. A first sign-in goes
     * through the getting-started steps or the set-password screen first.
     */
    public void showDashboard() {
        Intent intent;
        if (isFirstTimeLogin) {
            if (KUtility.INSTANCE.isGettingStartedFlow(this)) {
                intent = new Intent(this, GettingStartedActivity.class);
            } else {
                intent = new Intent(this, SetPasswordScreen.class);
            }
        } else {
            String landingPage = PulsePreferencesUtility.INSTANCE.get(this).getString("domain_landing_page", "D");
            if (landingPage.equalsIgnoreCase("I")) {
                intent = new Intent(this, CompanyInfoActivity.class);
                intent.putExtra("from_side_navigation", true);
            } else if (landingPage.equalsIgnoreCase("O")) {
                intent = new Intent(this, DashboardWebView.class);
                intent.putExtra("from_side_navigation", true);
                String baseUrl = "https://" + Utility.getDomainUrl(this) + "/mobile/pages/dashboard";
                intent.putExtra("url", Cache.shourtcutUrlMap.containsKey("HOME_URL") ? Cache.shourtcutUrlMap.get("HOME_URL") : baseUrl);
                intent.putExtra("headertitle", ConfigurationCache.DashboardLabel);
            } else if (landingPage.equalsIgnoreCase("D")) {
                intent = new Intent(this, BaseFeedListActivity.class);
                intent.putExtra("FromLogin", true);
            } else {
                intent = Utility.getLandingPageIntent(this);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        isActivityPerformed = true;
        startActivity(intent);
        finish();
    }

    /**
     * Takes the session out of a sign-in reply (request type 1) and stores what a later start
     * needs: the ids, the server and push hosts, the user and the domain's settings. The reply's
     * body is its "ms_response" or "data" object, or the reply itself.
     */
    @SuppressWarnings("unchecked")
    public static void readLoginResponse(android.content.Context context, HashMap<String, Object> response, String loginName) {
        Map<String, Object> body = response;
        if (response.get("ms_response") instanceof Map) {
            body = (Map<String, Object>) response.get("ms_response");
        } else if (response.get("data") instanceof Map) {
            body = (Map<String, Object>) response.get("data");
        }
        sessionId = text(body, "session_id", sessionId);
        felixId = text(body, "user_id", felixId);
        String serverUrl = text(body, "server_url", "");
        if (!serverUrl.isEmpty()) {
            String host = Utility.sanitaizDomain(serverUrl);
            String tenant = text(body, "domain", domain);
            url = host.startsWith(tenant + ".") ? host.substring(tenant.length() + 1) : host;
            domain = tenant;
        } else {
            domain = text(body, "domain", domain);
        }
        if (body.get("push_server") instanceof Map) {
            Map<String, Object> push = (Map<String, Object>) body.get("push_server");
            pushUrl = text(push, "host", pushUrl);
            pushPort = number(push, "port", pushPort);
            unsecurePushUrl = text(push, "unsecure_host", pushUrl);
            unsecurePushPort = number(push, "unsecure_port", pushPort);
        }
        isFirstTimeLogin = flag(body, "is_first_time_login", false);
        completeUrl = "https://" + domain + "." + url + "/api/";

        Map<String, Object> user = body.get("user") instanceof Map ? (Map<String, Object>) body.get("user") : body;
        myFullName = text(user, "name", (text(user, "first_name", "") + " " + text(user, "last_name", "")).trim());
        myName = text(user, "first_name", myFullName);
        isGuestUser = "G".equalsIgnoreCase(text(user, "user_type", "")) || flag(user, "is_guest_user", false);
        isAdmin = flag(user, "is_domain_admin", flag(body, "is_domain_admin", isAdmin));
        isIntranetAdmin = flag(user, "is_intranet_admin", isIntranetAdmin);
        EngageUser me = MAColleaguesCache.getColleague(felixId);
        if (me == null) {
            me = new EngageUser(felixId, myFullName);
        }
        me.emailId = text(user, "email", me.emailId);
        me.imageUrl = text(user, "image_url", me.imageUrl);
        me.userType = text(user, "user_type", me.userType);
        me.title = text(user, "job_title", me.title);
        myUser = MAColleaguesCache.addColleaguetoMaster(me);
        // The user's custom status, which the menu's header and the profile options show.
        if (user instanceof HashMap && user.containsKey("custom_status")) {
            MAColleaguesCache.getInstance().mergeColleagueModel((HashMap<String, Object>) user, null, me, context);
        }

        dateFormat = orignalDateFormat = text(body, "date_format", dateFormat);
        timeFormat = orignalTimeFormat = text(body, "time_format", timeFormat);
        timeZone = text(body, "time_zone", timeZone);
        commentsOrder = text(body, "comments_order", commentsOrder);

        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(context).edit();
        editor.putString("felixId", felixId);
        editor.putString("domain", domain);
        editor.putString("server_url", url);
        if (loginName != null && !loginName.isEmpty()) {
            editor.putString("login_id", loginName);
            loginId = loginName;
        }
        editor.putBoolean("last_logged_in", false);
        // The first sign-in, which KUtility.canShowNotification reads back.
        editor.putBoolean("first_login", isFirstTimeLogin);
        // The server's version, which Utility.isServerVersion* compare with.
        if (body.get("server_version") != null) {
            editor.putString("mangoapps_current_version", text(body, "server_version", "0.0"));
        }
        editor.commit();
        Utility.setURLs();
    }

    /**
     * Takes the session out of a sign-on page's user_session cookie, "felixId:sessionId:host:expiry"
     * (URL-encoded), as the sign-on web views return it. Returns false when it is not one.
     */
    public static boolean readUserSession(android.content.Context context, String userSession) {
        if (userSession == null) {
            return false;
        }
        String[] parts = userSession.replaceAll("%2C", ":").split(":");
        if (parts.length < 4) {
            return false;
        }
        felixId = parts[0];
        sessionId = parts[1];
        String host = Utility.sanitaizDomain(parts[2]);
        int dot = host.indexOf('.');
        domain = dot > -1 ? host.substring(0, dot) : host;
        url = dot > -1 ? host.substring(dot + 1) : url;
        long expireTime = com.ms.engage.utils.TimeUtility.formatDateWithZone(parts[3].replaceAll("\\+", " ").replaceAll("%3A", ":"));
        SharedPreferences.Editor editor = PulsePreferencesUtility.INSTANCE.get(context).edit();
        editor.putLong("expire_time", expireTime);
        editor.putString("felixId", felixId);
        editor.putString("domain", domain);
        editor.putString("server_url", url);
        editor.commit();
        Utility.setURLs();
        return true;
    }

    private static String text(Map<String, Object> map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    private static int number(Map<String, Object> map, String key, int fallback) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean flag(Map<String, Object> map, String key, boolean fallback) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? fallback : "true".equalsIgnoreCase(String.valueOf(value)) || "Y".equalsIgnoreCase(String.valueOf(value));
    }
}
