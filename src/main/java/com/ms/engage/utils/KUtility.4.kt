package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.gson.reflect.TypeToken
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.ms.engage.AppResources
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.GridData
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.SsoProvider
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.CameraXActivity
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.widget.FontDrawable
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Vector
import ms.imfusion.model.BaseGridModel

@Suppress("DEPRECATION", "UI", "unused")
@SuppressLint("DefaultLocale")
object KUtility {

    @JvmField
    val cacheMap: HashMap<String, String> = HashMap()

    fun fetchStrippedText(textView: TextView, str: String, feed: Feed): String {
        // Matches a table block: one or more lines each containing a '|', starting at the text
        // start or after a blank line, and ending before a blank line or at the text end.
        val regex = "((\\r?\\n){2}|^)([^\\r\\n]*\\|[^\\r\\n]*(\\r?\\n)?)+(?=(\\r?\\n){2}|\$)"
        val isTabledDetected = str.contains(regex.toRegex())
        val words = if (!isTabledDetected) {
            str.split(" ")
        } else {
            /*This case is when we are showing tabled data*/
            feed.showContinueReading = 0
            emptyList()
        }
        var newText = str
        if (words.isNotEmpty()) {
            // A flag of 1 set by an earlier call forces trimming even for 70 words or fewer.
            if (words.size > 70 || feed.showContinueReading == 1) {
                feed.showContinueReading = 1
                // Keeps the first 30 space-separated words; with 100 words the result is words
                // 0..29 and the flag becomes 1.
                val textToTrim = words.subList(0, 30)
                newText = TextUtils.join(" ", textToTrim)
            }
        }
        // Text that came through unchanged needs no "continue reading", so the flag is cleared
        // even if it was set above.
        if (str == newText) {
            feed.showContinueReading = 0
        }
        // Trimming is done on words, so the line limit is set high enough not to cut the text
        // again.
        textView.maxLines = 200
        return newText
    }

    fun forceDarkMode(context: Context, webView: WebView) {
        try {
            if (isDarkModeOn(context)) {
                // From Q, algorithmic darkening is preferred where the WebView supports it;
                // otherwise the older force-dark setting is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                            webView.settings,
                            true
                        )
                    } else {
                        webView.settings.setForceDark(WebSettings.FORCE_DARK_ON)
                    }
                }

