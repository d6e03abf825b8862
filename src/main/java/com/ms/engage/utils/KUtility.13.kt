package com.ms.engage.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ms.engage.AppResources
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BottomMenuAdapter
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.SSOAppsWebView
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.hashtag.EditorActionListener
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.widget.BottomNavigationBehavior
import com.ms.engage.widget.MAToast
import java.util.Vector
import listeners.FocusListener
import ms.imfusion.model.BaseGridModel
import ms.imfusion.model.MSGridModel

/**
 * Applies to the whole object: the String.format calls in Utility helpers it relies on use the
 * default locale on purpose, so the lint warning is silenced here.
 */
@SuppressLint("DefaultLocale")
object KUtility {

    @JvmField
    val cacheMap: HashMap<Any, Any> = HashMap()

    /**
     * Builds and shows the social advocacy dialog. The callback is passed to
     * SignatureClickListener, which decides when it runs. The switch and description row appear
     * only in the edit flow. A non-empty customLink pre-selects the custom link option and fills
     * the field with it.
     */
    fun showSocialAdvocacyOptions(context: Context, isSocialAdvocacyEnabled: Boolean, isEditFLow: Boolean, customLink: String, function: (String, Int, Boolean) -> Unit) {
        val themeColor = MAThemeUtil.getThemeColor(context)
        val dialog = AppCompatDialog(context, AppResources.style.AppCompatAlertDialogStyle)
        dialog.setContentView(AppResources.layout.layout_social_advocacy)
        dialog.setCanceledOnTouchOutside(true)
        val btnOk = dialog.findViewById<AppCompatButton>(AppResources.ViewIds.doneBtn)
        val btnCancel = dialog.findViewById<AppCompatButton>(AppResources.ViewIds.cancelBtn)
        val switchLayout = dialog.findViewById<View>(AppResources.ViewIds.switchLayout)
        val socialAdvocacyDesc = dialog.findViewById<TextView>(AppResources.ViewIds.socialAdvocacyDesc)
        // These three views are force-unwrapped, so the layout must contain them or the dialog
        // throws on open.
        val shareSwitch = dialog.findViewById<SwitchCompat>(AppResources.ViewIds.shareSwitch)!!
        val layoutSocial = dialog.findViewById<View>(AppResources.ViewIds.layoutSocial)!!
        val hint = dialog.findViewById<TextView>(AppResources.ViewIds.hint)
        val colleagueCommentPrimaryMessageError =
            dialog.findViewById<TextInputLayout>(AppResources.ViewIds.commentTextInputLayout)!!
        val formUpdateSignatureUrlLink = dialog.findViewById<TextView>(AppResources.ViewIds.linkTo)
        val radioGroup = dialog.findViewById<RadioGroup>(AppResources.ViewIds.radioGroup)
        MAThemeUtil.setThemeColorToTextInputLayout(context, colleagueCommentPrimaryMessageError)
        radioGroup?.findViewById<RadioButton>(AppResources.ViewIds.radioPost)?.text = context.getString(R.string.str_post_as)
        radioGroup?.findViewById<RadioButton>(AppResources.ViewIds.radioCustomLink)?.text = context.getText(R.string.str_link_back_to_custom)
        val messageEditText = dialog.findViewById<TextInputEditText>(AppResources.ViewIds.url)
        messageEditText?.filters = arrayOf<InputFilter>(SocialAdvocacyInputFilter())
        messageEditText?.setHorizontallyScrolling(false)
        messageEditText?.maxLines = Int.MAX_VALUE
        Utility.setEmojiFilter(messageEditText)
        // The listener is attached before the first check() so the hint and error state are set
        // for the initial option.
        radioGroup?.setOnCheckedChangeListener(LookupOptionClickListener(hint, colleagueCommentPrimaryMessageError, messageEditText))
        radioGroup?.check(AppResources.ViewIds.radioPost)
        btnOk?.setOnClickListener(SignatureClickListener(radioGroup, messageEditText, colleagueCommentPrimaryMessageError, context, function, isEditFLow, shareSwitch, dialog))
        messageEditText?.onFocusChangeListener = FocusListener(messageEditText, 5)
        messageEditText?.setOnEditorActionListener(
            EditorActionListener(
                btnOk,
                2
            )
        )
        btnCancel?.setOnClickListener(ComposeTitleWatcher(messageEditText, dialog, 1))
        messageEditText?.addTextChangedListener(SocialAdvocacyTextWatcher(colleagueCommentPrimaryMessageError))
        dialog.show()
        val title: String = context.getString(R.string.str_social_advocacy_setting)
        MAThemeUtil.setDialogTitleColor(dialog, title)
        MAThemeUtil.setSwitchColor(shareSwitch)
        // Assumes the radio group and both buttons exist. A missing one throws here after the
        // dialog is already showing.
        MAThemeUtil.setRadioColor(radioGroup?.findViewById<RadioButton>(AppResources.ViewIds.radioPost)!!)
        MAThemeUtil.setRadioColor(radioGroup.findViewById<RadioButton>(AppResources.ViewIds.radioCustomLink)!!)
        btnOk?.setTextColor(themeColor)
        btnCancel?.setTextColor(themeColor)

        if (isEditFLow) {
            formUpdateSignatureUrlLink?.show()
            switchLayout?.show()
            socialAdvocacyDesc?.text = getSocialAdvocacyDescription(context)

            // The listener is set before isChecked is assigned, so layoutSocial and the radio
            // group follow the initial state. onCheckedChange only fires when the value actually
            // differs from the layout default.
            switchLayout?.setOnClickListener(ActionClickListener(shareSwitch, 20))
            shareSwitch.setOnCheckedChangeListener(CalendarTabState(layoutSocial, radioGroup))
            shareSwitch.isChecked = isSocialAdvocacyEnabled
        }

        // This check comes last so it overrides the radioPost selection made above.
        if (customLink.isNotEmpty()) {
            messageEditText?.setText(customLink)
            messageEditText?.setSelection(customLink.length)
            radioGroup?.check(AppResources.ViewIds.radioCustomLink)
        } else {
            radioGroup?.check(AppResources.ViewIds.radioPost)
        }
    }

