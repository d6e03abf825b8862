package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Spannable
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.mentions.MentionSpan
import com.ms.engage.mentions.MentionsEditable
import com.ms.engage.model.HashtagModel
import com.ms.engage.model.MACompanyList
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.LinkifyWithMangoApps
import java.io.Serializable

/**
 * Helpers that pick app icons, read serialized intent extras, map notification
 * sounds, build mention text, and give labels for tasks, locales, roles and links.
 */
@SuppressLint("DefaultLocale")
object KUtility {

    fun getSelectedAppIcon(context: Context): Drawable {

        // Only portal builds or the engage package read the stored app choice; all others always
        // show the installed application icon.
        return if (context.resources.getBoolean(R.bool.isPortalApp) || PortalSelectedAppUtility.isEngagePackage(context)) {
            val appIcon: Drawable?
            try {
                val selectedApp = SettingPreferencesUtility.get(context)
                    .getString("Selected App", null)
                // If no choice is stored the JSON is null, so obj is null and the installed icon
                // is used instead.
                val obj: MACompanyList? = Utility.gson
                    .fromJson(selectedApp, MACompanyList::class.java)

                appIcon = if (obj != null) {
                    ContextCompat.getDrawable(context, obj.appIcon)
                } else {
                    MAMPackageManagement.getApplicationIcon(context.packageManager, context.applicationInfo)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                appIcon = MAMPackageManagement.getApplicationIcon(context.packageManager, context.applicationInfo)
            }
            // ContextCompat.getDrawable may return null for an unknown resource, and this
            // assertion then throws NullPointerException.
            appIcon!!
        } else {
            MAMPackageManagement.getApplicationIcon(context.packageManager, context.applicationInfo)
        }
    }

    fun <T : Serializable> getSerializable(
        intent: Intent,
        name: String,
        clazz: Class<T>
    ): T? {
        // On API 33 and later the typed lookup is tried first. If it gives null, for example when
        // the stored class differs from clazz, the untyped lookup is used with an unchecked cast.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (intent.getSerializableExtra(name, clazz) != null)
                intent.getSerializableExtra(name, clazz)
            else
                intent.getSerializableExtra(name) as T?

        } else intent.getSerializableExtra(name) as T?
    }

    fun getSocialAdvocacyDescription(context: Context): String {
        val socialDetails: String
        if (ConfigurationCache.isSocialAdvocacySettingEnabledForLinkedin && ConfigurationCache.isSocialAdvocacySettingEnabledForTwitter) {
            socialDetails = context.getString(R.string.str_linked_in) + " & " + context.getString(R.string.str_twitter)
        } else if (ConfigurationCache.isSocialAdvocacySettingEnabledForLinkedin) {
            socialDetails = context.getString(R.string.str_linked_in)
        } else if (ConfigurationCache.isSocialAdvocacySettingEnabledForTwitter) {
            socialDetails = context.getString(R.string.str_twitter)
        } else {
            socialDetails = ""
        }

        // With neither network enabled, an empty string is put into the description format.
        return java.lang.String.format(context.getString(R.string.str_social_advocacy_desc), socialDetails)
    }

    /**
     * Names are matched without regard to case. An unknown name returns 0, which is not a valid
     * raw resource id, so callers must check for it.
     */
    fun getSoundForNotification(notifSound: String): Int {
        if (notifSound.equals("Blink-blink", ignoreCase = true)) {
            return R.raw.blink
        } else if (notifSound.equals("Blub-blub", ignoreCase = true)) {
            return R.raw.blub
        } else if (notifSound.equals("Bell", ignoreCase = true)) {
            return R.raw.bell
        } else if (notifSound.equals("Bell2", ignoreCase = true)) {
            return R.raw.bell2
        } else if (notifSound.equals("Knock-knock", ignoreCase = true)) {
            return R.raw.knock
        } else if (notifSound.equals("Tak-tak", ignoreCase = true)) {
            return R.raw.tak
        } else if (notifSound.equals("Tidding", ignoreCase = true)) {
            return R.raw.tidding
        } else if (notifSound.equals("Ting", ignoreCase = true)) {
            return R.raw.ting
        } else if (notifSound.equals("Siren", ignoreCase = true)) {
            return R.raw.important
        } else if (notifSound.equals("None", ignoreCase = true)) {
            return R.raw.none
        } else {
            return 0
        }
    }

