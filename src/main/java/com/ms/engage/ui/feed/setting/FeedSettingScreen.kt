/*
 * Edits the feed settings. onMAMCreate finds the switches and sends request 589; cacheModified
 * stores that reply's map and posts a message. handleUI then sets the switches from the map or,
 * after a save, marks the feed setting dirty. Any switch change enables Save, except while the
 * switches are being set from the server, and saveSettings sends every switch with the stored tab
 * order. The notification screen's result comes back through a launcher, and leaving the screen
 * goes through finishWithResult.
 */
package com.ms.engage.ui.feed.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.listeners.DispatchAdapter
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.MyFeedFilterSettingsFragment
import com.ms.engage.ui.NotificationSetting
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import java.lang.ref.WeakReference
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The news feed settings: which feed tabs are on (feed_tab_config), the news feed filter, the
 * recommended view and marking as read on scroll. They are read with request 589 and saved with
 * request 588 (the tab order kept as saved). The notification settings of the feed open from
 * here; a change saved there (RESULT_OK, DispatchAdapter 15) or here marks Cache.feedSetting
 * dirty so the feed reloads, and this screen answers RESULT_OK when it closes.
 */
class FeedSettingScreen : EngageBaseActivity(), CompoundButton.OnCheckedChangeListener {
    var instance: WeakReference<FeedSettingScreen> = WeakReference(this)
    /** Set once a feed setting was saved here or in a screen opened from here. */
    var isSettingChanged = false
    /**
     * Taken from the isFromSettings extra: when true, a successful save leaves the screen open.
     */
    private var isFromSettings = false
    /**
     * True while handleUI sets the switches from the server's answer, so that onCheckedChanged
     * does not enable Save.
     */
    private var isBinding = false
    /**
     * Slot i holds the switch of TAB_SWITCH_IDS[i] and is read and set under TAB_KEYS[i];
     * onMAMCreate fills every slot before any save or binding can happen.
     */
    private val tabSwitches = arrayOfNulls<SwitchCompat>(MyFeedFilterSettingsFragment.TAB_KEYS.size)
    private lateinit var newsFeedFilterSwitch: SwitchCompat
    private lateinit var recommendedViewSwitch: SwitchCompat
    private lateinit var autoReadSwitch: SwitchCompat
    /**
     * The settings of the last successful request 589: data.feed when it is a map, otherwise data
     * itself.
     */
    private var feedSettings: HashMap<String, Any?>? = null