    fun showTrackerComposeButtons(
        composeView: ComposeView,
        feed: Feed,
        mContext: Context,
        isTrackerApprovalFlow: Boolean
    ) {
        composeView.setContent(
            content = TrackerButtonsContent(feed, mContext, isTrackerApprovalFlow)
        )
    }





    /**
     * Opens the self profile when the id matches the signed-in user, otherwise a colleague
     * profile. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    fun showUserProfile(puserID: String, context: Context) {
        // The string concatenation turns a platform-typed null into the text "null" instead of
        // throwing.
        val mFelixID = "" + puserID
        val userDetail: Intent = if(mFelixID == Engage.felixId)
            Intent(context, SelfProfileView::class.java)
        else  Intent(context, ColleagueProfileView::class.java)
        userDetail.putExtra("felixId", "" + mFelixID)
        userDetail.putExtra("following", "")
        userDetail.putExtra("currentTabNumber", 1)
        userDetail.putExtra("FROM_LINK", true)
        userDetail.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(userDetail)
    }



    /**
     * Slide up the [BottomNavigationView] using the
     * app's [BottomNavigationBehavior].
     */
    fun slideBottomNavUp(bottomNav: BottomNavigationView?) {

        // Does nothing for a null view or a parent that is not a CoordinatorLayout. The cast below
        // throws if the behavior is not a BottomNavigationBehavior.
        if (bottomNav?.layoutParams is CoordinatorLayout.LayoutParams) {

            val params = bottomNav.layoutParams as CoordinatorLayout.LayoutParams

            val behavior = params.behavior as BottomNavigationBehavior

            behavior.showBottomNavigationView(bottomNav)
        }
    }
    fun toIntArray(menuList: ArrayList<Int>): IntArray {
        return menuList.toIntArray()
    }

    /**
     * Returns every item of the first list, followed by items of the second whose id is not
     * already in the first list, keeping their order. The second list must not be null. Duplicates
     * inside the second list are all kept, because only the first list is searched.
     */
    fun union(allProjectsWithPinned: ArrayList<MediaGalleryItem>, mySortedProject: ArrayList<MediaGalleryItem>?): ArrayList<MediaGalleryItem> {
        val list = ArrayList(allProjectsWithPinned)

        for (item in mySortedProject!!) {
            var found = false
            for (item2 in allProjectsWithPinned) {
                found = found or (item.id == item2.id)
            }
            if (!found) list.add(item)
        }
        return list
    }

