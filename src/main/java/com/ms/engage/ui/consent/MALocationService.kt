package com.ms.engage.ui.consent

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.utils.SettingPreferencesUtility
import java.lang.ref.WeakReference
import org.koin.java.KoinJavaComponent

/**
 * The location side of restricted access: while the domain restricts the app away from the
 * office, the device's position decides whether the app runs in its full form or in the
 * off-location form (APP_LAUNCH_MODE "LOCATION", the menu and landing page of
 * offLocationConfigs). A change of form restarts the app. Without location permission the
 * restricted form applies.
 */
object MALocationService {

    /** Location permission request code (BaseActivity.onRequestPermissionsResult). */
    const val LOCATION_REQUEST = 3030

    /** Metres around the office when the settings name no radius. */
    private const val DEFAULT_RADIUS = 500f

    private var activityRef: WeakReference<Activity>? = null
    private var listener: LocationListener? = null

    /** The start-up check (bell) is done, so screens may run the location check themselves. */
    var isCheckBellCompleted: Boolean = false

    fun init(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /** Decides the app's form from the device's last position, asking for permission first. */
    fun processLocationCheck() {
        val activity = activityRef?.get() ?: return
        if (!hasPermission(activity)) {
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_REQUEST)
            return
        }
        val location = lastKnownLocation(activity)
        if (location == null) {
            startLocationUpdates()
        } else {
            applyLocation(location)
        }
    }

    /** Permission was given: one fresh position is asked for, then checked. */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        val activity = activityRef?.get() ?: return
        if (!hasPermission(activity)) return
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
        if (provider == null) {
            lastKnownLocation(activity)?.let { applyLocation(it) }
            return
        }
        cleanUpListener(manager)
        val update = LocationListener { location ->
            cleanUpListener(manager)
            applyLocation(location)
        }
        listener = update
        manager.requestLocationUpdates(provider, 0L, 0f, update, Looper.getMainLooper())
    }

    /** No permission: the app can't tell it is at the office, so the restricted form applies. */
    fun locationPermissionDeniedHanding() {
        switchMode("LOCATION")
    }

    /** Starts the app afresh from its launcher, so the menu and landing of the new form apply. */
    fun restartApplication() {
        val activity = activityRef?.get() ?: return
        val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(launch)
        activity.finish()
    }

    fun cleanUp() {
        val activity = activityRef?.get()
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (manager != null) cleanUpListener(manager)
        activityRef = null
    }

    private fun applyLocation(location: Location) {
        val latitude = ConsentConfigurationRepo.officeLocationLat.toDoubleOrNull()
        val longitude = ConsentConfigurationRepo.officeLocationLong.toDoubleOrNull()
        if (latitude == null || longitude == null) return
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, distance)
        val radius = try {
            KoinJavaComponent.get<ConsentConfigurationRepo>(ConsentConfigurationRepo::class.java)
                .model?.offLocationConfigs?.officeRadius?.toFloatOrNull()
        } catch (notStarted: Exception) {
            null
        } ?: DEFAULT_RADIUS
        switchMode(if (distance[0] <= radius) "" else "LOCATION")
    }

    /** Moves the app to mode ("" full, "LOCATION" off-location); a change restarts it. */
    private fun switchMode(mode: String) {
        val activity = activityRef?.get() ?: return
        if (ConfigurationCache.appLunchInModel == mode) return
        SettingPreferencesUtility.get(activity).edit().putString("APP_LAUNCH_MODE", mode).commit()
        ConfigurationCache.appLunchInModel = mode
        restartApplication()
    }

    private fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    private fun cleanUpListener(manager: LocationManager) {
        listener?.let { manager.removeUpdates(it) }
        listener = null
    }
}
