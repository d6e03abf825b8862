package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioManager
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.utils.Utility.buildNotificationChannels
import com.ms.engage.utils.Utility.buildNotificationChannels16_1
import com.ms.engage.utils.Utility.getNotificationChannel
import com.ms.engage.utils.Utility.getNotificationChannel16_1
import com.ms.engage.utils.Utility.getNotificationIcon
import com.ms.engage.utils.Utility.isAndroidO
import com.ms.engage.utils.Utility.isServerVersion16_1
import com.ms.engage.utils.Utility.isServerVersion17_2
import com.ms.engage.utils.Utility.playMedia
import com.ms.engage.utils.Utility.vibrateOrPlaySound
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.TimeZone
import ms.imfusion.model.MConversation

@SuppressLint("DefaultLocale")
object KUtility {
    /**
     * Hides the promotion view when it or the context is null, or when the show conditions fail,
     * so a view left from an earlier state never stays visible.
     */
    fun setPostPromotionView(postPromotionView: ComposeView?, context: Context?) {
        if (postPromotionView == null || context == null || !shouldShowPostPromotionView(context)) {
            postPromotionView?.hide()
            return
        }

        postPromotionView.show()
        postPromotionView.setContent { PostPromotionComposeView() }
        // The composition is released when the view tree's lifecycle is destroyed, not when the
        // view is detached.
        postPromotionView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        // The parent containers are made visible only in these search and hero page setups. In
        // every other setup their visibility is left unchanged.
        if (!ConfigurationCache.isSolrBaseSearch || ConfigurationCache.dashboardHeroPageEnabled ||
            (context.resources.getBoolean(R.bool.showSearchONDashboard) && !ConfigurationCache.dashboardHeroPageEnabled)
        ) {

            // Show the containers holding the promotion view and hide their search bar
            val contentLayout = postPromotionView.parent as? View
            val scrollView = contentLayout?.parent as? View

            // The grandparent container and the parent layout are each revealed only if hidden.
            // The search bar inside is hidden at the same time, so only the promotion shows in a
            // container that was collapsed.
            if (scrollView != null && !scrollView.isShowing()) {
                scrollView.show()
                val layoutSearch = contentLayout?.findViewById<LinearLayout>(R.id.searchContainer)
                layoutSearch?.hide()
            }

            if (contentLayout != null && !contentLayout.isShowing()) {
                contentLayout.show()
                val layoutSearch = contentLayout.findViewById<LinearLayout>(R.id.searchContainer)
                layoutSearch?.hide()
            }
        }
    }

    /**
     * This does nothing unless the context is a UnifiedActionCenterActivity. The header reads as
     * "title (count)", for example "Approvals (3)".
     */
    fun setTitleInfoDetails(context: Context, title: String, count: String, infoDetails: String) {
        if (context is UnifiedActionCenterActivity) {
            context.setHeaderTitle("$title ($count)")
            context.setActionName(title)
            context.setActionInfo(infoDetails)
            context.addMoreOptionInHeader()
        }
    }

    fun setTrackerCompose(
        composeView: ComposeView,
        feed: Feed?,
        comment: Comment?,
        fromComment: Boolean,
        fromList: Boolean,
        isTrackerApprovalFlow: Boolean
    ){
        var additionalInfoUrl = ""
        // Feeds of category "Z" never pass an additional info URL. When fromComment is set, the
        // comment's URL, or an empty string, replaces whatever the feed gave.
        if (feed?.category == "Z"){
            additionalInfoUrl = ""
        }else if (feed != null && feed.feedAdditionalInfoUrl != null){
            additionalInfoUrl = feed.feedAdditionalInfoUrl
        }

        if (fromComment){
            if (comment != null && comment.additionalInfoUrl != null){
                additionalInfoUrl = comment.additionalInfoUrl
            }else{
                additionalInfoUrl = ""
            }
        }

        composeView.setContent {
            TrackerComposeView(feed, fromList, comment, additionalInfoUrl, isTrackerApprovalFlow)
        }

    }

    fun setTrackerComposeComment(
        composeView: ComposeView,
        extraPropertiesMap: LinkedHashMap<String, String>
    ){
        composeView.setContent {
            TrackerCommentCompose(extraPropertiesMap)
        }

    }