    fun updateAvatarDetails(context: Context, msg: String) {
        updatedSelfProfileImageUrl(context, ConfigurationCache.avatarUrl)
        Engage.myUser.hasDefaultPhoto = false
        Engage.myUser.imageUrl = ConfigurationCache.avatarUrl
        AvatarUpdateThread().start()
        ConfigurationCache.isAvatarSet = true
        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null && BaseActivity.getBaseInstance().get() is SelfProfileView) {
            (BaseActivity.getBaseInstance().get() as SelfProfileView).updateProfilePicture(ConfigurationCache.avatarUrl, false)
        } else {
            // Without a SelfProfileView in front, the menu flow is pushed an update so the avatar
            // refreshes there instead.
            MenuAdapterViewModel._userFlow.value = MenuAdapterState.UPDATE("", "")
        }
        MAToast.makeText(context, msg, Toast.LENGTH_LONG)
    }

    fun updateAvatarParams(context: Context?, user: EngageUser?, updateAllParams: Boolean) {
        if (context == null || user == null) return
        val pulsePreferencesUtility = PulsePreferencesUtility.get(context).edit()
        pulsePreferencesUtility.putString("self_employee_id", user.employeeId)
        pulsePreferencesUtility.putString("self_current_level", user.currentLevel)
        // The key spelling "sefl_" is what readers of this preference use and must stay as it is.
        pulsePreferencesUtility.putString("sefl_available_gamification_points", user.availableGamificationPoints)
        if(updateAllParams){
            pulsePreferencesUtility.putString("self_first_name", user.profileFirstName)
            pulsePreferencesUtility.putString("self_last_name", user.profileLastName)
        }
        pulsePreferencesUtility.apply()
    }

    fun updateColor(context: Context) {
        val darkMode = SettingPreferencesUtility.get(context).getInt("dark_mode", 0)
        // White text is used only when the system is in dark mode and the stored dark_mode setting
        // is non-zero. Otherwise the light palette is restored.
        if(isDarkModeOn(context) && darkMode != 0){
            Constants.COLOR_BLACK = 0xFFFFFF
            Constants.COLOR_FEED_TEXT = 0xFFFFFF
            Constants.COLOR_GREY = 0xFFFFFF
        }else{
            Constants.COLOR_BLACK = 0x333333
            Constants.COLOR_GREY = 0x000000
            Constants.COLOR_FEED_TEXT = 0x333333
        }
    }

    fun updateCrashlyticsInfo(context: Context) {
        // Crashlytics reporting must never break the caller, so any failure is swallowed.
        try {
            val instance = FirebaseCrashlytics.getInstance()
            instance.setUserId(Utility.getFelixID(context))
            instance.setCustomKey("domain", Utility.getDomainUrl(context))
            instance.setCustomKey("appName", getAppName(context))
        } catch (ignore: Exception) {
        }
    }

    fun updateDomainUrlViaSSOCCT(activity: Activity){

            val useCookiesFrom = activity.resources.getBoolean(AppResources.bool.useSSOCookiesFromCCT)
            if(useCookiesFrom){
                // The activity must be an SSOAppsWebView when the flag is set, or this cast
                // throws.
                var urlStr = (activity as SSOAppsWebView).baseURL
                urlStr = Utility.sanitaizDomain(if (urlStr.isNullOrEmpty()) activity.getString(R.string.str_default_domain_url) else urlStr)
                Engage.url = urlStr
                Engage.domain = ""

                if(Engage.url?.trim { it <= ' ' }?.isNotEmpty() == true){
                    val firstPeriodIndex = Engage.url.indexOf(".")
                    if(firstPeriodIndex > -1){
                       Engage.domain = Engage.url.substring(0, firstPeriodIndex)
                        Engage.url = Engage.url.substring(Engage.url.indexOf(".") + 1)
                    }else{
                       Engage.domain = Engage.url
                    }
                    Constants.JSON_GET_URL = "https://${Engage.domain}.${Engage.url}/api/"

                    val editor = PulsePreferencesUtility.get(activity).edit()!!
                    editor.putString("domain", Engage.domain)
                    editor.putString("server_url", Engage.url)
                    // commit() writes synchronously so later reads in this flow see the new
                    // domain.
                    editor.commit()
                }
            }

    }

    fun updateFontTag(message: String): String{
        // Only these two exact font tags are stripped. Everything from the first </font> onward is
        // dropped, so "a<br>b</font>c" becomes "a\nb" before tag decoding.
        var messageText = message.replace("<br>", "\n")
        messageText = messageText.replace("<font color='3355443'>", "")
        messageText = messageText.replace("<font color='16777215'>", "")
        var i = messageText.indexOf("</font>")
        if (i == -1) i = messageText.length
        messageText = messageText.substring(0, i)
        messageText = Utility.decodeTags(messageText)
        return messageText
    }

    fun updateIcon(icon: String): String {
       // All regular, light and solid prefixes collapse to "far". For example, "fa-solid fa-star"
       // becomes "far fa-star", and "fa-brands" becomes "fab".
       return icon.replace("fa-light ", "far ")
            .replace("fa-regular ", "far ")
            .replace("fa-solid ", "far ")
            .replace("fa-brands", "fab")
    }


    fun updateImageScaleType(isAvatarSet: Boolean, imageView: SimpleDraweeView) {
            imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
    }



    fun updateLogReq(isEnable: Boolean) {
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            val prefs = SettingPreferencesUtility.get(BaseActivity.baseIntsance.get()!!)
            // Writes only while the flag is false, so once enabled it is never turned off here.
            if(!prefs.getBoolean("log_request", false))
                prefs.edit().putBoolean("log_request", isEnable).commit()
        }
    }

    fun updateMegaMenuPosition(list: Vector<BaseGridModel>,activity: Activity) {
        try{

            // Moves a leading ADVANCED_MEGA_MENU tile to the end. It then renumbers every tile,
            // giving sequence 0..n-1 and index 1..n, and marks the tile for the current activity
            // as selected. Any failure leaves the list as it was at that moment.
            if(list.isNotEmpty() && ConfigurationCache.megaMenuPosition == "BEFORE_MORE"){
                var sequence = 0
                var ugetObject= list[0] as MSGridModel
                if (!TextUtils.isEmpty(ugetObject.id) && ugetObject.id.equals("ADVANCED_MEGA_MENU", ignoreCase = true)) {
                    list.add(list.size, ugetObject)
                    list.removeAt(0)
                    for (menuModel in list) {
                        menuModel.index = sequence + 1
                        menuModel.sequence = sequence
                        if (isNotProjectFlow(activity)) {
                            if (menuModel.actionClass != null && menuModel.actionClass == activity::class.java) BottomMenuAdapter.selIndex =
                                menuModel.sequence
                        }
                        sequence++
                    }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    fun updateMoreMenu(selectedIndex: Int, activity: Activity, fromCustomLandingScreen: Boolean) {
        val megaMenuPosition = BottomMenuAdapter.fetchMegaMenuPosition()
        val module = getActionClassModuleIndex(activity)
        if (fromCustomLandingScreen) {
            val customURL = PulsePreferencesUtility.get(activity)
                .getString("CUSTOM_URL", "")
            val moduleTile = getActionClassForCustomLanding(customURL!!)
            if (moduleTile != null) {
                // Only the first four slots (sequence 0 to 3) can be highlighted in the bar. A
                // later tile clears the selection with -1.
                BottomMenuAdapter.selIndex =
                    if (moduleTile.sequence <= 3) moduleTile.sequence else -1
            }
        } else {
            if (module != null) {
                if (megaMenuPosition != -1 && selectedIndex != -1) {
                    // With the mega menu in slot 0, every following tile shifts right by one, so
                    // the selection is the module sequence plus 1. Indices from 3 upward fall
                    // under More and clear the selection.
                    if (megaMenuPosition == 0 && selectedIndex < 3) {
                        BottomMenuAdapter.selIndex = module.sequence + 1
                    } else if (selectedIndex >= 3) {
                        BottomMenuAdapter.selIndex = -1
                    }
                }
            } else {
                if (megaMenuPosition != -1) BottomMenuAdapter.selIndex = -1
            }
        }
    }

}