    @Suppress("UNCHECKED_CAST")
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DispatchAdapter(this, 15) as ActivityResultCallback<ActivityResult>
    )

    public override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.feed_setting_screen)
        MAToolBar(instance.get(), findViewById<Toolbar>(R.id.toolbar))
            .setActivityName(getString(R.string.str_feed_settings), instance.get(), true)
        isFromSettings = intent.getBooleanExtra("isFromSettings", false)

        for (i in tabSwitches.indices) {
            tabSwitches[i] = findViewById<SwitchCompat>(MyFeedFilterSettingsFragment.TAB_SWITCH_IDS[i]).also {
                it.setOnCheckedChangeListener(this)
            }
        }
        newsFeedFilterSwitch = findViewById(R.id.filter_news_feed)
        recommendedViewSwitch = findViewById(R.id.feed_recommended_view)
        autoReadSwitch = findViewById(R.id.feed_auto_read)
        // These show the configuration's values until request 589 answers.
        recommendedViewSwitch.isChecked = ConfigurationCache.isFeedRecommendedView
        autoReadSwitch.isChecked = ConfigurationCache.isFeedMarkAsReadInScroll
        // A change of these switches can be saved too, as a tab's can (only the tabs' were heard, so Save stayed off).
        listOf(newsFeedFilterSwitch, recommendedViewSwitch, autoReadSwitch).forEach { it.setOnCheckedChangeListener(this) }
        findViewById<View>(R.id.feed_notification_setting).setOnClickListener(this)
        findViewById<View>(R.id.save_feed_setting).setOnClickListener(this)

        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        RequestUtility.getFeedSetting(this as ICacheModifiedListener)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any change by the user enables Save; changes made while binding do not.
        if (!isBinding) findViewById<View>(R.id.save_feed_setting).isEnabled = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.feed_notification_setting -> {
                isActivityPerformed = true
                launcher.launch(Intent(instance.get(), NotificationSetting::class.java))
            }
            R.id.save_feed_setting -> saveSettings()
            else -> super.onClick(v)
        }
    }

    private fun saveSettings() {
        // Every slot was filled in onMAMCreate, so the !! holds; seven values go to the request,
        // so tabs[0] to tabs[6] must exist.
        val tabs = tabSwitches.map { it!!.isChecked.toString() }
        // The tab order is sent as handleUI last stored it, or the default when none was stored.
        val order = PulsePreferencesUtility.get(this)
            .getString("feed_tab_order", "PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED,PINNED_FEEDS") ?: ""
        // The request sends the recommended view and the scroll marking from the configuration.
        ConfigurationCache.isFeedRecommendedView = recommendedViewSwitch.isChecked
        ConfigurationCache.isFeedMarkAsReadInScroll = autoReadSwitch.isChecked
        // The dialog tagged "1" is dismissed in handleUI when the save answers, whether it
        // succeeded or failed.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "1")
        RequestUtility.saveFeedSetting(this as ICacheModifiedListener, tabs[0], tabs[1], tabs[2], tabs[3], tabs[4],
            tabs[5], tabs[6], order, newsFeedFilterSwitch.isChecked.toString())
    }

    @Suppress("UNCHECKED_CAST")
    override fun cacheModified(transaction: MTransaction): MResponse {
        val res = super.cacheModified(transaction)
        val type = transaction.requestType
        // Only the read and the save are handled; their views are updated in handleUI, which is
        // reached through mHandler.
        if (type == 589 || type == MyFeedFilterSettingsFragment.SAVE_FEED_SETTING_REQUEST) {
            if (!res.isError && type == 589) {
                val data = res.response["data"] as? HashMap<String, Any?>
                feedSettings = (data?.get("feed") as? HashMap<String, Any?>) ?: data
            }
            // The message carries what 1, the request type in arg1, 4 for an error or 3 for
            // success in arg2, and the error text as obj.
            mHandler.sendMessage(mHandler.obtainMessage(1, type, if (res.isError) 4 else 3, res.errorString))
        }
        return res
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleUI(message: Message) {
        // Messages other than the two replies go to the base class.
        if (message.what != 1 || (message.arg1 != 589 && message.arg1 != MyFeedFilterSettingsFragment.SAVE_FEED_SETTING_REQUEST)) {
            super.handleUI(message)
            return
        }
        findViewById<View>(R.id.progressBar).visibility = View.GONE
        ProgressDialogHandler.dismiss(this, "1")
        if (message.arg2 == 4) {
            MAToast.makeText(instance.get(), message.obj as String?, Toast.LENGTH_LONG)
            return
        }
        if (message.arg1 == MyFeedFilterSettingsFragment.SAVE_FEED_SETTING_REQUEST) {
            Cache.feedSetting["isDirty"] = true
            isSettingChanged = true
            findViewById<View>(R.id.save_feed_setting).isEnabled = false
            // Opened from the settings, the screen stays open; otherwise it closes with RESULT_OK.
            if (!isFromSettings) finishWithResult()
            return
        }
        // With no stored settings, the switches keep their current state.
        val settings = feedSettings ?: return
        isBinding = true
        val tabConfig = settings["feed_tab_config"] as? HashMap<String, Any?> ?: HashMap()
        for (i in tabSwitches.indices) {
            // A tab is on unless its value reads "false" in any case: a missing key gives "null",
            // so that tab is on, while "FALSE" turns it off.
            tabSwitches[i]!!.isChecked = !"false".equals(tabConfig[MyFeedFilterSettingsFragment.TAB_KEYS[i]].toString(), ignoreCase = true)
        }
        // Here a missing key gives "null", so the filter is off.
        newsFeedFilterSwitch.isChecked = "true".equals(settings["enable_news_feed_filter"].toString(), ignoreCase = true)
        // These two switches change only when their key is present; "recommended" in any case
        // turns the first one on.
        settings["news_feed_mode"]?.let { recommendedViewSwitch.isChecked = "Recommended".equals(it.toString(), ignoreCase = true) }
        settings["auto_read_on_scroll"]?.let { autoReadSwitch.isChecked = "true".equals(it.toString(), ignoreCase = true) }
        // A non-empty order from the server replaces the stored one that saveSettings sends.
        settings["feeds_tab_order"]?.toString()?.takeIf { it.isNotEmpty() }?.let {
            PulsePreferencesUtility.get(this).edit().putString("feed_tab_order", it).apply()
        }
        // The switches now match the server, so there is nothing to save.
        findViewById<View>(R.id.save_feed_setting).isEnabled = false
        isBinding = false
    }

    private fun finishWithResult() {
        if (isSettingChanged) setResult(Activity.RESULT_OK)
        isActivityPerformed = true
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back goes through finishWithResult so that the caller learns of a save.
        finishWithResult()
    }
}