    fun getSpan(editText: Editable): Spannable {
        // The raw editable is kept in Cache before conversion, so the span-marked text stays
        // available after this returns the plain markup form.
        Cache.editableMsg = editText
        val content = MentionsEditable(editText)
        val spans = editText.getSpans(0, editText.length, MentionSpan::class.java)

        // Walk backwards so earlier span offsets stay valid while replacing
        if (!spans.isNullOrEmpty()) {
            // Reverse order means each replacement only shifts text after the spans still to be
            // processed, so their start and end offsets in content stay correct. This holds only
            // if getSpans returns spans in ascending position.
            for (i in spans.indices.reversed()) {
                val span = spans[i]
                // Spans whose mention is none of these three types are left in place unchanged.
                when (val mention = span.mention) {
                    is HashtagModel -> {
                        val start = content.getSpanStart(span)
                        val end = content.getSpanEnd(span)

                        // Example: a tag named "news" with id 7 becomes "#[news][tag](7)".
                        content.replace(
                            start,
                            end,
                            "#[" + mention.name + "][tag](" + mention.id + ")"
                        )
                    }

                    is EngageUser -> {
                        val start = content.getSpanStart(span)
                        val end = content.getSpanEnd(span)

                        content.replace(
                            start, end, "@[" + mention.userHumanMentionName.trim() + "][" +
                                    mention.userMentionName.trim().substring(1) + "](" + mention.userID + ")"
                        )
                    }

                    is Project -> {
                        val start = content.getSpanStart(span)
                        val end = content.getSpanEnd(span)

                        content.replace(
                            start,
                            end,
                            "@[" + mention.teamHumanMention.trim() + "][" + mention.teamMention.trim()
                                .substring(1) + "](" + mention.id + ")"
                        )
                    }
                }
            }
        }

        return content
    }

    fun getTaskOptionsString(taskAction: String, mContext: Context): String {
        val statusString: String
        if (taskAction.equals("Start", ignoreCase = true))
            statusString = mContext.getString(R.string.str_start)
        else if (taskAction.equals("Accept", ignoreCase = true))
            statusString = mContext.getString(R.string.str_accept)
        else if (taskAction.equals("Reject", ignoreCase = true))
            statusString = mContext.getString(R.string.reject_task_action_txt)
        else if (taskAction.equals("Finish", ignoreCase = true))
            statusString = mContext.getString(R.string.finish_task_action_txt)
        else if (taskAction.equals("Revert", ignoreCase = true))
            statusString = mContext.getString(R.string.revert_task_action_txt)
        else if (taskAction.equals("Reopen", ignoreCase = true))
            statusString = mContext.getString(R.string.reopen_task_action_txt)
        else if (taskAction.equals("Assign", ignoreCase = true))
            statusString = mContext.getString(R.string.assign_task_action_txt)
        else if (taskAction.equals("Deliver", ignoreCase = true))
            statusString = mContext.getString(R.string.deliver_task_action_txt)
        else if (taskAction.equals("Restart", ignoreCase = true))
            statusString = mContext.getString(R.string.restart_task_action_txt)
        else if (taskAction.equals("Complete", ignoreCase = true))
            statusString = mContext.getString(R.string.complete_task_action_txt)
        else
            statusString = ""
        return statusString
    }

    /**
     * Any URL that names neither project nor group is treated as a department link, including URLs
     * that are not mlinks at all.
     */
    fun getTeamMLinkConstant(url: String): String {
        var identifier = "mlink/project"

        if (url.contains("mlink/project")) {
            identifier = "mlink/project"
        } else if (url.contains("mlink/group")) {
            identifier = "mlink/group"
        } else {
            identifier = "mlink/department"
        }
        return identifier
    }

    fun getTickIcon(context: Context): FontDrawable? {
        return FontDrawable.Builder(
            context, '\uf058',
            ResourcesCompat.getFont(context, R.font.fa_solid_900)
        )
            .setColor(ContextCompat.getColor(context, R.color.post_setting_tick_color))
            .setSizeDp(17)
            .build()
    }

    fun getUACModuleIcon(propArray: Array<String>, mContext: Context): String {
        // Example: "fa_user_circle" becomes "user-circle". Names without the prefix are looked up
        // as string resources. An empty array throws ArrayIndexOutOfBoundsException.
        return if (propArray[0].startsWith("fa_")) {
            propArray[0].replace("_", "-").replace("fa-", "")
        } else {
            Utility.getStringResourceByName(mContext, propArray[0])
        }
    }

    /**
     * Any role other than edit, including an empty one, is labelled as view.
     */
    fun getUINameOFShareType(roleName: String, con: Context): String {
        if (roleName.lowercase() == "Edit".lowercase()) {
            return con.getString(R.string.str_edit)
        } else if (roleName.lowercase() == "View".lowercase()) {
            return con.getString(R.string.str_view)
        } else {
            return con.getString(R.string.str_view)
        }
    }