    fun setVideoPlayIcon(playIconView: TextView, topBottomPadding: Int, startEndPadding: Int, endPadding: Int){
        playIconView.text = playIconView.context.getString(R.string.fas_fa_play)
        playIconView.typeface = ResourcesCompat.getFont(playIconView.context, R.font.fa_solid_900)
        playIconView.setTextColor(ContextCompat.getColor(playIconView.context, R.color.play_icon_color))
        playIconView.setPadding(startEndPadding, topBottomPadding, endPadding, topBottomPadding)
        playIconView.textSize = 20f
        playIconView.background = AppCompatResources.getDrawable(playIconView.context, R.drawable.video_play_grey_circle_bg)
        playIconView.gravity = Gravity.CENTER
    }

    fun setWebViewDebug() {
        WebView.setWebContentsDebuggingEnabled(false)
    }

    fun shouldMessageMarkdown(feed: Feed, content : String) : Boolean{
        // Only plain-text group, wall or favourite feeds are checked for markdown. Every other
        // feed returns false without looking at the content.
        if (feed.msgContentType == "PLAIN" && (feed.feedType == "GRP" || feed.feedType == "WAL"|| feed.feedType == "FAV")){
            return isLikelyMarkdown(content)
        }

        return false
    }

    fun shouldShowPostPromotionView(context: Context) : Boolean{
        // All of these must hold: server 17.2 or later, the promotion not dismissed, a model in
        // either cache, and this context's class being the recorded landing page.
        return isServerVersion17_2(context) && !ConfigurationCache.postPromotionDismissState &&
                (ConfigurationCache.postPromotionModel != null || Cache.postPromotionModelState.value != null)
                && !Cache.landingPageClassName.isNullOrEmpty() && Cache.landingPageClassName.equals(context::class.java.name)
    }

    /**
     * Shows the auto-expire dialog. The callback gets the chosen option ("N", "C" or "D"), the
     * expiry date and, for "D", the day count. It runs only when Done passes validation.
     */
    fun showAutoExpireDialog(
        activity: AppCompatActivity,
        expireOptionString: String,
        expiresOn: Date?,
        expireDays: String?,
        param: (expiryOption: String, feedExpiresOn: Date, feedExpiresAfter: String?) -> Unit
    ) {
        var expiryOption = ""
        // This stays at the current time unless a date is picked or typed. The "N" option passes
        // it back as is.
        var expiryDate = Date()
        val theme = MAThemeUtil.getThemeColor(activity)

        val mDialog = AppCompatDialog(activity, R.style.AppCompatAlertDialogStyle).apply {
            setContentView(R.layout.expire_layout)
            setCanceledOnTouchOutside(true)
        }

        val timeZoneShortFormat = TimeUtility.getTimeZoneObjectDisplayName()
        val doneButton: AppCompatButton? = mDialog.findViewById(R.id.doneBtn)
        val cancelButton: AppCompatButton? = mDialog.findViewById(R.id.cancelBtn)
        val radioGroup =  mDialog.findViewById<RadioGroup>(R.id.radioGroup)
        val expiresAfterInputLayout: TextInputLayout = mDialog.findViewById<TextInputLayout>(R.id.expireDaysTextInputLayout)!!
        val expiresAfterEditText: TextInputEditText? = mDialog.findViewById(R.id.daysEditUrl)
        val tvExpiresOn: TextView? = mDialog.findViewById(R.id.expiresOn)
        val tvExpiresAfter: TextView? = mDialog.findViewById(R.id.expiresAfter)
        val radioExpiresAfter: RadioButton? = mDialog.findViewById(R.id.radioExpiresAfter)
        var isExpiryViewSelected = false

        // Initialize views and setup state
        radioGroup?.findViewById<RadioButton>(R.id.radioNever)?.show()

        // These `!!` calls require expire_layout to contain the radio group and all three radio
        // buttons. If any is missing, the dialog throws before it is shown.
        MAThemeUtil.setRadioColor(radioGroup?.findViewById<RadioButton>(R.id.radioNever)!!)
        MAThemeUtil.setRadioColor(radioGroup!!.findViewById<RadioButton>(R.id.radioExpiresOn)!!)
        MAThemeUtil.setRadioColor(radioGroup.findViewById<RadioButton>(R.id.radioExpiresAfter)!!)
        MAThemeUtil.setThemeColorToTextInputLayout(activity, expiresAfterInputLayout)

        // Setup initial expiry date if exists
        if (expiresOn != null && expireOptionString != "N") {
            when (expireOptionString) {
                "C" -> {
                    tvExpiresOn?.show()
                    tvExpiresOn?.text = "${activity.getString(R.string.str_expires_on)} ${TimeUtility.formatDateOnlyToString(expiresOn.time)} $timeZoneShortFormat"
                    radioGroup.check(R.id.radioExpiresOn)
                    expiryOption = "C"
                    expiryDate = expiresOn
                }

                "D" -> {
                    tvExpiresAfter?.show()
                }
            }
        }

        // Radio group listener
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            isExpiryViewSelected = true
            when (checkedId) {
                R.id.radioNever -> {
                    tvExpiresOn?.hide()
                    tvExpiresAfter?.hide()
                    expiresAfterInputLayout?.hide()
                    expiryOption = "N"
                    // Choosing Never or Expires On resets the date to now. Expires On then needs a
                    // picked date to hold a real expiry.
                    expiryDate = Date()
                }
                R.id.radioExpiresOn -> {
                    tvExpiresOn?.show()
                    tvExpiresAfter?.hide()
                    expiresAfterInputLayout?.hide()
                    expiryOption = "C"
                    expiryDate = Date()
                }
                R.id.radioExpiresAfter -> {
                    tvExpiresOn?.hide()
                    tvExpiresAfter?.hide()
                    expiresAfterInputLayout?.show()
                    expiryOption = "D"
                }
            }
        }

