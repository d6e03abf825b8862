package com.ms.engage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.microsoft.intune.mam.client.app.MAMApplication;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;

import ms.imfusion.comm.ICacheModifiedListener;

/**
 * Application base of every flavour. At start it sets up what the screens take for granted: the
 * static application reference, the preference stores, the image pipeline, Koin (the consent
 * repository and the assistant's modules), the notification channels and the device capability
 * flags the chat and passcode screens read.
 */
@UnstableApi
public class EngageApp extends MAMApplication {

    /** The running application; read by code that has no context of its own. */
    public static SoftReference<EngageApp> baseAppIntsance;

    /** 1 when the device has a fingerprint reader, 0 when not, -1 until checked. */
    public static int hasFingerPrintHardwareSupport = -1;

    /** Typing notices are sent and shown in chats. */
    public static boolean supportTypingIndicator = true;

    /** Each key stroke is sent to the chat partner (the "hyper_real_time" setting). */
    public static boolean supportHyperRealTimeIndicator = false;

    // The client kind this build is: 6 is the messenger-only client, 7 and 8 are the lighter
    // team and portal clients; this build is the full workplace client.
    private static final int APP_TYPE = 1;

    public static int getAppType() {
        return APP_TYPE;
    }

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        baseAppIntsance = new SoftReference<>(this);

        PulsePreferencesUtility.INSTANCE.create(this);
        SettingPreferencesUtility.INSTANCE.create(this);

        Fresco.initialize(this);
        EngageModulesKt.startEngageKoin(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utility.buildNotificationChannels(this, notificationManager);
        }

        Utility.hasFingerPrintHardwareSupport(this);
        SharedPreferences settings = SettingPreferencesUtility.INSTANCE.get(this);
        supportHyperRealTimeIndicator = settings.getBoolean("hyper_real_time", false);

        // A stored session is loaded at once, so Engage.domain, url and felixId are known before
        // the first screen builds a request.
        SharedPreferences pulsePreferences = PulsePreferencesUtility.INSTANCE.get(this);
        if (!pulsePreferences.getBoolean("last_logged_in", true)) {
            Utility.loadCredentials(pulsePreferences, this);
        }
    }

    /** Resources as the screens see them; flavours route them through their own lookup. */
    public Resources getLocalResObject() {
        return super.getResources();
    }

    public Resources getLocalResObject(Resources resources) {
        return resources;
    }

    /**
     * Media source for the in-chat video player: local and content URIs through the default
     * source, network ones over HTTP with this app's user agent, both measured by the given meter.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, Utility.getApplicationName(this)))
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(bandwidthMeter);
        return new DefaultDataSource.Factory(this, httpFactory).setTransferListener(bandwidthMeter);
    }

    /**
     * Asks the server again for the apps the domain offers to install or open (refreshed with the
     * configuration after sign-in); the reply goes to the screen on top.
     */
    public void updateOTAAppListFromServer() {
        if (BaseActivity.baseIntsance == null || BaseActivity.baseIntsance.get() == null
                || !Utility.isNetworkAvailable(this)) {
            return;
        }
        RequestUtility.getSSOAppsList((ICacheModifiedListener) BaseActivity.baseIntsance.get());
    }
}