    fun getUiNameOfRole(roleName: String, con: Context): String {
        return if (roleName.lowercase() == Constants.EDITOR.lowercase()) {
            con.getString(R.string.str_editor)
        } else if (roleName.lowercase() == Constants.OWNER.lowercase()) {
            con.getString(R.string.str_creator)
        } else if (roleName.lowercase() == Constants.VIEWER_NO_DOWNLOAD.lowercase()) {
            con.getString(R.string.str_viewer_no_download)
        } else if (roleName.lowercase() == Constants.VIEWER) {
            con.getString(R.string.str_viewer)
        } else {
            con.getString(R.string.str_viewer)
        }
    }

    /**
     * Codes are matched without regard to case, and any code not listed, including an empty one,
     * gives "English".
     */
    fun getUserLocaleLabel(langPreference: String): String {
        if (langPreference.equals("nl", ignoreCase = true)) {
            return "Dutch"
        } else if (langPreference.equals("de", ignoreCase = true)) {
            return "German"
        } else if (langPreference.equals("fr", ignoreCase = true)) {
            return "French"
        } else if (langPreference.equals("es", ignoreCase = true)) {
            return "Spanish"
        } else if (langPreference.equals("zh-TW", ignoreCase = true)) {
            return "Chinese (Traditional)"
        } else if (langPreference.equals("zh-CN", ignoreCase = true)) {
            return "Chinese (Simplified)"
        } else if (langPreference.equals("st", ignoreCase = true)) {
            return "Sesotho"
        } else if (langPreference.equals("hmn", ignoreCase = true)) {
            return "Hmong"
        } else if (langPreference.equals("so", ignoreCase = true)) {
            return "Somali"
        } else if (langPreference.equals("ne", ignoreCase = true)) {
            return "Nepalese"
        } else if (langPreference.equals("my", ignoreCase = true)) {
            return "Burmese"
        } else if (langPreference.equals("th", ignoreCase = true)) {
            return "Thai"
        } else if (langPreference.equals("tl", ignoreCase = true)) {
            return "Tagalog"
        } else if (langPreference.equals("hi", ignoreCase = true)) {
            return "Hindi"
        } else if (langPreference.equals("vi", ignoreCase = true)) {
            return "Vietnamese"
        } else if (langPreference.equals("am", ignoreCase = true)) {
            return "Amharic"
        } else {
            return "English"
        }
    }

    /**
     * Only exact strings "200", "100" and "75" are recognised. Anything else, such as " 100" or
     * "50", gives 200.
     */
    fun getVideoFileLimit(videoFileLimitStr: String): Int {
        return when (videoFileLimitStr) {
            "200" -> 200
            "100" -> 100
            "75" -> 75
            else -> 200
        }
    }

    fun handTrackerMention(
        entry: Map.Entry<*, *>,
        valueView: TextView,
        context: Context
    ): Boolean {
        // The entry's text is checked for an inline background-colour span, which marks a mention.
        // The return value tells the caller whether a mention was found.
        return if (entry.toString()
                .contains("<span style=\"background-color:")
        ) {
            // A mention that contains Engage.felixId gets white link text. Other mentions get the
            // unselected colour.
            if (entry.toString().contains(Engage.felixId)) {
                valueView.setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            } else {
                valueView.setLinkTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.mention_unselected
                    )
                )
            }
            true
        } else {
            valueView.setLinkTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.home_text_color
                )
            )
            false
        }
    }

    fun handleLinks(url: String, activity: Activity): Boolean {
        // Dialing is attempted only when a telephony service exists. Otherwise false is returned
        // and the link is not handled.
        if (url.startsWith("tel:")) {
            val telephonyManager =
                activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

            if (telephonyManager != null) {
                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call.
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                activity.startActivity(callIntent)  //this is the TEL: handler
                return true
            }
            return false
        }
        if (url.startsWith("mailto:")) {
            val start = url.indexOf(":") + 1
            val end = if (url.indexOf("?") != -1) url.indexOf("?") else url.length
            val recipients = arrayOf("")

            val mail = url.substring(start, end)

            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "message/rfc822"
            recipients[0] = UrlUtils.urlDecode(mail)

            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)

            // This is a plain substring test, so an address that contains "body" also triggers
            // query parsing. Missing keys become empty extras.
            if (url.contains("subject") || url.contains("body")) {
                val map = Utility.getURLQueryMap(url)
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    if (map["subject"] != null) UrlUtils.urlDecode(map["subject"]) else ""
                )
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    if (map["body"] != null) UrlUtils.urlDecode(map["body"]) else ""
                )
            }
            activity.startActivity(emailIntent) //this is the MAIL: handler
            return true
        }
        // Any URL that is neither tel nor mailto is passed to LinkifyWithMangoApps, and true is
        // always returned for it.
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val current = LinkifyWithMangoApps(activity, i)
        current.handleLinkifyText()
        return true
    }
}