        // Calendar dialog for date selection
        tvExpiresOn?.setOnClickListener {
            val currentCal = Calendar.getInstance(TimeZone.getDefault())
            val year = currentCal.get(Calendar.YEAR)
            val month = currentCal.get(Calendar.MONTH)
            val day = currentCal.get(Calendar.DAY_OF_MONTH)

            EngageDatePickerDialog(activity) { selectedDate, _ ->

                val cal = Calendar.getInstance().apply {
                    // clear() drops milliseconds and other leftovers. Setting 23:59:59 makes the
                    // expiry cover the whole chosen day, for example 5 March becomes 5 March
                    // 23:59:59.
                    clear()
                    set(selectedDate.year, selectedDate.month, selectedDate.dayOfMonth, 23, 59, 59)
                }
                val selectedExpiryDate = cal.time
                expiryDate = selectedExpiryDate
                tvExpiresOn.text = "${activity.getString(R.string.str_expires_on)} ${TimeUtility.getDateInUserProfileFormat(cal.timeInMillis, context = activity )} $timeZoneShortFormat"
                expiryOption = "C"

            }.show(year, month, day).apply {
                // Past dates cannot be picked, so the earliest choice is today.
                setMinDate(Calendar.getInstance())
            }
        }

        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())

            expiresAfterEditText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(charSequence: Editable) {
                }

                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                    // If the text is not a whole number, toInt throws, for example on "1a". The
                    // date then falls back to the current time.
                    expiryDate = try {
                        tvExpiresAfter?.show()
                        val expiresAfterValue = charSequence.toString().trim { it <= ' ' }
                        if (expiresAfterValue.isNotEmpty()) {
                            // Setting DAY_OF_MONTH beyond the month's length rolls over into later
                            // months. For example, 28 January plus 10 gives 7 February.
                            calendar[Calendar.DAY_OF_MONTH] =
                                calendar[Calendar.DAY_OF_MONTH] + expiresAfterValue.toInt()
                        }
                        tvExpiresAfter?.text = activity.getString(R.string.str_expires_on) + " " + TimeUtility.getDateInUserProfileFormat(
                            calendar.timeInMillis,
                            context = activity
                        ) + " $timeZoneShortFormat"
                        calendar.time
                    } catch (ex: Exception) {
                        Date()
                    }
                }
            })

        // The "expires after" option is offered only from server 16.2. A saved day count below
        // still shows it.
        if (Utility.isServerVersion16_2(activity)) {
            radioExpiresAfter?.show()
        } else {
            radioExpiresAfter?.hide()
        }

        // A saved day count selects the option and fills the field. The cursor is moved to the end
        // of the text.
        if (!expireDays.isNullOrEmpty()) {
            radioExpiresAfter?.show()
            radioGroup.check(R.id.radioExpiresAfter)
            expiresAfterEditText?.setText(expireDays)
            expiresAfterEditText?.setSelection(expireDays.length)
        }

        // Set button colors
        doneButton?.setTextColor(theme)
        cancelButton?.setTextColor(theme)

        doneButton?.setOnClickListener {

            var isFormValid = true
            var expiryDays: String? = null

            if (radioGroup?.checkedRadioButtonId == R.id.radioExpiresAfter) {
                val text = expiresAfterEditText?.text?.toString()
                val expiryDaysToValidate = text?.trim { it <= ' ' }
                try {
                    if (expiryDaysToValidate.isNullOrEmpty()) {
                        expiresAfterInputLayout?.error = activity.getString(R.string.str_error_required)
                        isFormValid = false
                    } else if (expiryDaysToValidate == "0" || expiryDaysToValidate == "00" || expiryDaysToValidate!!.length > 3) {
                        expiresAfterInputLayout?.error = activity.getString(R.string.invalid_expiry)
                        isFormValid = false
                    } else {
                        expiresAfterInputLayout?.error = null
                        expiryDays = expiresAfterEditText?.text?.toString()?.trim { it <= ' ' }
                        expiryOption = "D"
                    }
                } catch (ex: Exception) {
                    Debug.e(CapsuleUtility.TAG, Debug.getStackTrace(ex))
                    isFormValid = false
                }
            }

            val selectedOptionViewId = radioGroup?.checkedRadioButtonId

            val errorText = expiresAfterInputLayout?.error
            // A leftover error only blocks saving while the day field is visible and its option is
            // checked. It is then shown as a toast.
            if(errorText != null && errorText.toString() != "" && expiresAfterInputLayout?.isVisible == true
                && selectedOptionViewId == R.id.radioExpiresAfter){
                AppUtils.showErrorToast(activity, errorText.toString())
                isFormValid = false
            }else if (isFormValid) {
                param(expiryOption, expiryDate, expiryDays)
                mDialog.dismiss()
            }
        }

        cancelButton?.setOnClickListener { mDialog.dismiss() }

        MAThemeUtil.setDialogTitleColor(mDialog, activity.getString(R.string.str_auto_expire))
        mDialog.show()

    }


    /**
     * Shows a chat notification for the message, with reply and mark as read actions
     */
    fun showChatNotification(context: Context, message1: String, contentIntent: PendingIntent, messageTypeChaneel: Int, subType: String, pendingReplyIntent: PendingIntent?, conv: MConversation?,
                             convID: String?, messageType: Int, markAsReadIntent: PendingIntent?, convName: String?, notifSound: String?, notifMsgType: Int) {
        // Sets up the channels, style, actions and sound for a chat message, then posts it under
        // an id taken from convID.
        var msg = message1
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        // For Oreo and above create the notification channels
        if (isAndroidO(context)) {
            if (isServerVersion16_1(context)) {
                buildNotificationChannels16_1(context, nm, notifSound, notifMsgType)
            } else {
                buildNotificationChannels(context, nm)
            }
        }
        val channelId: String
        channelId = if (isServerVersion16_1(context)) {
            // A channel id must come back here, or the `!!` throws.
            getNotificationChannel16_1(context, notifSound, notifMsgType)!!
        } else {
            getNotificationChannel(messageTypeChaneel)!!
        }

        val notifBuilder2: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(getNotificationIcon(context)).setDefaults(Notification.DEFAULT_VIBRATE).setContentIntent(contentIntent).setPriority(Notification.PRIORITY_HIGH)
        val bPasscodeLock = SettingPreferencesUtility.get(context).getBoolean("passcode_lock", false)
        // With the passcode lock on, tapping the notification does not dismiss it.
        notifBuilder2.setAutoCancel(!bPasscodeLock)

        if (context.resources.getBoolean(R.bool.isPortalApp) || PortalSelectedAppUtility.isEngagePackage(context)) {
            notifBuilder2.setColor(context.resources.getColor(R.color.notif_icon_color))
        } else {
            notifBuilder2.setColor(context.resources.getColor(R.color.theme_color))
        }

        val developerName = getAppName(context)

        // Before Nougat the app name is the title. From Nougat on it goes into the subtext, and
        // the title can carry the conversation name.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            notifBuilder2.setContentTitle(developerName)
        } else {
            if (context.resources.getBoolean(R.bool.isPortalApp)) {
                notifBuilder2.setSubText(developerName)
            } else if (PortalSelectedAppUtility.isEngagePackage(context)) {
                // In the Engage package, the subtext is set only when no selected app is stored.
                if (PortalSelectedAppUtility.isSelectedAppStringEmpty(context)) {
                    notifBuilder2.setSubText(developerName)
                }
            }
        }

        var spannedText: SpannableString
        val htmlAsSpan: Spanned?

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            // Before Nougat, a group's bold name is put in front of the body. "New_Conversation"
            // is skipped as a name, and convName is used only when there is no conversation
            // object.
            if (conv != null && conv.isGroup && conv.name != "New_Conversation") {
                msg = "<b>" + conv.name + "</b><br>" + message1
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                    htmlAsSpan = Html.fromHtml(msg)
                else
                    htmlAsSpan = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                spannedText = SpannableString(htmlAsSpan)
            } else if (conv == null && convName != null && convName.isNotEmpty()) {
                msg = "<b>$convName</b><br>$message1"
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                    htmlAsSpan = Html.fromHtml(msg)
                else
                    htmlAsSpan = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                spannedText = SpannableString(htmlAsSpan)
            } else {
                spannedText = SpannableString(message1)
            }
        } else {
            var temp = ""
            // From Nougat on, the same name goes into the title instead, and the body stays the
            // plain message.
            if (conv != null && conv.isGroup && conv.name != "New_Conversation") {
                temp = "<b>" + conv.name + "</b>"
            } else if (conv == null && convName != null && convName.isNotEmpty()) {
                temp = "<b>$convName</b>"
            }
            if (temp.isNotEmpty()) {
                notifBuilder2.setContentTitle(Html.fromHtml(temp))
            }
            spannedText = SpannableString(message1)
        }

        // Important messages ("T" subtype or type 1) get a red heading and a prefixed content
        // text. This also flags the new chat notification.
        if (subType == "T" || messageType == 1) {
            ConfigurationCache.isNewChatNotification = true
            "<b>[Important Message]</b> $msg".also { msg = it }
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                notifBuilder2.setContentText(SpannableString(Html.fromHtml(msg)))
            else
                notifBuilder2.setContentText(SpannableString(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)))

            val bigTextStyle = NotificationCompat.BigTextStyle()
                .setBigContentTitle(Html.fromHtml("<span style=\"color:#ff0000;\">[Important Message]"))
                .bigText(spannedText)
            notifBuilder2.setStyle(bigTextStyle)
        } else {
            notifBuilder2.setContentText(spannedText)
            notifBuilder2.setStyle(NotificationCompat.BigTextStyle().bigText(spannedText))
        }

        // Inline reply through RemoteInput, and Mark as Read, are added only from Nougat on. Older
        // versions get a plain reply action.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            // Key for the string that's delivered in the action's intent
            val KEY_TEXT_REPLY = "key_text_reply"
            val replyLabel: String = context.getString(R.string.str_chat_msg_hint)
            val remoteInput: RemoteInput = RemoteInput.Builder(KEY_TEXT_REPLY).run {
                setLabel(replyLabel)
                build()
            }
            if(pendingReplyIntent != null) {
                val replyAction = NotificationCompat.Action.Builder(R.drawable.ic_notification_reply, context.getString(R.string.reply), pendingReplyIntent)
                        .addRemoteInput(remoteInput)
                        .build()
                notifBuilder2.addAction(replyAction)
            }
            if (markAsReadIntent != null) {
                notifBuilder2.addAction(R.drawable.feed_read_icon, context.getString(R.string.str_mark_as_read), markAsReadIntent)
            }
        }else{
            if(pendingReplyIntent != null) {
                notifBuilder2.addAction(R.drawable.ic_notification_reply, context.getString(R.string.reply), pendingReplyIntent)
            }
        }

        val notification = notifBuilder2.build()

        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val isVibrate: Boolean
        // if android version less than Oreo vibrate or play sound accordingly
        if (!isAndroidO(context)) {
            isVibrate = subType == "T"
            vibrateOrPlaySound(context, notification, isVibrate)
        } else {
            val isPlayingSound = isNotificationPlayOrNot(audio.ringerMode, context, notifMsgType)
            if (isPlayingSound)
                playMedia(context, false, notifSound, notifMsgType)
        }

        // Notify the notification
        if (nm != null) {
            // convID must be numeric text, or toInt throws. A null convID uses id 0, so those
            // notifications replace one another.
            val notifID = if (convID != null) convID.toInt() else 0
            MAMNotificationManagement.notify(nm, notifID, notification)
            // The id is recorded per conversation so the notification can be found again later.
            convID?.let { Cache.addNotificationIDToCache(it, notifID) }
        }
    }
}