                // From API 33 the platform setter is also called directly, in addition to the
                // branch above.
                if (Build.VERSION.SDK_INT >= 33) {
                    webView.settings.setAlgorithmicDarkeningAllowed(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @SuppressLint("DefaultLocale")
    fun formatPostTitle(name: String?, convName: String, fromUserId: String?,
                        convId: String?, feedId: String?, isMultipleTeam: Boolean,
                        themeColor: String, inColor: Int, context: Context,
                        isForMultiUsers: Boolean, postId: String?,
                        isPostSummaryFLow: Boolean): String {
        val result: String
        // Multi-user posts in the summary flow show only the sender, in inColor.
        if (isForMultiUsers && isPostSummaryFLow) {
            val firstUserPart = UiUtility.formatFromUser(fromUserId, name)
            result = "<font color='" + inColor + "'>" + firstUserPart + "</font>"
        } else if (isForMultiUsers) {

            val firstUserPart = UiUtility.formatFromUser(fromUserId, name)
            val toText = context.getString(R.string.to)
            val secondUserPart = UiUtility.formatMultipleUsers(postId, feedId, context)
            // The last font tag is left open here, unlike the other branches.
            result = "<font color='" + inColor + "'>" + firstUserPart + "</font>" + " " + "<font color='" + inColor + "'>" + toText + "</font>" + " " + "<font color='" + inColor + "'>" + secondUserPart

        } else if (convName.isNotEmpty() && !convName.equals(ConfigurationCache.CompanySingularName, ignoreCase = true)) {
            val firstUserPart = UiUtility.formatFromUser(fromUserId, name)
            val inText = context.getString(R.string.str_in)
            val secondUserPart = if (isMultipleTeam) {
                UiUtility.formatConversationMultipleTeams(feedId, convId, context)
            } else UiUtility.formatConversation(convId, convName)
            result = StringBuilder().apply {
                append("<font color='")
                    .append(themeColor)
                    .append("'>")
                    .append(firstUserPart).append("</font>")
                    .append(" ")
                    .append("<font color='")
                    .append(inColor)
                    .append("'>")
                    .append(inText).append("</font>")
                    .append(" ")
                    .append("<font color='")
                    .append(inColor)
                    .append("'>")
                    .append(secondUserPart).append("</font>")
            }.toString()
        } else {

            val formattedFromUser = UiUtility.formatFromUser(fromUserId, name)
            result = "<font color='" + themeColor + "'>" + formattedFromUser + "</font>"
        }
        return result
    }

    fun formattedCountString(context: Context, count: Int): String {
        // Counts of 100 and above show the "99+" string; 99 shows as "99".
        return if (count > 99) {
            context.getString(R.string.str_99_plus)
        } else count.toString()
    }

    /**
     * Resolves HTML tags to text with styles.
     *
     * @param htmlText To be resolved.
     * @return Support text with styled by [Spanned]
     */
    fun fromHtml(htmlText: String?): Spanned {
        if (htmlText == null) {
            // Null input gives an empty Spanned rather than throwing.
            return android.text.Html.fromHtml("")
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.text.Html.fromHtml(htmlText, android.text.Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            android.text.Html.fromHtml(htmlText)
        }
    }

    fun geColorFilter(color: Int, mode: BlendModeCompat): ColorFilter? {
        return BlendModeColorFilterCompat
            .createBlendModeColorFilterCompat(color, mode)
    }

    fun getActionClassForCustomLanding(url: String): BaseGridModel? {
        val items = GridData.getApps(EngageApp.getAppType(), 0)
        if (items != null && items.isNotEmpty()) {
            // The last grid entry is removed before searching, so it can never be matched; this
            // relies on getApps returning a list that is safe to change.
            val index = items.size - 1
            if (index != -1) {
                items.removeAt(index)
            }

            for (model in items) {
                val intentData = model.intentData
                if (intentData != null) {
                    val intentUrl = intentData.getString("url", "")
                    if (intentUrl.isNotEmpty()) {
                        if (intentUrl == url) {
                            return model
                        }
                    }
                }
            }

        }
        return null
    }

    /**
     * When the assistant app is not embedded, AssistantActivity is always reported as absent,
     * whatever the grid holds.
     */
    fun getActionClassModuleIndex(classType: Any): BaseGridModel? {
        val items = GridData.getApps(EngageApp.getAppType(), 0)
        if (!ConfigurationCache.isAssistantAppEmbedded && classType == AssistantActivity::class.java) {
            return null
        }
        if (items != null && items.isNotEmpty()) {
            val index = items.size - 1
            if (index != -1) {
                items.removeAt(index)
            }

            for (model in items) {
                if (model.actionClass == classType) {
                    return model
                }
            }

        }
        return null
    }

    fun getAppName(context: Context): String {
        var appName = Cache.selectedAppName
        val isPortalApp = (context.resources.getBoolean(AppResources.bool.isPortalApp)
                || PortalSelectedAppUtility.isEngagePackage(context))
        if (isPortalApp) {
            // The resolved name is cached in Cache.selectedAppName, so later calls skip the lookup
            // until that value is cleared.
            if (appName.isEmpty()) {
                // The selected app's name is read only when the selected-app string is reported
                // empty; otherwise the build's app_name is used, as the code stands.
                appName = if (PortalSelectedAppUtility.isSelectedAppStringEmpty(context)) {
                    PortalSelectedAppUtility.getSelectedApp(context)?.appName ?: ""
                } else {
                    context.getString(R.string.app_name)
                }
                Cache.selectedAppName = appName
            }
        } else {
            appName = context.getString(R.string.app_name)
        }
        return appName
    }

    /**
     * Find and retrieve the auto login provider details. Returns it if available
     * else null is returned.
     *
     * @return [SsoProvider]
     */
    val autoLoginProvider: com.ms.engage.model.SsoProvider?
        get() {
            // A single configured provider is treated as auto-login even when its isAutoLogin flag
            // is false.
            if (Cache.providerList.size == 1) {
                return Cache.providerList[0]
            }
            for (provider in Cache.providerList) {
                if (provider.isAutoLogin) {
                    return provider
                }
            }
            return null
        }

    fun getBGColorRGB(bgColor: Int): String {
        val red: Int = Color.red(bgColor)
        val green: Int = Color.green(bgColor)
        val blue: Int = Color.blue(bgColor)
        return StringBuilder().apply {
            append("rgb(")
                .append("$red, ")
                .append("$green, ")
                .append("$blue")
                .append(")")
        }.toString()
    }

    /**
     * Alpha is written as the raw 0–255 channel, not a 0–1 fraction; opaque red gives "rgba(255,
     * 0, 0,255)".
     */
    fun getBGColorRGBWithAlpha(bgColor: Int): String {
        val red: Int = Color.red(bgColor)
        val green: Int = Color.green(bgColor)
        val blue: Int = Color.blue(bgColor)
        val alpha: Int = Color.alpha(bgColor)
        return StringBuilder().apply {
            append("rgba(")
                .append("$red, ")
                .append("$green, ")
                .append("$blue")
                .append(",").append("$alpha")
                .append(")")
        }.toString()
    }

    fun getBitmapFromDrawable(drawable: Drawable): Bitmap? {
        // Always a square of 25 dp converted to pixels, whatever the drawable's own size.
        val mutableBitmap =
                Bitmap.createBitmap(getPx(25), getPx(25), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mutableBitmap)
        drawable.setBounds(0, 0, getPx(25), getPx(25))
        drawable.draw(canvas)

        return mutableBitmap
    }

    fun getBlankIcon(context: Context): FontDrawable? {
        return FontDrawable.Builder(context, '\uf111', ResourcesCompat.getFont(context, AppResources.font.fa_solid_900))
            .setColor(ContextCompat.getColor(context, AppResources.color.approval_timeline))
            .setSizeDp(17).build()
    }

    fun getCameraIntent(context: Context): Intent {
        return Intent(context, CameraXActivity::class.java)
    }

    /**
     * Returns FLAG_MUTABLE from Android 12 (S) on, else FLAG_UPDATE_CURRENT.
     *
     * @return [PendingIntent] flags
     */
    val chatMessagePendingIntentFlag: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else PendingIntent.FLAG_UPDATE_CURRENT

    val chatModuleIndex: Int
        get() {
            val items: Vector<BaseGridModel> = GridData.getApps(EngageApp.getAppType(), 0)
            // Throws on an empty list, because removeAt(-1) is out of range; the last entry is
            // dropped as in the other lookups.
            items.removeAt(items.size - 1)
            for (model in items) {
                if (model.id.equals("Chat", ignoreCase = true)) return model.index
            }
            // -1 means no Chat module is in the grid.
            return -1
        }


    val chatReactionsList: ArrayList<ReactionsModel?>
        get() {
            val arrayList = ConfigurationCache.chatReactionsArraylist
            if (arrayList == null || arrayList.isEmpty()) {
                // Falls back to the JSON stored in preferences when the in-memory list is missing
                // or empty; a parse failure leaves the cached list as it was.
                val cacheObject = ConfigurationPreferencesManager.getInstance().mPref.getString("chat_reaction_hashmap", "")
                if (cacheObject != null && cacheObject.isNotEmpty()) {
                    val itemType = object : TypeToken<ArrayList<ReactionsModel?>>() {}.type
                    try {
                        ConfigurationCache.chatReactionsArraylist = Utility.gson.fromJson(cacheObject, itemType)
                    } catch (ex: Exception) {
                    }
                }
            }
            return ConfigurationCache.chatReactionsArraylist
        }

    /**
     * Replaces the alpha channel and keeps RGB; for example 0xFF336699 with alpha 128 gives
     * 0x80336699.
     */
    fun getColorWithAlpha(yourColor: Int, alpha: Int): Int {
        val red = Color.red(yourColor)
        val blue = Color.blue(yourColor)
        val green = Color.green(yourColor)
        return Color.argb(alpha, red, green, blue)
    }

    val countryMapCode: HashMap<String, String>
        get() = cacheMap


    fun getCrossIcon(context: Context): FontDrawable? {
        return FontDrawable.Builder(context, '\uf057', ResourcesCompat.getFont(context, AppResources.font.fa_solid_900))
            .setColor(ContextCompat.getColor(context, AppResources.color.alert_red))
            .setSizeDp(17).build()
    }

    fun getCurrentMidNight(): Long {
        // Midnight is computed in the device zone; the zone is set only after the fields are
        // fixed, so the returned instant is local midnight, not midnight in the other zone.
        val localCalendar: Calendar = GregorianCalendar()
        localCalendar[Calendar.HOUR_OF_DAY] = 0
        localCalendar[Calendar.MINUTE] = 0
        localCalendar[Calendar.SECOND] = 0
        localCalendar[Calendar.MILLISECOND] = 0
        localCalendar.add(Calendar.DAY_OF_MONTH, 0)
        localCalendar.timeZone = TimeUtility.getTimeZoneObject()
        localCalendar.timeInMillis.toString()
        return localCalendar.timeInMillis
    }

    /**
     * Return the [CustomGalleryItem] list for the given [Uri] list.
     * This will internally copy the file from uri into a cache folder
     * 'teamFolder',
     * Also this will delete the files on each create operation.
     *
     * @param uris    [Uri] list for which the items need to be retrieved
     * @param context application context object
     * @return list of [CustomGalleryItem] for the uris
     */
    fun getCustomGalleryItemFromUrl(uris: List<Uri>, context: Context): ArrayList<CustomGalleryItem> {
        var galleryItem: CustomGalleryItem
        val galleryItemList = ArrayList<CustomGalleryItem>()
        var photoFile: File
        val outputFolder = File("${context.cacheDir}/teamFolder/")
        // Each call empties the folder first, so paths returned by an earlier call stop pointing
        // at files once this runs again.
        if (outputFolder.exists()) {
            // listFiles() returns null on an I/O error or if the path is not a directory; the !!
            // then throws, and nothing here catches it.
            for (child in outputFolder.listFiles()!!) {
                child.delete()
            }
        } else {
            outputFolder.mkdir()
        }
        for (uri in uris) {
            try {
                val cur: Cursor? = MAMContentResolverManagement.query(context.contentResolver, uri, null, null, null, null)
                // A provider that returns no cursor is skipped without adding an item, so the
                // result can be shorter than the input.
                if (cur == null) continue
                cur.moveToFirst()
                val name = cur.getString(cur.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                cur.moveToFirst()
                val size = cur.getLong(cur.getColumnIndex(OpenableColumns.SIZE))
                cur.close()
                photoFile = File(outputFolder, name)
                // Drops any entry whose display name resolves outside the output folder, for
                // example a name with "../" segments; the separator suffix also rejects sibling
                // folders whose names merely start with "teamFolder".
                if (!photoFile.canonicalPath.startsWith(outputFolder.canonicalPath + File.separator)) continue
                val inputStream = MAMContentResolverManagement.openInputStream(context.contentResolver, uri)
                // A null stream throws here, and the catch below skips that uri; the cursor is
                // already closed at this point.
                copyInputStreamToFile(inputStream!!, photoFile)
                galleryItem = CustomGalleryItem()
                // Two items created in the same millisecond get the same id.
                galleryItem.id = "" + System.currentTimeMillis()
                galleryItem.sdcardPath = photoFile.path
                galleryItem.fileName = name
                galleryItem.isSeleted = true
                galleryItem.fileSize = "" + size
                galleryItem.mimeType = getMimeType(uri, context)
                galleryItem.updatedAt = System.currentTimeMillis()
                galleryItem.type = FileUtility.getFileExtention(name)
                galleryItem.uri = uri.path
                galleryItemList.add(galleryItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return galleryItemList
    }

    /**
     * Get the value of [MediaStore.Images.ImageColumns.DATA]
     * column for this uri. This is useful for MediaStore Uris,
     * and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.ImageColumns.DATA
        val projection =
            arrayOf(column)
        try {
            if (uri == null) return null
            cursor = MAMContentResolverManagement.query(context.contentResolver, uri, projection, selection, selectionArgs, null)
            // An empty cursor returns null; a provider without the _data column makes
            // getColumnIndexOrThrow throw.
            if (cursor != null && cursor.moveToFirst()) {
                val column_index: Int = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // The cursor is closed on every path, including the early returns inside try.
            cursor?.close()
        }
        return null
    }

    val defaultReactionsList: ArrayList<ReactionsModel?>
        get() {
            val arrayList = ConfigurationCache.defaultReactionsArraylist
            if (arrayList == null || arrayList.isEmpty()) {
                val cacheObject = ConfigurationPreferencesManager.getInstance().mPref.getString("default_reaction_hashmap", "")
                if (cacheObject != null && cacheObject.isNotEmpty()) {
                    val itemType = object : TypeToken<ArrayList<ReactionsModel?>>() {}.type
                    try {
                        ConfigurationCache.defaultReactionsArraylist = Utility.gson.fromJson(cacheObject, itemType)
                    } catch (ex: Exception) {
                    }
                }
            }
            return ConfigurationCache.defaultReactionsArraylist
        }

    val directMessageModuleIndex: Int
        get() {
            val items: Vector<BaseGridModel> = GridData.getApps(EngageApp.getAppType(), 0)
            // Same rule as chatModuleIndex: the last entry is ignored and an empty list throws.
            items.removeAt(items.size - 1)
            for (model in items) {
                if (model.id.equals("DirectMessage", ignoreCase = true)) return model.index
            }
            return -1
        }

    fun getFABIconString(uacIcon: String): String {
        var uacIcon = uacIcon
        // Only the "fab-fa-" prefix is stripped from brand icons; for example "fab-fa-github"
        // becomes "github" and "fas-fa-home" is left unchanged.
        if (uacIcon.startsWith("fab")) uacIcon = uacIcon.replace("fab-fa-", "")
        return uacIcon
    }

    @SuppressLint("DefaultLocale")
    fun getFeedFilterDialog(context: Context): AppCompatDialog {
        val dialog = AppCompatDialog(context, AppResources.style.customMaterialDialogNoTiitle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(AppResources.layout.feed_recommedded_opt)

        val window = dialog.window
        // A transparent window lets the layout's own background and corners show instead of the
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)

        // The archived-only option is shown only for server version 17.3 and only if the layout
        // contains it.
        if (Utility.isServerVersion17_3(context)) {
            val archivePostsOnlyView: View? = dialog.findViewById(AppResources.id.archivedOnly)
            if (archivePostsOnlyView != null) {
                show(archivePostsOnlyView)
            }
        }
        dialog.setOnDismissListener(BottomSheetOnDismissListener())

        return dialog
    }

}
