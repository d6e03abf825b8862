package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.util.Base64
import android.view.inputmethod.InputMethodManager
import android.widget.RemoteViews
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.documentfile.provider.DocumentFile
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.GridData
import com.ms.engage.Cache.Project
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.model.LoginProviderModel
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.schedule.ScheduleActivity
import com.ms.engage.ui.watsonline.CustomScheduleActivity
import com.ms.engage.widget.FontDrawable
import io.noties.markwon.Markwon
import io.noties.markwon.inlineparser.MarkwonInlineParser
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Vector
import ms.imfusion.model.BaseGridModel
import org.commonmark.parser.InlineParserFactory

@SuppressLint("DefaultLocale")
object KUtility {
    lateinit var markWon: Markwon

    val locales: ArrayList<String> = ArrayList()

    val localesHashMap: HashMap<String, String> = HashMap()

    val inlineParserFactory: InlineParserFactory = MarkwonInlineParser.factoryBuilder().build()

    /**
     * Returns the document's display name, not a filesystem path, or null when the uri is null or
     * the query yields no row.
     */
    fun getFilePath(context: Context, uri: Uri?): String? {
        var cursor: Cursor? = null
        val projection = arrayOf(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
        if (uri == null) {
            return null
        }
        return try {
            cursor = MAMContentResolverManagement.query(context.contentResolver, uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)
                val filePath = cursor.getString(columnIndex)
                return filePath
            }
            null
        } finally {
            // The cursor is closed on every path, including the early return inside try.
            cursor?.close()
        }
    }

    // Get Font Icon
    fun getFontIcon(context: Context, title: Char): FontDrawable? {
        return FontDrawable.Builder(context, title, ResourcesCompat.getFont(context, R.font.fa_light_300))
                .setColor(ContextCompat.getColor(context, R.color.white))
                .setSizeDp(17)
                .build()
    }

    fun getIconStyle(isFabIcon: Boolean): FontFamily {
        // Brand icons always use the brands font, whatever style the configuration selects.
        if (isFabIcon) {
            return FontFamily(Font(R.font.fa_brands_400))
        }
        val fontValue: Int = ConfigurationCache.fontAwesomeIconStyle
        return if (fontValue == Constants.FA_ICON_STYLE_SOLID_INT) {
            FontFamily(Font(R.font.fa_solid_900))
        } else if (fontValue == Constants.FA_ICON_STYLE_REGULAR_INT) {
            FontFamily(Font(R.font.fa_regular_400))
        } else if (fontValue == Constants.FA_ICON_STYLE_LIGHT_INT) {
            FontFamily(Font(R.font.fa_light_300))
        } else {
            FontFamily(Font(R.font.fontawesome_webfont))
        }
    }

    fun getFormCurrencyIcon(currencyType: String, context: Context, columnType: String): Drawable {
        val icon: Char? = when (columnType) {
            "F", "P" -> when {
                currencyType.equals("$", ignoreCase = true) -> {
                    '\uf155'
                }
                currencyType.equals("€", ignoreCase = true) -> {
                    '\uf153'
                }
                currencyType.equals("₹", ignoreCase = true) -> {
                    '\ue1bc'
                }
                currencyType.equals("£", ignoreCase = true) -> {
                    '\uf154'
                }
                currencyType.equals("CHF", ignoreCase = true) -> {
                    '\ue18f'
                }
                currencyType.equals("¥", ignoreCase = true) -> {
                    '\uf157'
                }
                currencyType.equals("Mex$", ignoreCase = true) -> {
                    '\ue222'
                }
                currencyType.equals("%", ignoreCase = true) -> {
                    '%'
                }
                else -> null
            }
            "TL" -> {
                '\uf0c0'
            }
            "UL", "SIG" -> {
                '\uf007'
            }
            "TCL" -> {
                '\uf0c1'
            }
            else -> null
        }
        // The `!!` throws NullPointerException for any columnType or currency symbol not listed
        // above, so callers must pass a known pair.
        return FontDrawable.Builder(context, icon!!, ResourcesCompat.getFont(context, R.font.fa_regular_400))
                .setColor(ContextCompat.getColor(context, R.color.black))
                .setSizeDp(16)
                .build()
    }

    fun getKeypadLanguage(requireContext: Context): Boolean {
        val language: String
        val ime = requireContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Throws NullPointerException when no input method subtype is active.
        val currentInputMethodSubtype = ime.currentInputMethodSubtype!!
        language = currentInputMethodSubtype.locale
        // Both the bare "ko" and the region form "ko_KR" count as a Korean keypad; other Korean
        // regions do not.
        if (language == "ko") {
            return true
        }
        return language == "ko_KR"
    }

