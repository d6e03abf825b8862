package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.GovernanceModel
import com.ms.engage.ui.BaseActivity

@SuppressLint("DefaultLocale")
class KUtility {
    fun showFeedArchive(
        isArchived: Boolean,
        feedType: String,
        context: Context,
        positiveAction: () -> Unit
    ) {
        val title: String
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.customMaterialDialogNoTiitle)
        // The format strings take feedType two times for unarchive and three times for archive, so
        // their argument counts must stay in step with the strings.
        if (isArchived) {
            alertDialogBuilder.setMessage(
                String.format(
                    context.getString(R.string.str_feed_unarchive_msg),
                    feedType,
                    feedType
                )
            )
            title = context.getString(R.string.str_dm_unarchive_conversation).lowercase()
        } else {
            alertDialogBuilder.setMessage(
                String.format(
                    context.getString(R.string.str_feed_archive_msg),
                    feedType,
                    feedType,
                    feedType
                )
            )
            title = context.getString(R.string.str_dm_archive_conversation).lowercase()
        }
        alertDialogBuilder.setTitle(title)
        // The positive button reuses the lowercased title, recased by toCamelCase.
        alertDialogBuilder.setPositiveButton(
            title.toCamelCase()
        ) { _, _ -> positiveAction() }
        alertDialogBuilder.setNegativeButton(
            R.string.cancel_txt
        ) { dialog, _ -> dialog.dismiss() }
        val alertDialog = alertDialogBuilder.create()
        UiUtility.showThemeAlertDialog(alertDialog, context, title)
        // Back and outside taps are turned off, so the user has to choose a button.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        UiUtility.showThemeAlertDialog(alertDialog, context, null)
    }

    fun showFileLimitDialog(
        context: Context,
        fileLimit: Int,
        msg: String,
        activity: BaseActivity?
    ) {
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.customMaterialDialogNoTiitle)
        // An empty msg means the video-size case: the limit is filled into the default text and
        // the video title is used. A non-empty msg is shown as given, with the generic file title.
        if (msg.isEmpty()) {
            alertDialogBuilder.setMessage(
                String.format(
                    context.getString(R.string.str_video_file_size_limit_msg),
                    fileLimit
                )
            )
        } else {
            alertDialogBuilder.setMessage(msg)
        }
        alertDialogBuilder.setPositiveButton(
            R.string.ok
        ) { dialog, _ ->
            dialog.dismiss()
            // When an activity is passed, pressing OK also closes it.
            activity?.finish()
        }

        val alertDialog = alertDialogBuilder.create()
        if (msg.isEmpty()) {
            MAThemeUtil.setDialogTitleColor(
                alertDialog,
                context.getString(R.string.str_video_file_too_large)
            )
        } else {
            MAThemeUtil.setDialogTitleColor(
                alertDialog,
                context.getString(R.string.str_file_too_large)
            )
        }

        // With an activity, the dialog can't be dismissed by back or an outside tap, so OK is the
        // only way out.
        if (activity != null) {
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
        }

        UiUtility.showThemeAlertDialog(alertDialog, context, null)
    }

    fun showGovernanceDialog(
        context: Context,
        governanceModel: GovernanceModel,
        messageText: String,
        govEnabled: Boolean
    ) {
        val pageDialog =
            Dialog(context, R.style.AppCompatAlertDialogStyle)
        pageDialog.setContentView(R.layout.governance_dialog_layout)
        pageDialog.window!!.setBackgroundDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.transparent_bg
            )
        )
        // A light dim of 0.2 keeps the content behind visible around the transparent dialog
        // background.
        pageDialog.window!!.setDimAmount(0.2f)


        val title = pageDialog.findViewById<TextView>(R.id.title)
        val reviewMsg = pageDialog.findViewById<TextView>(R.id.message_txt)
        val verifiedBy = pageDialog.findViewById<TextView>(R.id.verifyText)
        val close = pageDialog.findViewById<AppCompatButton>(R.id.closeBtn)
        val profileImage = pageDialog.findViewById<SimpleDraweeView>(R.id.profileImage)
        val upperDivider = pageDialog.findViewById<View>(R.id.upperDivider)

        // Defaults to the verified color, so a status outside the four cases keeps that color and
        // the layout's original texts.
        var color: Int = ContextCompat.getColor(context, R.color.gov_verified_color)

        // The review message is hidden only for an archived page while governance is off. Every
        // other status shows it with messageText filled in.
        if (!govEnabled && governanceModel.govStatus == "archived") {
            reviewMsg.hide()
        } else {
            reviewMsg.text = String.format(
                context.getString(R.string.str_page_under_auto_gov),
                messageText
            )
            reviewMsg.show()
        }

        when (governanceModel.govStatus) {
            "verified" -> {
                title.text = context.getString(R.string.str_verified)
                verifiedBy.text = String.format(
                    context.getString(R.string.str_last_verified_by),
                    governanceModel.govUserName,
                    governanceModel.govTime
                )
                color = ContextCompat.getColor(context, R.color.gov_verified_color)
            }

            "archived" -> {
                title.text = context.getString(R.string.str_dm_archived_list)
                verifiedBy.text = String.format(
                    context.getString(R.string.str_archived_by),
                    governanceModel.govUserName,
                    governanceModel.govTime
                )
                color = ContextCompat.getColor(context, R.color.gov_archived_color)
            }

            "due_for_archival" -> {
                title.text = context.getString(R.string.str_due_for_archival)
                verifiedBy.text = String.format(
                    context.getString(R.string.str_set_by_archive_on),
                    governanceModel.govUserName,
                    governanceModel.govTime
                )
                color = ContextCompat.getColor(context, R.color.gov_archived_color)
            }

            "unverified" -> {
                title.text = context.getString(R.string.str_unverified)
                verifiedBy.text = String.format(
                    context.getString(R.string.str_marked_unverified),
                    governanceModel.govUserName,
                    governanceModel.govTime
                )
                color = ContextCompat.getColor(context, R.color.gov_unverified_color)
            }
        }
        title.setTextColor(color)
        upperDivider.setBackgroundColor(color)

        //Profile image
        if (Utility.getPhotoShape(context) == 2) {
            val roundingParams = profileImage.hierarchy.roundingParams
            if (roundingParams != null) {
                roundingParams.roundAsCircle = true
                profileImage.hierarchy.roundingParams = roundingParams
            }
        }

        val placeholderDrawable = Cache.getDefaultDrawableFromSenderName(
            context,
            governanceModel.govUserName,
            UiUtility.dpToPx(context, 50f)
        )
        profileImage.hierarchy
            .setPlaceholderImage(placeholderDrawable)

        val avatarUrl = governanceModel.govUserImageUrl
        if (!avatarUrl.isNullOrEmpty()) {
            // Spaces are percent-encoded so the URL can be loaded. An empty or null URL clears the
            // image and leaves the name-based placeholder.
            val imageUrl = avatarUrl.replace(" ".toRegex(), "%20")
            profileImage.setImageURI(imageUrl)
        } else profileImage.setImageURI("")

        close.setTextColor(ContextCompat.getColor(context, R.color.home_text_color))
        close.setOnClickListener { pageDialog.dismiss() }

        pageDialog.show()
    }

    fun showHideBottomBarNav(bottomNavigation: CardView) {
        val pref: SharedPreferences =
            PulsePreferencesUtility.get(bottomNavigation.context)
        // A CUSTOM_URL landing page turns the bottom bar on for inner views. The flag stays set in
        // the shared cache and is never cleared here. Any other value, or a missing key read as
        // "false", leaves the cached flag as it is.
        if (pref.getString(
                "domain_landing_page",
                "false"
            )
                .equals("CUSTOM_URL", ignoreCase = true)
        ) ConfigurationCache.isBottomBarEnabledForInnerViews = true
        if (ConfigurationCache.isBottomBarEnabledForInnerViews) {
            bottomNavigation.show()
        } else {
            bottomNavigation.hide()
        }
    }

    fun showKeyboard(mEtSearch: EditText?) {
        // The delay gives the view time to be attached and focusable before the keyboard is
        // requested. A null field does nothing.
        mEtSearch?.postDelayed(
            {
                mEtSearch.requestFocus()
                val imm =
                    mEtSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(mEtSearch, InputMethodManager.SHOW_IMPLICIT)
            }, 100
        )
    }

    fun showLinkPreview(feedTxt: String, linkPreviewLayout: LinearLayout) {
        // Starts hidden, so the layout stays hidden when both internal and external previews are
        // disabled.
        linkPreviewLayout.hide()

        if (ConfigurationCache.isExternalLinkPreviewEnabled.not()
            && ConfigurationCache.isInternalLinkPreviewEnabled.not()
        ) {
            return
        }
        linkPreviewLayout.removeAllViews()

        // Posting waits until the layout has been laid out before the preview content is built.
        linkPreviewLayout.post(
            InitialValuePoster(feedTxt, linkPreviewLayout)
        )
    }

    fun showMoreLearnDescription(context: Context, description: String): String {
        val themeColor = MAThemeUtil.getThemeColor(context)
        val rColor = Color.red(themeColor)
        val gColor = Color.green(themeColor)
        val bColor = Color.blue(themeColor)

        // Builds an HTML page around the description. When its inner HTML is longer than 250
        // characters, it is cut to whole top-level elements up to that count, and a "Show more"
        // link in the theme color is added. The ${'$'} escape leaves a literal JavaScript template
        // placeholder, while $rColor and similar are filled in by Kotlin. "Show less" calls
        // Android.ScrollToDetails(), so the WebView must expose an "Android" interface.
        return """<!DOCTYPE html>
<html lang="en">

<head>
  <meta charset="UTF-8" />
  <meta http-equiv="X-UA-Compatible" content="IE=edge" />
  <meta name="viewport" content="width=device-width, initial-scale=1.0" />
</head>

<body>
<div  id="desc-container" style="color:rgb(89, 89, 89);">
$description     </div>
<script type="text/javascript">
 function truncateStrUpto(str, limit) {
        if (!str) return;

        let truncatedElems = '';

        if (str.length > limit) {
          const parser = new DOMParser();
          const doc = parser.parseFromString(str, 'text/html');
          let charCount = 0;

          const allInBody = doc.querySelectorAll('body > *');
          for (const element of allInBody) {
            charCount += element.innerText.length;

            if (charCount > limit) {
              let extraChars = charCount - limit;
              for (let i = 0; i < element.childElementCount; i++) {
                if (extraChars <= 0) {
                  break;
                } else {
                  extraChars -= element.lastElementChild.textContent.length;
                  element.lastElementChild.remove();
                }
              }

              truncatedElems += element.outerHTML;
              break;
            }

            truncatedElems += element.outerHTML;
          }
        }

        return truncatedElems;
      }      (() => {
        const item = document.getElementById('desc-container');
        if (!item) return;
        
        const itemText = item.innerHTML;

        if (itemText.length <= 250) return;

        let isTruncated = true;
        const truncatedHtml = `${'$'}{truncateStrUpto(itemText, 250)}... <a href="javascript: void(0);" class="toggleText" style="color:rgb($rColor,$gColor,$bColor);">Show more</a>`;
        item.innerHTML = truncatedHtml;

        item.addEventListener('click', function (e) {
          if (e.target.classList.contains('toggleText')) {
            e.preventDefault();
            e.stopPropagation();
            if (isTruncated) {
              isTruncated = false;
              item.innerHTML = `${'$'}{itemText} <a href="javascript: void(0);" class="toggleText" onclick="Android.ScrollToDetails();" style="color:rgb($rColor,$gColor,$bColor);">Show less</a>`;
            } else {
              isTruncated = true;
              item.innerHTML = truncatedHtml;
            }
          }
        });
      })();
    </script> </body>
</html>"""
    }

    fun showNotification(
        context: Context,
        feedID: String?,
        message: String,
        contentIntent: PendingIntent,
        markAsReadIntent: PendingIntent?,
        notifSound: String?,
        notifMsgType: Int
    ): Int {
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Utility.isAndroidO(context)) {
            if (Utility.isServerVersion16_1(context)) {
                Utility.buildNotificationChannels16_1(context, nm, notifSound, notifMsgType)
            } else {
                Utility.buildNotificationChannels(context, nm)
            }
        }

        // Channels are created above only on Android O and later, but a channel id is always
        // picked. The builder needs one, and earlier versions ignore it. The !! fails fast if no
        // id is returned.
        val notif_channel = if (Utility.isServerVersion16_1(context)) {
            Utility.getNotificationChannel16_1(context, notifSound, notifMsgType)!!
        } else
            Utility.getNotificationChannel(0)!!
        val builder = NotificationCompat.Builder(context, notif_channel)

        builder.setContentText(fromHtml(message))
        builder.setStyle(NotificationCompat.BigTextStyle().bigText((fromHtml(message))))

        // Falls back to the bundled icon if the configured icon throws or leaves no small icon. A
        // notification without a small icon cannot be posted.
        try {
            builder.setSmallIcon(Utility.getNotificationIcon(context))

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && builder.notification.smallIcon == null)
                builder.setSmallIcon(R.drawable.app_notif_o)
        } catch (e: IllegalArgumentException) {
            builder.setSmallIcon(R.drawable.app_notif_o)
        } catch (e: Exception) {
            builder.setSmallIcon(R.drawable.app_notif_o)
        }

        // With the passcode lock on, tapping the notification does not remove it.
        val shouldBeDismissed: Boolean =
            SettingPreferencesUtility.get(context).getBoolean("passcode_lock", false)

        builder.setAutoCancel(!shouldBeDismissed)


        builder.setContentIntent(contentIntent)
        builder.priority = NotificationCompat.PRIORITY_HIGH


        if (!context.resources.getBoolean(R.bool.isPortalApp)
            && !PortalSelectedAppUtility.isEngagePackage(context)
        ) {
            builder.color = context.resources.getColor(R.color.theme_color)
        } else {
            builder.color = context.resources.getColor(R.color.notif_icon_color)
        }

        val appName = getAppName(context)


        // Before API 24 the app name is shown as the title. Later versions use the subtext, and a
        // non-portal app sets it only when it is the engage package with no selected app.
        if (Build.VERSION.SDK_INT < 24)
            builder.setContentTitle(appName)
        else {
            if (!context.resources.getBoolean(R.bool.isPortalApp)) {
                if (PortalSelectedAppUtility.isEngagePackage(context)
                    && PortalSelectedAppUtility.isSelectedAppStringEmpty(context)
                )
                    builder.setSubText(appName)
            } else {
                builder.setSubText(appName)
            }
        }

        // The "mark as read" action is added only when there is a feed to mark and an intent to
        // send.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && feedID != null && markAsReadIntent != null) {
            builder.addAction(
                R.drawable.feed_read_icon,
                context.getString(R.string.str_mark_as_read),
                markAsReadIntent
            )
        }

        val notification = builder.build()

        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Before Android O, sound, vibration and lights are set on the notification itself. From O
        // on, the channel handles them, so sound is played by hand only when the ringer mode and
        // message type allow it. setLights on the builder comes after build(), so only the flag
        // set on the built notification takes effect.
        if (!Utility.isAndroidO(context)) {
            Utility.vibrateOrPlaySound(context, notification)
            builder.setLights(Color.GREEN, 300, 1000)
            notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        } else {
            if (isNotificationPlayOrNot(am.ringerMode, context, notifMsgType))
                Utility.playMedia(context, false, notifSound, notifMsgType)
        }

        // A non-empty feedID becomes the id so a later notification for the same feed replaces
        // this one; without one, the clock gives a fresh id. toInt() keeps only the low 32 bits of
        // the Long, so two feed ids can share a notification id. A non-numeric feedID throws
        // NumberFormatException here.
        val notifId: Int = (if (feedID.isNullOrEmpty()) {
            System.currentTimeMillis()
        } else {
            feedID.toLong()
        }).toInt()

        MAMNotificationManagement.notify(nm, notifId, notification)

        // Records which notification id belongs to the feed, so the feed's notification can be
        // looked up later. Nothing is recorded when feedID is null.
        feedID?.let { Cache.addNotificationIDToCache(it, notifId) }

        return notifId
    }

    fun showProfileImageDeleteDialog(
        context: Context,
        delete: () -> Unit,
        cancel: () -> Unit
    ) {
        val title = context.getString(R.string.str_delete_profile)
        val message = context.getString(R.string.str_delete_profile_info)

        val alertDialogBuilder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
        alertDialogBuilder.setMessage(message)
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setPositiveButton(
            context.getString(R.string.str_delete)
        ) { _, _ -> delete() }
        alertDialogBuilder.setNegativeButton(
            context.getString(R.string.cancel_txt)
        ) { _, _ -> cancel() }
        val alertDialog = alertDialogBuilder.create()
        UiUtility.showThemeAlertDialog(alertDialog, context, title)

        // The delete button uses the alert red color and the cancel button uses dark black.
        MAThemeUtil.updateDialogBtnColor(
            alertDialog,
            ContextCompat.getColor(context, R.color.alert_red),
            ContextCompat.getColor(context, R.color.black_dark)
        )
    }
}