    @SuppressLint("Range")
    fun getLoginProvider(context: Context): ArrayList<LoginProviderModel> {
        val loginProviderModels = ArrayList<LoginProviderModel>()
        for (contentProviders in Cache.domainProviderAuthorities) {
            try {
                var appNameb64 = ""
                var cookiesb64 = ""
                var domainNameb64 = ""
                val cursor = MAMContentResolverManagement.query(context.contentResolver, Uri.parse("content://$contentProviders.DomainProvider"), null, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Every row overwrites the three values, so only the last row of the
                        // cursor reaches the model.
                        while (!cursor.isAfterLast) {
                            domainNameb64 = String(Base64.decode(cursor.getString(cursor.getColumnIndex("domainName")), Base64.DEFAULT), StandardCharsets.UTF_8);
                            cookiesb64 = String(Base64.decode(cursor.getString(cursor.getColumnIndex("cookies")), Base64.DEFAULT), StandardCharsets.UTF_8);
                            appNameb64 = String(Base64.decode(cursor.getString(cursor.getColumnIndex("appName")), Base64.DEFAULT), StandardCharsets.UTF_8);
                            cursor.moveToNext()
                        }
                    }
                    // A provider counts only when both domain name and cookies decode to non-empty
                    // text; the app name may be empty.
                    if (domainNameb64.isNotEmpty() && cookiesb64.isNotEmpty()) {
                        val providerModel = LoginProviderModel(contentProviders, domainNameb64, cookiesb64, appNameb64);
                        loginProviderModels.add(providerModel)
                    }
                }
            } catch (e: Exception) {
                // A provider that cannot be read is skipped
            }
        }
        loginProviderModels.toString()
        return loginProviderModels
    }

    fun getMangoTeamReDirectURL(url: String): String {
        // Checks run in order, so a URL holding both "mlink/project" and "mlink/group" maps to
        // project; anything else maps to department.
        return when {
            url.contains("mlink/project") -> {
                "exampleapp://project"
            }
            url.contains("mlink/group") -> {
                "exampleapp://group"
            }
            else -> {
                "exampleapp://department"
            }
        }
    }

    // This method will return proper MegaGridModule instance basis of passed module name
    fun getMegaGridModuleName(name: String): BaseGridModel? {
        // A null or empty menu list yields null; names are matched ignoring case and the first
        // match wins.
        val megaModels = Cache.megaMenuBaseGridModels ?: return null
        if (megaModels.isNotEmpty()) {
            for (megaGridModule in megaModels) {
                if (megaGridModule.displayName.equals(name, ignoreCase = true)) {
                    return megaGridModule
                }
            }
        }
        return null
    }

    /**
     * When DocumentFile cannot tell a type from the file, the generic binary type is returned so
     * callers always get a non-null MIME type.
     */
    fun getMimeTypeForFile(finalFile: File): String {
        val documentFile = DocumentFile.fromFile(finalFile)
        return documentFile.type
                ?: return "application/octet-stream" // This is the fall back "catch-all"
    }

    /**
     * Despite the name, the time set is 08:00 (HOUR_OF_DAY 8), on the day after today in the
     * device's default zone.
     */
    fun getNextDay8PM(): Date {
        val calendar = GregorianCalendar()
        calendar[Calendar.HOUR_OF_DAY] = 8
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.add(Calendar.DATE, 1)
        // The zone is changed only after the fields are set and the day added, so the instant in
        // timeInMillis stays that of 08:00 tomorrow in the default zone; the new zone does not
        // move it.
        calendar.timeZone = TimeUtility.getTimeZoneObject()
        return Date(calendar.timeInMillis)
    }

    /**
     * Matches a known sound ignoring case and returns its canonical spelling, so "bell" becomes
     * "Bell"; null or any unknown name gives "None".
     */
    fun getNotificationSoundName(chatNotifSound: String?): String {
        var fileName = chatNotifSound
        fileName = if ("Blink-blink".equals(fileName, ignoreCase = true)) {
            "Blink-blink"
        } else if ("Blub-blub".equals(fileName, ignoreCase = true)) {
            "Blub-blub"
        } else if ("Bell".equals(fileName, ignoreCase = true)) {
            "Bell"
        } else if ("Bell2".equals(fileName, ignoreCase = true)) {
            "Bell2"
        } else if ("Knock-knock".equals(fileName, ignoreCase = true)) {
            "Knock-knock"
        } else if ("Tak-tak".equals(fileName, ignoreCase = true)) {
            "Tak-tak"
        } else if ("Tidding".equals(fileName, ignoreCase = true)) {
            "Tidding"
        } else if ("Ting".equals(fileName, ignoreCase = true)) {
            "Ting"
        } else if ("Siren".equals(fileName, ignoreCase = true)) {
            "Siren"
        } else {
            "None"
        }
        return fileName
    }

    fun getParentActionClassModuleIndex(id: String): BaseGridModel? {
        val modules: Vector<BaseGridModel> = GridData.getApps(EngageApp.getAppType(), 0)
                ?: return null
        if (!modules.isEmpty()) {

            // The last entry is left out of the search
            modules.removeAt(modules.size - 1)

            for (module in modules) {
                if (module.modelID == id) {
                    return module
                }
            }
        }
        return null
    }

    val pendingIntentFlag: Int
        get() {
            // From Android 12 (API 31) FLAG_IMMUTABLE is used alone, with no FLAG_UPDATE_CURRENT;
            // before that only FLAG_UPDATE_CURRENT is set.
            val flag: Int
            val pendingFlags: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE
                pendingFlags = flag
            } else {
                pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
            }
            return pendingFlags
        }

    val pendingIntentFlagEvent: Int
        get() {
            // Android 12 and up gets FLAG_IMMUTABLE only; older releases get FLAG_CANCEL_CURRENT,
            // which replaces any matching pending intent.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        }

    val pendingIntentFlagCancel: Int
        get() {
            val flag: Int
            val pendingFlags: Int
            // Android 12 and up gets FLAG_IMMUTABLE only; older releases get FLAG_ONE_SHOT, so the
            // intent can fire once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE
                pendingFlags = flag
            } else {
                pendingFlags = PendingIntent.FLAG_ONE_SHOT
            }
            return pendingFlags
        }

    fun getPodcastPauseView(mContext: Context, icon: Int): RemoteViews {
        val collapsedView = RemoteViews(mContext.packageName, R.layout.notification_ui_expanded)
        val appIcon = getSelectedAppIcon(mContext)
        collapsedView.setImageViewBitmap(R.id.icon, Utility.drawableToBitmap(appIcon))
        collapsedView.setTextViewText(R.id.title, getAppName(mContext))
        collapsedView.setTextViewText(R.id.desc, NewReaderPostDetailActivity.webTitle)
        val playImageIcon = ContextCompat.getDrawable(mContext, icon)
        // Throws when the given resource id cannot be loaded as a drawable.
        collapsedView.setImageViewBitmap(R.id.darkIcon, playImageIcon!!.toBitmap())
        val targetNotifyIntent = Intent(mContext, NotificationListner::class.java)
        // Request code 0 with the same target intent means every call shares one broadcast pending
        // intent.
        val actionPendingIntent = MAMPendingIntent.getBroadcast(
                mContext, 0,
                targetNotifyIntent, pendingIntentFlag)
        collapsedView.setOnClickPendingIntent(R.id.darkIcon, actionPendingIntent)
        return collapsedView
    }

    // Loops through the project's module labels and stops at the first matching module name
    fun getProjectModuleName(project: Project, compareString1: String, compareString2: String, compareString3: String): String {
        if (project.teamModuleLabelsList.isNotEmpty()) {
            for (module in project.teamModuleLabelsList) {
                if (module.moduleName.equals(compareString1, ignoreCase = true)) {
                    break
                } else if (compareString2.isNotEmpty() && module.moduleName.equals(compareString2, ignoreCase = true)) {
                    break
                } else if (compareString3.isNotEmpty() && module.moduleName.equals(compareString3, ignoreCase = true)) {
                    break
                }
            }
        }

        // The project name is returned whether or not a module matched
        return project.name
    }

    @SuppressLint("DefaultLocale")
    fun getRequiredFont(options: String?, parentActivity: Context): Typeface? {
        // `options!!` throws on null; an unknown name, matched after lower-casing, falls back to
        // Balsamiq Sans.
        return when (options!!.toLowerCase()) {
            "bad script" -> {
                ResourcesCompat.getFont(parentActivity, R.font.bad_script)
            }
            "delius" -> {
                ResourcesCompat.getFont(parentActivity, R.font.delius)
            }
            "balsamiq sans" -> {
                ResourcesCompat.getFont(parentActivity, R.font.balsamiq_sans)
            }
            "darker grotesque" -> {
                ResourcesCompat.getFont(parentActivity, R.font.darker_grotesque)
            }
            "bellota text" -> {
                ResourcesCompat.getFont(parentActivity, R.font.bellota_text)
            }
            "handlee" -> {
                ResourcesCompat.getFont(parentActivity, R.font.handlee)
            }
            "m plus rounded 1c" -> {
                ResourcesCompat.getFont(parentActivity, R.font.m_plus_rounded_1c)
            }
            "sacramento" -> {
                ResourcesCompat.getFont(parentActivity, R.font.sacramento)
            }
            "charmonman" -> {
                ResourcesCompat.getFont(parentActivity, R.font.charmonman)
            }
            "grand hotel" -> {
                ResourcesCompat.getFont(parentActivity, R.font.grand_hotel)
            }
            else -> ResourcesCompat.getFont(parentActivity, R.font.balsamiq_sans)
        }
    }

    fun getScheduleClass(context: Context?): Class<*> {
        if (context != null) {
            // The cached schedule type is reloaded from preferences only when it is blank and a
            // context is given; otherwise the cached value is used as is.
            if (ConfigurationCache.ScheduleDataSource == null || ConfigurationCache.ScheduleDataSource.isEmpty()) {
                ConfigurationPreferencesManager.initializeInstance(context)
                ConfigurationCache.ScheduleDataSource = ConfigurationPreferencesManager.getInstance().mPref.getString("schedule_type", ConfigurationCache.ScheduleDataSource)
            }
        }
        // Only "CUSTOM", matched ignoring case, selects the custom screen; an empty or any other
        // value falls back to ScheduleActivity.
        return if (ConfigurationCache.ScheduleDataSource.isNotEmpty() && ConfigurationCache.ScheduleDataSource.equals("CUSTOM", ignoreCase = true)) {
            CustomScheduleActivity::class.java
        } else {
            ScheduleActivity::class.java
        }
    }
}
