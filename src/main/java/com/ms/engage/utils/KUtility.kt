package com.ms.engage.utils

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.ms.engage.Engage
import com.ms.engage.datetimepicker.SlideDateTimeListener
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.ui.MediaCategoryModel
import io.noties.markwon.Markwon
import io.noties.markwon.inlineparser.MarkwonInlineParser
import java.util.ArrayList
import java.util.Calendar
import java.text.SimpleDateFormat
import java.util.Locale
import com.ms.engage.ui.CustomGalleryActivity
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.commonmark.parser.InlineParserFactory
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.Pair
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.View.OnClickListener
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RemoteViews
import android.widget.TextView
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.collection.ArraySet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.chinalwb.are.AREditText
import com.chinalwb.are.render.AreTagHandler
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.microsoft.intune.mam.client.app.MAMNotificationManagement
import com.microsoft.intune.mam.client.app.MAMPendingIntent
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import com.ms.engage.Cache.AdvancedDocument
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.Attachment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Comment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.GridData
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.RecentCache
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.mentions.MentionSpan
import com.ms.engage.mentions.MentionsEditable
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.Block
import com.ms.engage.model.BlockData
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.Dimension
import com.ms.engage.model.Extras
import com.ms.engage.model.GIFImage
import com.ms.engage.model.GIFMediaData
import com.ms.engage.model.GifData
import com.ms.engage.model.GifImageData
import com.ms.engage.model.GifModel
import com.ms.engage.model.GovernanceModel
import com.ms.engage.model.HashtagModel
import com.ms.engage.model.HiddenRow
import com.ms.engage.model.Image
import com.ms.engage.model.ImageData
import com.ms.engage.model.LearnModel
import com.ms.engage.model.LoginProviderModel
import com.ms.engage.model.MACompanyList
import com.ms.engage.model.MAMenuItem
import com.ms.engage.model.Media
import com.ms.engage.model.MediaData
import com.ms.engage.model.MediaGalleryItem
import com.ms.engage.model.PostPromotionModel
import com.ms.engage.model.QuestionPagesModel
import com.ms.engage.model.ReactionsModel
import com.ms.engage.model.RuleModel
import com.ms.engage.model.SsoProvider
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerRule
import com.ms.engage.model.VaultModel
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.storage.RequestPreferencesManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.BottomMenuAdapter
import com.ms.engage.ui.CameraXActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.SSOAppsWebView
import com.ms.engage.ui.SelfProfileView
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.avatar.AvatarBottomSheet
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.hashtag.EditorActionListener
import com.ms.engage.ui.hashtag.SelectedHashTagActivity
import com.ms.engage.ui.learns.CourseDetailsActivity
import com.ms.engage.ui.learns.LearnDetailsWebView
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.ui.myrecordings.RecordingMediaItem
import com.ms.engage.ui.schedule.ScheduleActivity
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import kotlinx.coroutines.flow.StateFlow
import com.ms.engage.ui.uac.viewmodel.UACTaskModel
import com.ms.engage.ui.watsonline.CustomScheduleActivity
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
import com.ms.engage.widget.BottomNavigationBehavior
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.MegaMenuGridModel
import com.ms.engage.widget.TextAwesome
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableAwareMovementMethod
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.movement.MovementMethodPlugin
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.MalformedURLException
import java.nio.charset.StandardCharsets
import java.util.GregorianCalendar
import java.util.LinkedHashMap
import java.util.Objects
import java.util.Vector
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import listeners.FocusListener
import ms.imfusion.comm.MTransaction
import ms.imfusion.model.BaseGridModel
import ms.imfusion.model.MConversation
import ms.imfusion.model.MSGridModel
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("DefaultLocale")
object KUtility {
    /**
     * Starts null; fetchMarkWonParser builds it on its first call.
     */
    @JvmField
    var markWon: Markwon? = null
    // Time zone name to country name with its dialing code
    @JvmField
    val cacheMap: HashMap<String, String> = HashMap()
    /**
     * The translation languages, filled by the locale setup.
     */
    @JvmField
    var locales: ArrayList<String?> = ArrayList()
    /**
     * Each translation language's display name. It starts as an empty map.
     */
    var localesHashMap: HashMap<String, String?> = HashMap()
    /**
     * Built in the init block, with the mention and hashtag processors added to the inline parser.
     */
    @JvmField
    val inlineParserFactory: InlineParserFactory

    /**
     * Exposed as a static method so Java callers can invoke it without going through INSTANCE.
     */
    @JvmStatic
    fun showDateTimePicker(date: Date?, activity: AppCompatActivity?, listener: SlideDateTimeListener?) {
        // The earliest selectable moment is 24 hours from now: 24 × 60 × 60 × 1000 = 86,400,000
        // ms. Together with setTodayDisabled(true), this keeps the user from picking the current
        // day.
        val minDate = System.currentTimeMillis() + 24L * 60L * 60L * 1000L
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // When no date is passed, the picker opens 7 days ahead (604,800,000 ms). That is well
        // past minDate.
        var initialDate = Date(calendar.timeInMillis + 24L * 60L * 60L * 1000L * 7L)
        // A caller-supplied date is used as given, even if it falls before minDate.
        if (date != null) initialDate = date
        // A null activity throws a NullPointerException here, before any picker is built.
        SlideDateTimePicker.Builder(activity!!.supportFragmentManager)
            .setListener(listener)
            .setInitialDate(initialDate)
            .setMinDate(minDate)
            .setShowClear(false)
            .setShowDateOnly(true)
            .setTodayDisabled(true)
            .build()
            .show()
    }

    /**
     * Scans pages in list order and returns the first question whose ID equals questionId. Later
     * duplicates are never reached. Returns null when nothing matches. A null questionId matches
     * only a question whose ID is also null.
     */
    private fun getQuestionFromQuiz(model: QuizSurveyModel, questionId: String?): QuestionsModel? {
        for (page in model.questionPagesList) {
            for (question in page.questions) {
                if (question.questionID == questionId) return question
            }
        }
        return null
    }

    /**
     * Flattens the tree depth-first in pre-order: each parent is added before its children, and
     * level grows by one per nesting step. For example, A with child B, called with level 0,
     * yields [A(0), B(1)]. The models are changed in place.
     */
    fun addChild(listData: ArrayList<MediaCategoryModel>, optionList: ArrayList<MediaCategoryModel>?, level: Int) {
        // A null optionList throws here. So does a null child list on line 65, so leaf nodes need
        // an empty list, not null.
        for (model in optionList!!) {
            model.level = level
            listData.add(model)
            if (model.optionList!!.isNotEmpty())
                addChild(listData, model.optionList, level.inc())
        }
    }

    fun addDomainUrl(imgUrl: String): String {
        var imgUrl = imgUrl
        if (!imgUrl.startsWith("https://"))
            // The path is appended directly, so it should begin with "/" for the result to form a
            // valid URL.
            imgUrl = "https://" + Engage.domain + "." + Engage.url + imgUrl
        return imgUrl
    }

    /**
     * Runs once, on first access to KUtility. The val inlineParserFactory has no initializer, so
     * it must stay assigned in this block, or the object will not compile. The cacheMap field is
     * declared above this block, so it already exists when these puts run.
     */
    init {
        // Keys are time zone display names. A name that is not listed returns null from a lookup.
        // Several zones share one value, so the values are not unique.
        cacheMap["American Samoa"] = "United States & Canada(+1)"
        cacheMap["International Date Line West"] = "United States & Canada(+1)"
        cacheMap["Midway Island"] = "United States & Canada(+1)"
        cacheMap["Hawaii"] = "United States & Canada(+1)"
        cacheMap["Alaska"] = "United States & Canada(+1)"
        cacheMap["Pacific Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Tijuana"] = "Mexico(+52)"
        cacheMap["Arizona"] = "United States & Canada(+1)"
        cacheMap["Mazatlan"] = "Mexico(+52)"
        cacheMap["Mountain Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Central America"] = "United States & Canada(+1)"
        cacheMap["Central Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Guadalajara"] = "Mexico(+52)"
        cacheMap["Mexico City"] = "Mexico(+52)"
        cacheMap["Monterrey"] = "Mexico(+52)"
        cacheMap["Saskatchewan"] = "United States & Canada(+1)"
        cacheMap["Bogota"] = "Colombia(+57)"
        cacheMap["Eastern Time (US & Canada)"] = "United States & Canada(+1)"
        cacheMap["Indiana (East)"] = "United States & Canada(+1)"
        cacheMap["Lima"] = "Peru(+51)"
        cacheMap["Quito"] = "Ecuador(+593)"
        cacheMap["Atlantic Time (Canada)"] = "United States & Canada(+1)"
        cacheMap["Caracas"] = "Venezuela(+58)"
        cacheMap["Georgetown"] = "Guyana(+592)"
        cacheMap["La Paz"] = "Bolivia(+591)"
        cacheMap["Santiago"] = "Chile(+56)"
        cacheMap["Newfoundland"] = "United States & Canada(+1)"
        cacheMap["Brasilia"] = "Brazil(+55)"
        cacheMap["Buenos Aires"] = "Argentina(+54)"
        cacheMap["Greenland"] = "Greenland(+299)"
        cacheMap["Montevideo"] = "Uruguay(+598)"
        cacheMap["Mid-Atlantic"] = "United States & Canada(+1)"
        cacheMap["Azores"] = "Portugal(+351)"
        cacheMap["Cape Verde Is."] = "Cape Verde(+238)"
        cacheMap["Edinburgh"] = "United Kingdom(+44)"
        cacheMap["Lisbon"] = "Portugal(+351)"
        cacheMap["Monrovia"] = "Liberia(+231)"
        cacheMap["Amsterdam"] = "Netherlands(+31)"
        cacheMap["Belgrade"] = "Yugoslavia(+381)"
        cacheMap["Berlin"] = "Germany(+49)"
        cacheMap["Bern"] = "Netherlands(+31)"
        cacheMap["Bratislava"] = "Slovakia(+421)"
        cacheMap["Brussels"] = "Belgium(+32)"
        cacheMap["Budapest"] = "Hungary(+36)"
        cacheMap["Casablanca"] = "Morocco(+212)"
        cacheMap["Copenhagen"] = "Denmark(+45)"
        cacheMap["Dublin"] = "Ireland(+353)"
        cacheMap["Ljubljana"] = "Slovenia(+386)"
        cacheMap["Madrid"] = "Spain(+34)"
        cacheMap["Paris"] = "France(+33)"
        cacheMap["Prague"] = "Czech Republic(+420)"
        cacheMap["Rome"] = "Italy(+39)"
        cacheMap["Sarajevo"] = "Capital of Bosnia and Herzegovina(+387)"
        cacheMap["Skopje"] = "Macedonia(+389)"
        cacheMap["Stockholm"] = "Sweden(+46)"
        cacheMap["Vienna"] = "Austria(+43)"
        cacheMap["Warsaw"] = "Poland(+48)"
        cacheMap["West Central Africa"] = "Zimbabwe(+263)"
        cacheMap["Zagreb"] = "Croatia(+385)"
        cacheMap["Zurich"] = "Switzerland(+41)"
        cacheMap["Athens"] = "Greece(+30)"
        cacheMap["Bucharest"] = "Romania(+40)"
        cacheMap["Cairo"] = "Egypt(+20)"
        cacheMap["Harare"] = "Zimbabwe(+263)"
        cacheMap["Helsinki"] = "Finland(+358)"
        cacheMap["Jerusalem"] = "Israel(+972)"
        cacheMap["Kaliningrad"] = "Russia(+7)"
        cacheMap["Kyiv"] = "Ukraine(+380)"
        cacheMap["Pretoria"] = "South Africa(+27)"
        cacheMap["Riga"] = "Latvia(+371)"
        cacheMap["Sofia"] = "Bulgaria(+359)"
        cacheMap["Tallinn"] = "Estonia(+372)"
        cacheMap["Vilnius"] = "Lithuania(+370)"
        cacheMap["Baghdad"] = "Iraq(+964)"
        cacheMap["Istanbul"] = "Turkey(+90)"
        cacheMap["Kuwait"] = "Kuwait(+965)"
        cacheMap["Minsk"] = "Belarus(+375)"
        cacheMap["Moscow"] = "Russia(+7)"
        cacheMap["Nairobi"] = "Kenya(+254)"
        cacheMap["Riyadh"] = "Saudi Arabia(+966)"
        cacheMap["St. Petersburg"] = "Russia(+7)"
        cacheMap["Tehran"] = "Iran(+98)"
        cacheMap["Abu Dhabi"] = "United Arab Emirates(+971)"
        cacheMap["Baku"] = "Azerbaijan(+994)"
        cacheMap["Muscat"] = "Oman(+968)"
        cacheMap["Samara"] = "Georgia(+995)"
        cacheMap["Volgograd"] = "Russia(+7)"
        cacheMap["Yerevan"] = "Armenia(+374)"
        cacheMap["Kabul"] = "Afghanistan(+93)"
        cacheMap["Ekaterinburg"] = "Russia(+7)"
        cacheMap["Islamabad"] = "Pakistan(+92)"
        cacheMap["Karachi"] = "Pakistan(+92)"
        cacheMap["Tashkent"] = "Uzbekistan(+998)"
        cacheMap["Chennai"] = "India(+91)"
        cacheMap["Kolkata"] = "India(+91)"
        cacheMap["Mumbai"] = "India(+91)"
        cacheMap["New Delhi"] = "India(+91)"
        cacheMap["Sri Jayawardenepura"] = "Sri Lanka(+94)"
        cacheMap["Kathmandu"] = "Nepal(+977)"
        cacheMap["Almaty"] = "Russia(+7)"
        cacheMap["Astana"] = "Russia(+7)"
        cacheMap["Dhaka"] = "Bangladesh(+880)"
        cacheMap["Urumqi"] = "China(+86)"
        cacheMap["Rangoon"] = "Myanmar(+95)"
        cacheMap["Bangkok"] = "Thailand(+66)"
        cacheMap["Hanoi"] = "Vietnam(+84)"
        cacheMap["Jakarta"] = "Indonesia(+62)"
        cacheMap["Krasnoyarsk"] = "Russia(+7)"
        cacheMap["Novosibirsk"] = "Russia(+7)"
        cacheMap["Beijing"] = "China(+86)"
        cacheMap["Chongqing"] = "China(+86)"
        cacheMap["Hong Kong"] = "China(+86)"
        cacheMap["Irkutsk"] = "Russia(+7)"
        cacheMap["Kuala Lumpur"] = "Malaysia(+60)"
        cacheMap["Perth"] = "Australia(+61)"
        cacheMap["Singapore"] = "Singapore(+65)"
        cacheMap["Taipei"] = "Taiwan(+886)"
        cacheMap["Ulaanbaatar"] = "Mongolia(+976)"
        cacheMap["Osaka"] = "Japan(+81)"
        cacheMap["Sapporo"] = "Japan(+81)"
        cacheMap["Seoul"] = "Republic of Korea(+82)"
        cacheMap["Tokyo"] = "Japan(+81)"
        cacheMap["Yakutsk"] = "Russia(+7)"
        cacheMap["Adelaide"] = "Australia(+61)"
        cacheMap["Darwin"] = "Australia(+61)"
        cacheMap["Brisbane"] = "Australia(+61)"
        cacheMap["Canberra"] = "Australia(+61)"
        cacheMap["Guam"] = "United States & Canada(+1)"
        cacheMap["Hobart"] = "Australia(+61)"
        cacheMap["Melbourne"] = "Australia(+61)"
        cacheMap["Port Moresby"] = "Papua New Guinea(+675)"
        cacheMap["Sydney"] = "Australia(+61)"
        cacheMap["Vladivostok"] = "Russia(+7)"
        cacheMap["Magadan"] = "Russia(+7)"
        cacheMap["New Caledonia"] = "New Caledonia(+687)"
        cacheMap["Solomon Is."] = "Solomon Islands(+677)"
        cacheMap["Srednekolymsk"] = "Russia(+7)"
        cacheMap["Auckland"] = "New Zealand(+64)"
        cacheMap["Fiji"] = "Fiji(+679)"
        cacheMap["Kamchatka"] = "Russia(+7)"
        cacheMap["Marshall Is."] = "Marshall Islands(+692)"
        cacheMap["Wellington"] = "New Zealand(+64)"
        cacheMap["Chatham Is."] = "New Zealand(+64)"
        cacheMap["Nuku'alofa"] = "Tonga(+676)"
        cacheMap["Samoa"] = "Samoa(+685)"
        cacheMap["Tokelau Is."] = "Tokelau(+690)"

        // CommonMark
        inlineParserFactory = MarkwonInlineParser.factoryBuilder()
            .addInlineProcessor(MentionInlineProcessor())
            .addInlineProcessor(HashtagInlineProcessor())
            .build()
    }

    /**
     * Appends actions for a document to menuItem in display order; Get Link (1002) always comes
     * first. Downloaded files get a smaller set that ends with Remove from Device (200).
     */
    fun addMenuToBottom(
        menuItem: ArrayList<MAMenuItem>,
        document: AdvancedDocument,
        context: Context,
        isDownloadedFile: Boolean,
        fromDocList: Boolean,
        inAllDocFragment: Boolean
    ) {
        val item = MAMenuItem()
        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_get_link, item, 1002)
        menuItem.add(item)
        val restrictedUser = Utility.isRestrictedUser()
        // True only for a file whose cached copy has the same version as this document
        val isSameVersion: Boolean
        if (!document.isFolder) {
            // A file missing from masterDocsList is treated as a different version, so Share and
            // Rename stay hidden for it.
            if (DocsCache.masterDocsList.get(document.id) != null) {
                val mfile =
                    DocsCache.masterDocsList.get(document.id) as MFile
                // The cast assumes every non-folder document is an MFile, and the cached entry for
                // a file id is an MFile too; otherwise this throws ClassCastException.
                isSameVersion = mfile.versionNumber.equals((document as MFile).versionNumber, ignoreCase = true)
                if (Utility.canShareFileFolder(document.docRole) && isSameVersion) {
                    val itemShare = MAMenuItem()
                    CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_share, itemShare, 208)
                    menuItem.add(itemShare)
                }
            } else {
                isSameVersion = false
            }
        } else {
            if (Utility.canShareFileFolder(document.docRole) && !restrictedUser) {
                val itemShare = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.share_folder, itemShare, 208)
                menuItem.add(itemShare)
            }
            isSameVersion = false
        }
        if (isDownloadedFile) {
            if (Utility.canShowAccessTrakingFolderFile(document.docRole)) {
                val itemAccess = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.get_access_model, itemAccess, 207)
                menuItem.add(itemAccess)
            }
            if (!document.isFolder) {
                if (document is MFile) {
                    if (
                        Utility.canRenameFolderFile(
                            CommonHelper.toStringValue(document.docRole),
                            document.parentDocID
                        ) && isSameVersion && !restrictedUser
                    ) {
                        val itemRename = MAMenuItem()
                        // Rename needs the cached copy to be the same version; a folder, or a file
                        // absent from masterDocsList, never gets it here.
                        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_rename, itemRename, 206)
                        menuItem.add(itemRename)
                    }
                    if (ConfigurationCache.isReactionEnabled) {
                        if (!document.isLiked) {
                            val itemLike = MAMenuItem()
                            CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_like, itemLike, 201)
                            menuItem.add(itemLike)
                        }
                        if (document.likeCount > 0) {
                            val itemViewLike = MAMenuItem()
                            CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_view_like, itemViewLike, 202)
                            menuItem.add(itemViewLike)
                        }
                    }
                    if (document.hasActivity) {
                        val itemComments = MAMenuItem()
                        CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_view_comments, itemComments, 203)
                        menuItem.add(itemComments)
                    }
                }
            }
            val itemRemove = MAMenuItem()
            CalendarUtils.setMenuItemTitleAndCode(context, R.string.remove_from_device, itemRemove, 200)
            menuItem.add(itemRemove)
        } else {
            if (fromDocList) {
                if (!document.isFolder) {
                    if (AppManager.isMangoDocs && Utility.getAppIndexByAppName(
                            "MangoDocs"
                        ) != -1
                    ) {
                        if (DocsCache.masterDocsList.get(document.id) != null && !DocsCache.downloadDocuments.contains(document)
                        ) {
                            val mFile = DocsCache.masterDocsList.get(
                                document.id
                            ) as MFile
                            // A download status of 0 or 1 hides "Available offline", and so does a
                            // file already in downloadDocuments.
                            if (mFile.fileDownloadStatus != 0 && mFile.fileDownloadStatus != 1 &&
                                Utility.canDownloadFolderFile(document.docRole)
                            ) {
                                val itemAvailableOffline = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(
                                    context,
                                    R.string.available_offline,
                                    itemAvailableOffline,
                                    1001
                                )
                                menuItem.add(itemAvailableOffline)
                            }
                        }
                    }
                }
            }
            if (Utility.canShowAccessTrakingFolderFile(document.docRole)) {
                val itemAccess = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.get_access_model, itemAccess, 207)
                menuItem.add(itemAccess)
            }
            if (Utility.canRenameFolderFile(
                    CommonHelper.toStringValue(document.docRole),
                    document.parentDocID
                ) && !restrictedUser
            ) {
                val itemRename = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_rename, itemRename, 206)
                menuItem.add(itemRename)
            }
            if (!document.isFolder) {
                val itemMetadata = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_metadata, itemMetadata, 213)
                menuItem.add(itemMetadata)
            }
            if (Utility.canMoveDeleteFolderFile(CommonHelper.toStringValue(document.docRole), document.parentDocID)) {
                if (!document.docRole.equals(
                        Constants.SYSTEM_FILE_ROLE,
                        ignoreCase = true
                    )
                ) {
                    val itemMove = MAMenuItem()
                    CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_move, itemMove, 205)
                    menuItem.add(itemMove)
                }
                val itemDelete = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_delete, itemDelete, 204)
                menuItem.add(itemDelete)
            }
            // Like, View Likes and Comments read the cached MFile rather than the passed document,
            // so they follow the cached like and activity state.
            if (!document.isFolder) {
                if (DocsCache.masterDocsList.get(document.id) != null) {
                    val mFile = DocsCache.masterDocsList.get(document.id) as MFile
                    if (ConfigurationCache.isReactionEnabled) {
                        if (!mFile.isLiked) {
                            if (!document.docRole.equals(
                                    Constants.SYSTEM_FILE_ROLE,
                                    ignoreCase = true
                                )
                            ) {
                                val menuItemLike = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(context, R.string.str_like, menuItemLike, 201)
                                menuItem.add(menuItemLike)
                            }
                        }
                        if (mFile.likeCount > 0) {
                            if (!document.docRole.equals(
                                    Constants.SYSTEM_FILE_ROLE,
                                    ignoreCase = true
                                )
                            ) {
                                val itemViewLike = MAMenuItem()
                                CalendarUtils.setMenuItemTitleAndCode(
                                    context,
                                    R.string.str_view_like,
                                    itemViewLike,
                                    202
                                )
                                menuItem.add(itemViewLike)
                            }
                        }
                    }
                    if (mFile.hasActivity) {
                        val itemComments = MAMenuItem()
                        CalendarUtils
                            .setMenuItemTitleAndCode(
                                context,
                                R.string.str_view_comments,
                                itemComments,
                                203
                            )
                        menuItem.add(itemComments)
                    }
                }
            }
            if (fromDocList && !document.isFolder && Utility.canUploadNewVersionOfFile(
                    "" + document.docRole
                ) && inAllDocFragment && !restrictedUser
            ) {
                val itemUploadVersionOfFile = MAMenuItem()
                CalendarUtils.setMenuItemTitleAndCode(
                    context,
                    R.string.str_upload_new_version,
                    itemUploadVersionOfFile,
                    212
                )
                menuItem.add(itemUploadVersionOfFile)
            }
            // System-role documents never get Watch, and they never get Move or Like either;
            // Delete still follows canMoveDeleteFolderFile alone.
            if (!document.docRole.equals(Constants.SYSTEM_FILE_ROLE, ignoreCase = true)) {
                val watchFolderFile = MAMenuItem()
                watchFolderFile
                    .setTittle(if (document.isPinned) context.getString(R.string.str_dm_unwatch) else context.getString(R.string.str_watch))
                    .setCode(211)
                menuItem.add(watchFolderFile)
            }
        }
    }

    /**
     * Returns the cached document for the attachment's docId when there is one. Otherwise it
     * builds an MFile from the attachment, stores it in masterDocsList and returns it, so a second
     * call with the same docId finds the cached entry.
     */
    fun attachmentToMFile(attachment: Attachment): AdvancedDocument {
        var document: AdvancedDocument? = null
        if (attachment.docId != null) {
            document = DocsCache.masterDocsList.get(attachment.docId)
        }
        if (document == null) {
            document = MFile(attachment.docId, attachment.name)
            document.boxURL = attachment.boxURL
            document!!.carrierFeedId = attachment.feedID
            val feedId = document!!.carrierFeedId
            document!!.contentType = attachment.contentType
            document!!.docFeedId = feedId
            document!!.docPreviewUrl = attachment.previewURL
            document!!.documentUrl = attachment.url
            document!!.isDownloaded = attachment.downloadFlag
            // Size is stored as text; for example, a size of 2048 becomes "2048".
            document!!.size = "${attachment.size}"
            document!!.mobileStreamingUrl = attachment.mobileStreamingUrl
            document!!.videoMobileURL = attachment.videoURLMobile
            document!!.isNewVersion = (attachment.isNewVersion)
            document!!.versionNumber = (attachment.versionNumber)
            document!!.videoUrl = attachment.videoURL
            document!!.mLink = attachment.mLink
            // The id falls back to attachment.id when docId is null, so the cache key is never
            // null even though the constructor got a null docId.
            document!!.id = if (attachment.docId != null) attachment.docId!! else attachment.id
            DocsCache.masterDocsList.put(document!!.id, document!!)
        }
        return document
    }

    /**
     * Search inside a module is turned off only for server 16.0 with Solr search enabled; in that
     * case the search view is hidden before returning false.
     */
    fun canDoModuleSearch(searchView: View, context: Context): Boolean {
        // The flag is reloaded from preferences on every call, so ConfigurationCache keeps the
        // latest stored value; it defaults to false.
        ConfigurationCache.isSolrBaseSearch =
            ConfigurationPreferencesManager.getInstance(context).mPref.getBoolean("solr_based_search", false)

        if (Utility.isServerVersion16_0(context) && ConfigurationCache.isSolrBaseSearch) {
            searchView.hide()
            return false
        }
        return true
    }

    fun canDoSolrSearch(context: Context): Boolean {
        ConfigurationCache.isSolrBaseSearch =
            ConfigurationPreferencesManager.getInstance(context).mPref.getBoolean("solr_based_search", false)
        return Utility.isServerVersion16_0(context) && ConfigurationCache.isSolrBaseSearch
    }

    /**
     * context must not be null, or the !! throws. Notifications are shown only when this is not
     * the first login and MFA is not enabled.
     */
    fun canShowNotification(context: Context?): Boolean {
        Engage.isFirstTimeLogin =
            PulsePreferencesUtility.get(context!!).getBoolean("first_login", false)
        return !Engage.isFirstTimeLogin && !isMfaEnable(context)
    }

    fun checkFormRuleSatisfied(
        trackerFormModel: TrackerFormModel,
        baseTrackerFormModel: BaseTrackerFormModel,
        notifyList: (ArrayList<String?>) -> Unit
    ) {
        // The rule check runs on the Default dispatcher, so notifyList is called off the main
        // thread. The job is not tied to any lifecycle and can outlive the caller.
        GlobalScope.launch(Dispatchers.Default) {
            checkFormRuleSatisfied1(baseTrackerFormModel, trackerFormModel, notifyList)
        }
    }

    /** Told on the main thread once a rule check of the form is done. */
    interface OnFormRuleChangeListener {
        fun onFormRuleChangeListener(trackerFormModel: TrackerFormModel?)
    }

    fun checkFormRuleSatisfied(
        trackerFormModel: TrackerFormModel,
        baseTrackerFormModel: BaseTrackerFormModel,
        listener: OnFormRuleChangeListener
    ) {
        checkFormRuleSatisfied(trackerFormModel, baseTrackerFormModel) {
            Handler(Looper.getMainLooper()).post { listener.onFormRuleChangeListener(trackerFormModel) }
        }
    }

    /**
     * An empty URL counts as internal. A URL counts as internal when it contains Engage.domain
     * anywhere, including in the query string.
     */
    fun checkIfNotExternalUrl(url: String): Boolean {
        return if (!TextUtils.isEmpty(url)) {
            url.contains(Engage.domain)
        } else true
    }

    fun checkNumericValues(s: String): Boolean {
        // True when the string has at least one digit, for example "a1" gives true and "abc" gives
        // false.
        return Regex("[0-9]").containsMatchIn(s)
    }

    /**
     * Sets skipToPage on the page named by the last trigger of each rule. With no rules at all,
     * every page's skip target is cleared.
     */
    fun checkPageRuleSatisfied(quiz: QuizSurveyModel) {
        if (quiz.pageRules.isEmpty()) {
            for (pagesModel in quiz.questionPagesList) {
                pagesModel.skipToPage = ""
            }
        }

        var skipPage: String
        for (bd in quiz.pageRules) {
            // The set keeps only distinct results, so it ends up holding at most true and false;
            // any false means the rule fails.
            val set: MutableSet<Boolean> = ArraySet()
            skipPage = ""
            // skipPage ends as the surveyPageId of the last trigger looked at, answered or not.
            for (model in bd.trigger) {
                if (quiz.allSinglePageAnswers[model.fieldId] != null) {
                    val value1 = quiz.allSinglePageAnswers[model.fieldId]
                    skipPage = model.surveyPageId
                    if (value1 is ArrayList<*> && ((model.isOneOf && containsAny(
                            model.conditionValue,
                            value1
                        )) || (!model.isOneOf && !containsAny(
                            model.conditionValue,
                            value1
                        )))
                    ) {
                        set.add(true)
                    } else if (value1 is String && ((model.isOneOf && model.conditionValue.any {
                            (it == value1 || it.contains(
                                value1
                            ))
                        }) || (!model.isOneOf && model.conditionValue.all {
                            it != value1 && !it.contains(
                                value1
                            )
                        }))
                    ) {
                        set.add(true)
                    } else {
                        set.add(false)
                    }
                } else {
                    // An unanswered field counts as a failed trigger.
                    set.add(false)
                    skipPage = model.surveyPageId
                }
            }

            for (tg in bd.target) {
                var pagesStatus = true
                for (isSatisfied in set) {
                    if (!isSatisfied) {
                        pagesStatus = false
                        break
                    }
                }
                var questionPage: QuestionPagesModel? = null
                // When several pages share skipPage, the last match wins.
                for (questionPagesModel in quiz.questionPagesList) {
                    if (questionPagesModel.pageId == skipPage)
                        questionPage = questionPagesModel
                }
                if (pagesStatus) {
                    // The skip target is set only when tg.surveyPageId names an existing page.
                    // Several targets overwrite each other, so the last existing one wins.
                    for (pagesModel in quiz.questionPagesList) {
                        if (questionPage != null) {
                            if (pagesModel.pageId == tg.surveyPageId)
                                questionPage!!.skipToPage = (tg.surveyPageId)
                        }
                    }
                } else {
                    // A failed rule clears the skip on the trigger page, and this also undoes a
                    // skip set by an earlier rule.
                    questionPage?.skipToPage = ""
                }
            }
        }
    }

    // Index of the page whose skip target is the current page, or -1
    fun checkPreviousPageTraverse(quiz: QuizSurveyModel, currentPagePosition: Int): Int {
        var i = 0
        for (pagesModelOne in quiz.questionPagesList) {
            // currentPagePosition must be a valid index into questionPagesList, or this throws.
            if (pagesModelOne.skipToPage == quiz.questionPagesList[currentPagePosition].pageId) {
                return i
            }
            i++
        }
        return -1
    }

    fun checkRuleSatisfied(
        quiz: QuizSurveyModel,
        currentQuestion: QuestionsModel,
        notifyList: () -> Unit,
        notifyButtons: (Boolean) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            checkRuleSatisfied1(currentQuestion, quiz, notifyList, notifyButtons)
        }
    }

    fun checkStartActionConstraints(adTask: UACTaskModel): Boolean {
        // startedDate must parse as a Long, or toLong throws NumberFormatException. The check
        // passes once the current time reaches or passes the start.
        val startDateInMillis = adTask.startedDate.toLong()
        val calender = Calendar.getInstance()
        val timediff = calender.timeInMillis - startDateInMillis
        return timediff >= 0
    }

    @Throws(InterruptedException::class)
    fun compressFile(context: Context, file: File): File {
        // runBlocking blocks the calling thread until compression finishes, so this should not be
        // called on the main thread.
        return runBlocking { compressFile1(context, file) }
    }

    fun converTrackerURL(url: String): String {
        var chatUrl = url
        // Each replacement works on the original url, so when both patterns are present only the
        // share rewrite is kept.
        if (url.contains("/user/v2/tracker/data")) {
            chatUrl =
                url.replace("/user/v2/tracker/data", "/mobile/v2/tracker/data")
        }
        if (url.contains("/tracker/share/")) {
            chatUrl = url.replace("/tracker/share/", "/mobile/v2/trackers/share/")
        }
        return chatUrl
    }

    fun convertHTMLTagInDark(commentStr: String?, isDarkModeOn: Boolean): String {
        var commentStr = commentStr
        if (commentStr == null) {
            return ""
        }
        if (isDarkModeOn) {
            // Swaps one fixed font color value for the other depending on the mode; other markup
            // is left unchanged. A null comment gives an empty string.
            if (commentStr.contains("<font color='3355443'>")) {
                commentStr = commentStr.replace(
                    "<font color='3355443'>",
                    "<font color='16777215'>"
                )
            }
        } else {
            if (commentStr.contains("<font color='16777215'>")) {
                commentStr = commentStr.replace(
                    "<font color='16777215'>",
                    "<font color='3355443'>"
                )
            }
        }
        return commentStr
    }

    /**
     * Maps font colours between the light and dark title palettes. A null or empty title always
     * yields "". In dark mode both 3355443 and 0 become 16777215, the reverse of the light-mode
     * mapping below.
     */
    fun convertHTMLTagInDarkTitle(titleComment: String?, isDarkModeOn: Boolean): String {
        var updatedComment = ""
        if (isDarkModeOn) {
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='3355443'>")) {
                    updatedComment = titleComment.replace("<font color='3355443'>", "<font color='16777215'>")
                }
            }
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='0'>")) {
                    // Builds on the first replacement when it happened, so a title holding both
                    // colours gets both rewritten instead of losing the first change.
                    updatedComment = updatedComment.ifEmpty { titleComment }
                        .replace("<font color='0'>", "<font color='16777215'>")
                }
            }
            // No replacement applied, so the title is returned unchanged.
            if (updatedComment.isEmpty()) {
                updatedComment = titleComment ?: ""
            }
        } else {
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='16777215'>")) {
                    updatedComment = titleComment.replace("<font color='16777215'>", "<font color='3355443'>")
                }
            }
            // Light mode only turns 16777215 back into 3355443; titles using 0 are left as they
            // are.
            if (updatedComment.isEmpty()) {
                updatedComment = titleComment ?: ""
            }
        }
        return updatedComment
    }

    fun convertHtmlTextUsingARELib(context: Context, msg: String): CharSequence {
        // Html reads this static context during fromHtml, so it has to be set before parsing.
        com.chinalwb.are.android.inner.Html.sContext = context
        val tagHandler = AreTagHandler()
        return com.chinalwb.are.android.inner.Html.noTrailingwhiteLines(
            Utility.linkifyHtml(
                com.chinalwb.are.android.inner.Html.fromHtml(
                    Utility.decodeTags(msg), 1, null, tagHandler
                ), KUtility.allLinkFlag
            )
        )
    }

    /**
     * Both streams are closed by use, even when copying fails. On an IOException the partly written
     * file is deleted, so callers can tell by its absence that the copy did not complete.
     */
    fun copyInputStreamToFile(inputStream: InputStream, file: File) {
        try {
            inputStream.use { `in` ->
                FileOutputStream(file).use { out ->
                    `in`.copyTo(out)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
        }
    }

    /**
     * Builds the custom landing intent. Its target class and extras are cached in settings
     * preferences under CustomLandingClass and CustomLandingBundle, and recomputed from the
     * CUSTOM_URL preference when the cache is empty or unreadable.
     */
    fun customLandingPageIntent(context: Context): Intent {
        val preferences = SettingPreferencesUtility.get(context)
        val gson = GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()
        val bundleFromPreference: String? = preferences.getString(
            "CustomLandingBundle", null
        )
        val classFromPreference: String? =
            preferences.getString("CustomLandingClass", "BaseWebView::class.java")
        val baseGridModel: BaseGridModel =
            BaseGridModel("CUSTOM_URL")
        // The string "null" is checked too, because Gson writes a null intentData as the text
        // "null".
        if (bundleFromPreference == null || bundleFromPreference.isEmpty() || bundleFromPreference.equals("null", ignoreCase = true)) {
            try {
                Utility.setActionClassForShortcutApp(
                    baseGridModel, PulsePreferencesUtility.get(
                        context
                    ).getString("CUSTOM_URL", ""), context
                )
                preferences.edit().putString(
                    "CustomLandingBundle",
                    gson.toJson(baseGridModel.intentData)
                ).apply()
                preferences.edit()
                    .putString(
                        "CustomLandingClass",
                        baseGridModel.actionClass.canonicalName
                    ).apply()
            } catch (e: Exception) {
                // If resolving from the URL fails, the model falls back to BaseWebView opening
                // CUSTOM_URL with an empty title and a forced header back button. This fallback is
                // not cached.
                baseGridModel.actionClass = BaseWebView::class.java
                val bundle = Bundle()
                bundle.putString("url", PulsePreferencesUtility.get(context).getString(
                    "CUSTOM_URL", ""))
                bundle.putString("headertitle", "")
                bundle.putBoolean("forceHeaderBack", true)
                baseGridModel.intentData = bundle
            }
        } else {
            try {
                val bundle = gson.fromJson(bundleFromPreference, Bundle::class.java)
                // The class is stored as its canonical name, which Class.forName can load back for
                // top-level classes.
                baseGridModel.actionClass = Class.forName(classFromPreference!!)
                baseGridModel.intentData = bundle
            } catch (e: Exception) {
                // The cached data could not be restored, so the model is rebuilt from the URL and
                // the cache is overwritten with the new result.
                if (baseGridModel.actionClass == null) {
                    baseGridModel.actionClass = BaseWebView::class.java
                }
                Utility.setActionClassForShortcutApp(
                    baseGridModel, PulsePreferencesUtility.get(
                        context
                    ).getString("CUSTOM_URL", ""), context
                )
                preferences.edit().putString(
                    "CustomLandingBundle", gson.toJson(
                        baseGridModel.intentData
                    )
                ).apply()
                preferences.edit().putString(
                    "CustomLandingClass",
                    baseGridModel.actionClass.canonicalName
                ).apply()
            }
        }
        val actionClass = baseGridModel.actionClass
        val i = Intent(context, actionClass)
        val model: BaseGridModel = baseGridModel
        // replaceExtras drops any existing extras, so the fromCustomLanding flag has to be added
        // after it.
        i.replaceExtras(
            model.intentData
        )
        i.putExtra("fromCustomLanding", true)
        return i
    }

    fun deleteVaultFolder(context: Context) {
        try {
            // The vault folder is deleted and then recreated, so it exists and is empty
            // afterwards. Any failure, including no external storage, is ignored.
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            val vaultFolderPath = folder.absolutePath + "/vault/"
            Utility.deleteFolder(File(vaultFolderPath), context)
            Utility.createDirectory(vaultFolderPath)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Groups rules by ruleID. Within each group, rules whose execPoint is "trigger" are conditions
     * (key true) and all others are targets (key false). Type "p" adds page rules, "m" message
     * rules and "f" field rules.
     */
    fun extractRules(listData: ArrayList<RuleModel>, quiz: QuizSurveyModel, type: String) {
        if (!listData.isNullOrEmpty()) {
            val groupByRuleId: Map<String, List<RuleModel>> = listData.groupBy { it.ruleID }
            if ((groupByRuleId.isNotEmpty())) {
                groupByRuleId.forEach { ruleEntry ->
                    val groupByConditionGroup =
                        ruleEntry.value.groupBy { rule -> rule.execPoint == "trigger" }
                    val isOneOf: MutableList<Boolean> = mutableListOf()
                    groupByConditionGroup.forEach { conditionMap ->

                        conditionMap.value.forEach {
                            // Collects the negated isOneOf of every rule in the group, targets
                            // included. The overall condition below is true only when none of them
                            // is isOneOf.
                            isOneOf.add((!it.isOneOf))

                            quiz.questionPagesList?.forEach { page ->
                                page.questions.forEach { question ->
                                    if (it.fieldId == question.questionID) {
                                        // Records which page holds the field, so the skip rules
                                        // below can tell confirmation-page targets by an empty
                                        // surveyPageId.
                                        it.surveyPageId = page.pageId
                                        question.isRuleApply = true
                                        if (type == "f") {
                                            question.fieldRuleIDs.add(ruleEntry.key)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // groupBy builds ArrayList values, which is why this cast holds when targets
                    // exist.
                    val mTargetList = groupByConditionGroup[false] as ArrayList<RuleModel>

                    when (type) {
                        "p" -> {
                            quiz.pageRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )

                            // Move rules that skip to the confirmation page to confirmationPageRules
                            quiz.pageRules.forEach { rule ->
                                for (targetRule in rule.target) {
                                    if (targetRule.actionType == "skip_to_page") {
                                        val conditionPageId = targetRule.surveyPageId
                                        // A missing or empty surveyPageId marks a confirmation page rule
                                        val isEmpty = conditionPageId.isNullOrEmpty()
                                        if (isEmpty) {
                                            quiz.confirmationPageRules.add(rule)
                                        }
                                    }
                                }
                            }

                            // Remove confirmation page rules from regular pageRules
                            quiz.pageRules.removeAll(quiz.confirmationPageRules)
                        }
                        "m" -> {
                            quiz.messageRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )
                        }
                        "f" -> {
                            // Example: with isOneOf flags false, false the result is true, so a
                            // "show" target makes its field visible. If any flag is true, a "show"
                            // target hides its field and any other action shows it.
                            val overallCondition: Boolean =
                                isOneOf.all { bool -> bool }
                            mTargetList.forEach targetLoop@{
                                quiz.questionPagesList.forEach { page ->
                                    page.questions.forEach { question ->
                                        if (it.fieldId == question.questionID) {
                                            if (overallCondition) {
                                                question.isVisible = it.actionType == "show"
                                                // Only the first question matching this target's
                                                // fieldId is updated; the loop then moves on to the
                                                // next target.
                                                return@targetLoop
                                            } else {
                                                question.isVisible = it.actionType != "show"
                                                return@targetLoop
                                            }
                                        }
                                    }
                                }
                            }
                            quiz.fieldRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )

                        }

                    }
                }
            }
        }

    }

    /**
     * Same grouping as extractRules for tracker form items. Every item touched by a rule,
     * condition or target, is marked isRuleApply and gets the rule id.
     */
    fun extractRulesTracker(
        listData: ArrayList<RuleModel>,
        trackerFormModel: TrackerFormModel
    ) {
        if (!listData.isNullOrEmpty()) {
            val groupByRuleId: Map<String, List<RuleModel>> = listData.groupBy { it.ruleID }
            if ((groupByRuleId.isNotEmpty())) {
                groupByRuleId.forEach { ruleEntry ->
                    val groupByConditionGroup =
                        ruleEntry.value.groupBy { rule -> rule.execPoint == "trigger" }
                    val isOneOf: MutableList<Boolean> = mutableListOf()
                    groupByConditionGroup.forEach { conditionMap ->

                        conditionMap.value.forEach {

                            isOneOf.add((!it.isOneOf))

                            trackerFormModel.trackerFormTypeList.forEach { item ->
                                if (it.fieldId == item.id){
                                    item.isRuleApply = true
                                    item.fieldRuleIDs.add(ruleEntry.key)
                                }
                            }

                        }

                    }

                    val mTargetList = groupByConditionGroup[false] as ArrayList<RuleModel>

                    // True only if no rule in the group is isOneOf. A "show" target is then
                    // visible, and otherwise the visibility is inverted.
                    val overallCondition: Boolean = isOneOf.all { bool -> bool }
                    mTargetList.forEach targetLoop@{
                        trackerFormModel.trackerFormTypeList.forEach { item ->
                            if (it.fieldId == item.id){
                                if(overallCondition){
                                    item.visible = it.actionType == "show"
                                    // Stops at the first item with a matching id for each target.
                                    return@targetLoop
                                } else {
                                    item.visible = it.actionType != "show"
                                    return@targetLoop
                                }
                            }
                        }
                    }
                    trackerFormModel.fieldRules.add(
                        TrackerRule(
                            UiHelper.objectToString(ruleEntry.key),
                            groupByConditionGroup[true] as ArrayList<RuleModel>,
                            mTargetList
                        )
                    )

                }
            }
        }
        myLog(trackerFormModel.fieldRules.toString())

    }

    fun fetchContrastFeatureColor(): Int {
        // Returns a colour resource id, not a colour. A featured colour that contrasts with black
        // gets black_dark and anything else gets white. Color.parseColor throws on a malformed
        // featuredSectionColor.
        return if (UiUtility.getContrastColor(Color.parseColor(ConfigurationCache.featuredSectionColor)) == Color.BLACK) R.color.black_dark else R.color.white
    }

    fun fetchMarkWonParser(context: Context): Markwon {
        // The table theme and plugins are set up only once; later calls return the cached
        // instance.
        if (markWon == null) {
            val tableTheme = TableTheme.Builder()
                .tableBorderColor(ContextCompat.getColor(context, R.color.border_bg))
                .tableHeaderRowBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.recentPplBg
                    )
                )
                .tableEvenRowBackgroundColor(ContextCompat.getColor(context, R.color.whiteDark))
                .tableOddRowBackgroundColor(ContextCompat.getColor(context, R.color.whiteDark))
                .tableBorderWidth(2)
                .tableCellPadding(20).build()
            markWon = Markwon.builder(context)
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(HtmlPlugin.create())
                .usePlugin(TablePlugin.create(tableTheme))
                .usePlugin(ImagesPlugin.create())
                .usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(FetchMarkWonParser1(context))
                .usePlugin(FetchMarkWonParser2()).build()
        }
        return markWon!!
    }

    fun fetchProjectMenuIcon(): Int {
        // The sidebar-flip icon is used only when the bottom bar is enabled for inner views.
        return if (!ConfigurationCache.isBottomBarEnabledForInnerViews) R.string.far_fa_bars else R.string.far_fa_sidebar_flip
    }

    fun fetchQuestionFontDrawable(context: Context): Drawable {
        // The glyph is drawn with the light Font Awesome font at 8dp.
        return FontDrawable.Builder(
            context,
            '\uf059',
            ResourcesCompat.getFont(context, R.font.fa_light_300)
        ).setSizeDp(8).build()
    }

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
                val textToTrim = words.subList(0, minOf(30, words.size))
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
     * @param flags The [android.text.Html] mode flags; legacy mode unless given.
     * @return Support text with styled by [Spanned]
     */
    @JvmOverloads
    fun fromHtml(htmlText: String?, flags: Int = android.text.Html.FROM_HTML_MODE_LEGACY): Spanned {
        if (htmlText == null) {
            // Null input gives an empty Spanned rather than throwing.
            return android.text.Html.fromHtml("")
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            android.text.Html.fromHtml(htmlText, flags)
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
        val isPortalApp = (context.resources.getBoolean(R.bool.isPortalApp)
                || PortalSelectedAppUtility.isEngagePackage(context))
        if (isPortalApp) {
            // The resolved name is cached in Cache.selectedAppName, so later calls skip the lookup
            // until that value is cleared.
            if (appName.isEmpty()) {
                // The selected app's name is read when a selected app is stored; otherwise the
                // build's app_name is used.
                appName = if (!PortalSelectedAppUtility.isSelectedAppStringEmpty(context)) {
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
        return FontDrawable.Builder(context, '\uf111', ResourcesCompat.getFont(context, R.font.fa_solid_900))
            .setColor(ContextCompat.getColor(context, R.color.approval_timeline))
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
        return FontDrawable.Builder(context, '\uf057', ResourcesCompat.getFont(context, R.font.fa_solid_900))
            .setColor(ContextCompat.getColor(context, R.color.alert_red))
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
                val name = try {
                    cur.moveToFirst()
                    cur.getString(cur.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } catch (e: Exception) {
                    cur.close()
                    throw e
                }
                val size = try {
                    cur.moveToFirst()
                    cur.getLong(cur.getColumnIndex(OpenableColumns.SIZE))
                } finally {
                    cur.close()
                }
                photoFile = File(outputFolder, name)
                // Drops any entry whose display name resolves outside the output folder, for
                // example a name with "../" segments; the separator suffix also rejects sibling
                // folders whose names merely start with "teamFolder".
                if (!photoFile.canonicalPath.startsWith(outputFolder.canonicalPath + File.separator)) continue
                val inputStream = MAMContentResolverManagement.openInputStream(context.contentResolver, uri)
                // A null stream throws here, and the catch below skips that uri; the cursor is
                // already closed at this point.
                copyInputStreamToFile(inputStream!!, photoFile)
                if (!photoFile.exists()) continue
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
        // A class such as "far fa-circle-check" gives its glyph (strings_icons). Otherwise only the
        // "fab-fa-" prefix is stripped from brand icons; for example "fab-fa-github" becomes "github"
        // and "fas-fa-home" is left unchanged.
        val context = EngageApp.baseAppIntsance?.get()
        if (context != null && uacIcon.contains(" ")) {
            val iconClass = Utility.getIconClass(uacIcon.trim().split(" ").toTypedArray())
            val glyph = Utility.getStringResourceByName(context, iconClass)
            if (glyph != iconClass) return glyph
        }
        if (uacIcon.startsWith("fab")) uacIcon = uacIcon.replace("fab-fa-", "")
        return uacIcon
    }

    @SuppressLint("DefaultLocale")
    fun getFeedFilterDialog(context: Context): AppCompatDialog {
        val dialog = AppCompatDialog(context, R.style.customMaterialDialogNoTiitle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.feed_recommedded_opt)

        val window = dialog.window
        // A transparent window lets the layout's own background and corners show instead of the
        // dialog frame.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)

        // The archived-only option is shown only for server version 17.3 and only if the layout
        // contains it.
        if (Utility.isServerVersion17_3(context)) {
            val archivePostsOnlyView: View? = dialog.findViewById(R.id.archivedOnly)
            if (archivePostsOnlyView != null) {
                show(archivePostsOnlyView)
            }
        }
        dialog.setOnDismissListener(BottomSheetOnDismissListener())

        return dialog
    }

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

    fun getIconStyle(isFabIcon: Boolean = false): FontFamily {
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
                if (cursor != null) cursor.use {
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

    // Loops through the project's module labels and gives the title of the first matching module name
    fun getProjectModuleName(project: Project, compareString1: String, compareString2: String, compareString3: String): String {
        if (project.teamModuleLabelsList.isNotEmpty()) {
            for (module in project.teamModuleLabelsList) {
                if (module.moduleName.equals(compareString1, ignoreCase = true)) {
                    return module.title
                } else if (compareString2.isNotEmpty() && module.moduleName.equals(compareString2, ignoreCase = true)) {
                    return module.title
                } else if (compareString3.isNotEmpty() && module.moduleName.equals(compareString3, ignoreCase = true)) {
                    return module.title
                }
            }
        }

        // No module matched: empty, so callers keep their default label
        return ""
    }

    @SuppressLint("DefaultLocale")
    fun getRequiredFont(options: String?, parentActivity: Context): Typeface? {
        // `options!!` throws on null; an unknown name, matched after lower-casing, falls back to
        // Balsamiq Sans.
        return when (options!!.lowercase()) {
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

    fun getSelectedAppIcon(context: Context): Drawable {

        // Only portal builds or the engage package read the stored app choice; all others always
        // show the installed application icon.
        return if (context.resources.getBoolean(R.bool.isPortalApp) || PortalSelectedAppUtility.isEngagePackage(context)) {
            var appIcon: Drawable?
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


    fun handleQuizSubmit(extraData: HashMap<String, Any>?) {
        if (extraData != null) {
            val quizSurveyModel =
                if (extraData.containsKey("quiz")) extraData["quiz"] as QuizSurveyModel? else null
            val questionPos =
                if (extraData.containsKey("questionPos")) extraData["questionPos"] as Int else 0
            if (quizSurveyModel != null) {
                // Multi-page quizzes mark every unanswered question; single-page quizzes mark only
                // the question at questionPos, which defaults to 0.
                if (quizSurveyModel.questionPagesList != null && !quizSurveyModel.questionPagesList.isEmpty()) {
                    for (questionPage in quizSurveyModel.questionPagesList) {
                        for (questionModel in questionPage.questions) {
                            // Mark every unanswered question as failed
                            if (!quizSurveyModel.singlePageAnswers
                                    .containsKey(questionModel.questionID)
                            ) {
                                // Status 3 is the value this code assigns for a failed submit.
                                questionModel.requestStatus = 3
                            }
                        }
                    }
                } else {
                    val model =
                        quizSurveyModel.questions[questionPos]
                    model.requestStatus = 3
                }
            }
        }
    }

    /** Keeps the signed-in user's new picture URL, in memory and in the stored preferences. */
    fun updatedSelfProfileImageUrl(context: Context, imageUrl: String?) {
        Engage.myUser?.imageUrl = imageUrl ?: ""
        val editor = PulsePreferencesUtility.get(context).edit()
        editor.putString("my_profile_url", imageUrl ?: "")
        editor.commit()
    }

    /**
     * Clears the avatar in the in-memory user, the colleague cache and stored preferences so no
     * copy keeps showing the old image.
     */
    fun handleSelfProfileImageUpdate(context: Context) {
        val engageUser = Engage.myUser
        if (engageUser != null) {
            engageUser.imageUrl = ""
            engageUser.hasDefaultPhoto = true
        }
        val colleague =
            MAColleaguesCache.getColleague(Utility.getFelixID(context))
        if (colleague != null) {
            colleague.imageUrl = ""
            colleague.hasDefaultPhoto = true
        }

        ConfigurationCache.isAvatarSet = false
        val editor = PulsePreferencesUtility.get(context).edit()
        editor.putString("my_profile_url", "")
        // commit writes synchronously, so the cleared URL is on disk before this returns.
        editor.commit()
    }


    fun handleVaultList(transaction: MTransaction, dataMap1: HashMap<*, *>?) {
        if (dataMap1 != null) {
            val list1 = dataMap1["vaults"] as ArrayList<VaultModel>?
            if (transaction.requestParam == null || transaction.requestParam.size == 0) {
                transaction.extraInfo = false
                return
            }
            var list = Cache.vaultFolderData[transaction.requestParam[0]]
            if (list == null) {
                list = ArrayList()
                Cache.vaultFolderData[transaction.requestParam[0]] = list
            }
            // extraInfo of 1 on the way in marks a first-page load, so cached entries for this
            // folder are dropped before appending.
            if (transaction.extraInfo is Int && transaction.extraInfo as Int == 1) list.clear()
            if (list1 != null && !list1.isEmpty()) {
                list.addAll(list1)
                // Walks the whole cached list, not only the new page, so earlier entries also pick
                // up local download paths found since they were added.
                for (engageFile in list) {
                    if (DocsCache.masterDocsList[engageFile.id] != null) {
                        val mdownloadfile = DocsCache.masterDocsList[engageFile.id] as MFile?
                        if (mdownloadfile!!.localStorageDownloadedPath != null) {
                            engageFile.isDownloaded = true
                            engageFile.localPath = mdownloadfile.localStorageDownloadedPath
                        }
                    }
                }
            }
            // Fewer than 50 items means the last page was loaded
            transaction.extraInfo = !(list1 != null && list1.size >= 50)
        }
    }


    fun hideKeyBoard(requireContext: Context) {
        val imm = requireContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            // An activity's focused view is used to hide the keyboard directly; other contexts
            // fall back to toggling it.
            val token = (requireContext as? Activity)?.currentFocus?.windowToken
            if (token != null) imm.hideSoftInputFromWindow(token, 0)
            else imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }


    fun ip(text: String): Boolean {
        val PATTERN =
            "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"

        val pattern = Pattern.compile(PATTERN)
        val matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * Checks if the given app version is greater than the installed app version.
     *
     * @param ymlAppVersion         app version to compare
     * @param deviceInstallVersion1 installed app version
     * @return true if ymlAppVersion is greater
     */
    fun isAppVersionGreater(ymlAppVersion: String, deviceInstallVersion1: String): Boolean {
        try {
            // The "(build)" form is detected by ")" but split at the last "("; build text runs
            // from after "(" to the final character, so "4.0.3 (6)" gives build "6" and version
            // "4.0.3 ".
            if (ymlAppVersion.contains(")")) {
                if (deviceInstallVersion1.contains(")")) {
                    val ymlVersionBuild = ymlAppVersion.subSequence(
                        ymlAppVersion.lastIndexOf("(") + 1,
                        ymlAppVersion.length - 1
                    ).toString()
                    val deviceBuildNumber = deviceInstallVersion1.subSequence(
                        deviceInstallVersion1.lastIndexOf("(") + 1,
                        deviceInstallVersion1.length - 1
                    ).toString()
                    val ymlAppVersionWithoutBuild =
                        ymlAppVersion.subSequence(0, ymlAppVersion.lastIndexOf("(")).toString()
                    val deviceInstallVersionWithoutBuild = deviceInstallVersion1.subSequence(
                        0, deviceInstallVersion1.lastIndexOf("(")
                    ).toString()
                    myLog(deviceInstallVersion1)
                    myLog(ymlAppVersionWithoutBuild)
                    myLog(deviceInstallVersionWithoutBuild)
                    myLog("--------------------")
                    myLog(ymlVersionBuild)
                    myLog(deviceBuildNumber)
                    // Equal version parts (ignoring case) fall back to a numeric build compare;
                    // otherwise the versions are compared part by part as numbers.
                    return if (ymlAppVersionWithoutBuild.equals(
                            deviceInstallVersionWithoutBuild,
                            ignoreCase = true
                        )
                    ) {
                        // Builds are parsed as Int here; a non-numeric build throws and the method
                        // returns false via the catch.
                        if (ymlVersionBuild.toInt() <= deviceBuildNumber.toInt()) false else true
                    } else return Utility.compareVersions(ymlAppVersionWithoutBuild, deviceInstallVersionWithoutBuild) > 0

                } else {
                    val ymlAppVersionWithoutBuild =
                        ymlAppVersion.subSequence(0, ymlAppVersion.lastIndexOf("(")).toString()
                    return Utility.compareVersions(ymlAppVersionWithoutBuild, deviceInstallVersion1) > 0
                }
            } else {
                // With no build suffix on either side and equal lengths, the parts are compared as
                // numbers.
                if (deviceInstallVersion1.length == ymlAppVersion.length) {
                    return if (Utility.compareVersions(ymlAppVersion, deviceInstallVersion1) <= 0) {
                        false
                    } else {
                        true
                    }
                } else {
                    if (deviceInstallVersion1.contains("(")) {

                        // Strip the "(build)" suffix, e.g. "4.0.3 (6)" becomes "4.0.3 "
                        val deviceInstallVersionWithoutBuild = deviceInstallVersion1.replace(
                            deviceInstallVersion1.subSequence(
                                deviceInstallVersion1.indexOf("("), deviceInstallVersion1.length
                            ).toString(), ""
                        )
                        return Utility.compareVersions(ymlAppVersion, deviceInstallVersionWithoutBuild) > 0
                    }
                    val ymlAppVersionFinalPart = ymlAppVersion.substring(
                        0, ymlAppVersion.lastIndexOf(".")
                    )
                    val deviceInstallVersionFinalPart = deviceInstallVersion1.substring(
                        0, deviceInstallVersion1.lastIndexOf(".")
                    )
                    // A difference before the last "." is decided by comparing its parts as
                    // numbers.
                    if (ymlAppVersionFinalPart != deviceInstallVersionFinalPart) {
                        return Utility.compareVersions(ymlAppVersionFinalPart, deviceInstallVersionFinalPart) > 0
                    } else {
                        val deviceBuildNumber =
                            deviceInstallVersion1.substring(deviceInstallVersion1.lastIndexOf(".") + 1)
                        val serverBuildNumber = ymlAppVersion.substring(
                            ymlAppVersion.lastIndexOf(".") + 1
                        )
                        // Last segments are compared as Long, e.g. "4.0.12" against "4.0.9" gives
                        // 12 > 9, so true.
                        return if (serverBuildNumber.toLong() <= deviceBuildNumber.toLong()) {
                            false
                        } else {
                            true
                        }
                    }
                }
            }
        } catch (exception: Exception) {
        }
        // Reached only when an exception was caught, such as a missing "." or "(" or a non-numeric
        // part; failures report "not greater".
        return false
    }

    fun isBlueFletchLauncherInstalled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // Throws if no activity handles the home intent, since both results are forced non-null.
        val resolveInfo: ResolveInfo = MAMPackageManagement.resolveActivity(
            context.packageManager, intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )!!
        val currentHomePackage: String = resolveInfo.activityInfo.packageName!!
        return currentHomePackage.startsWith("com.bluefletch.launcher")
    }


    fun isChatModuleEnable(): Boolean {
        val list = GridData.getApps(
            EngageApp.getAppType(), 0
        )
        for (model in list) {
            if (model.name == "Chat") {
                return true
            }
        }
        return false
    }

    fun isColorValueAvailable(colorConstant: String): Boolean {
        // True only when the branding map exists, is non-empty and holds a non-empty value for
        // this key.
        return !(ConfigurationCache.brandingColorHashmap == null || ConfigurationCache.brandingColorHashmap!!.isEmpty()) && !(ConfigurationCache.brandingColorHashmap!![colorConstant] == null || ConfigurationCache.brandingColorHashmap!![colorConstant]!!.length == 0)
    }

    fun isDarkModeAndDarkResourceID(id: Int, context: Context): Boolean {
        return isDarkModeOn(context) && (id == R.color.theme_color_dark
                || id == R.color.bottom_menu_bg_color
                || id == R.color.search_bg_color
                || id == R.color.sliding_menu_list_item_bg_selected
                || id == R.color.sliding_menu_list_item_bg_default
                || id == R.color.slidingmenu_list_divider
                || id == R.color.sliding_drop_icon_color
                || id == R.color.menu_icon_text_color
                || id == R.color.menu_icon_text_color_selected
                || id == R.color.menu_label_text_color
                || id == R.color.menu_label_text_color_selected
                || id == R.color.header_bar_icon_txt_color
                || id == R.color.header_bar_title_txt_color
                || id == R.color.bottom_icon_color
                || id == R.color.bottom_icon_selected_color
                || id == R.color.default_tab_text_color
                || id == R.color.tab_indicator_color
                || id == R.color.selected_tab_text_color)
    }

    fun isDarkModeOn(con: Context): Boolean {
        var isDarkModeOn = false
        // Below API 29 or with the resource flag off, dark mode is always reported off whatever
        // the setting says.
        if (isDarkModeSupported(con)) {
            isDarkModeOn =
                (con.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val pref = SettingPreferencesUtility
                .get(con)
            val configValues = pref.getInt("dark_mode", 0)
            // Stored setting: 0 forces light, 1 forces dark, 2 keeps the system night mode read
            // above; any other value also keeps the system value.
            when (configValues) {
                2 -> {}
                0 -> isDarkModeOn = false
                1 -> isDarkModeOn = true
            }
        }
        return isDarkModeOn
    }

    fun isDarkModeSupported(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.resources.getBoolean(R.bool.isDarkModeOn)
    }


    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isFederatedSearchOn(): Boolean {
        // Requires both a configured URL and a server version check against the current activity.
        return ConfigurationCache.federatedSearchUrl.isNotEmpty() && Utility.isServerVersion16_2(
            BaseActivity.baseIntsance.get()
        )
    }

    fun isFeedCreator(feedId: String, context: Context): Boolean {
        val feed = FeedsCache.getInstance().getFeed(feedId)
        return if (feed == null) {
            false
        } else {
            val feedCreator = feed.fromUserId
            val userID = Utility.getFelixID(context)
            feedCreator == userID
        }
    }

    fun isGettingStartedFlow(context: Context): Boolean {
        val pref = PulsePreferencesUtility
            .get(context)
        // A Google login that has not finished a previous session is treated as a first-time
        // login, which this check sets as a side effect.
        if (pref.getBoolean("is_google_login", false) && !Engage.isAlreadyLoggedin) {
            Engage.isFirstTimeLogin = true
        }
        return Utility.isServerVersion16_2(context) && Engage.isFirstTimeLogin && (!Engage.isAlreadyLoggedin)
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun isGovernanceOrArchivedEnabled(
        context: Context, governanceModel: GovernanceModel?,
        govEnabled: Boolean, isArchived: Boolean
    ): Boolean {
        return (Utility.isServerVersion15_7(context) && ConfigurationCache.isGovernanceEnabled && governanceModel != null
                && (govEnabled || isArchived || governanceModel.govStatus == "archived"))
    }

    fun isLikelyMarkdown(content: String): Boolean {
        val markdownIndicators = listOf(
            "\\#\\s".toRegex(),  // Headers
            "^-\\s+.+|^\\*\\s+.+|^\\d+\\.\\s+.+".toRegex(),  // Lists
            ("\\*\\w+\\*|_\\w+_|\\*\\*\\w+\\*\\*".toRegex()),  // Bold and italic
            ("\\[.+]\\(.+\\)".toRegex()),  // Links
            ("!\\[.+]\\(.+\\)".toRegex()),  // Images
            "-\\s".toRegex(),  // List items
            "\\d+\\.\\s".toRegex(),  // Ordered list items
            "\\>".toRegex(),  // Blockquotes
            ("(\\*\\*[^*]+\\*\\*)|(__[^_]+__)|(\\*[^*]+\\*)|(_[^_]+_)|<u>[^<]+</u>".toRegex()),  // Bold, italic, or underline
            "\\```".toRegex(),  // Code blocks
            ("(\\*\\*[^*]+\\*\\*)|(__[^_]+__)|(\\*[^*]+\\*)|(_[^_]+_)|<u>[^<]+</u>".toRegex()),  // Bold, italic, or underline
        )

        // Check if any markdown indicators are found in the message content
        val i =
            markdownIndicators.count { it.containsMatchIn(updateFontTag(content)) }

        return (i >= 1)
    }


    fun isMailClientPresent(context: Context): Boolean {
        val testIntent = Intent(Intent.ACTION_SEND)
        testIntent.type = "text/html"
        val list = MAMPackageManagement.queryIntentActivities(
            context.packageManager,
            testIntent, 0
        )
        // Counts any activity accepting an HTML send, so non-mail apps that share text also return
        // true.
        return list.size != 0
    }


    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isMfaEnable(context: Context): Boolean {
        // Initialised before getInstance so the preferences are available even when called early.
        ConfigurationPreferencesManager.initializeInstance(context)
        val instance = ConfigurationPreferencesManager.getInstance()
        var isDuoLockEnable = false
        if (instance.mPref.getBoolean("enable_two_fa_settings", false)) {
            // "duo" works on any server version; "mail" and "otp" count only on servers passing
            // isServerVersion15_7.
            val isEnable =
                (instance.mPref.getString("two_factor_auth", "") == "duo") ||
                        (Utility.isServerVersion15_7(context) && (instance.mPref.getString("two_factor_auth", "") == "mail"
                                || instance.mPref.getString("two_factor_auth", "") == "otp"))

            if (isEnable) {
                isDuoLockEnable = true
                if (instance.mPref.getBoolean("IS_MFA_SUCCESS", false)) {
                    val pref = instance.mPref
                    val lastDuoSuccessTime = pref.getLong("MFA_LAST_SUCCESS_TIME", -1L)
                    val authValidity = pref.getString("auth_validity", "")
                    // Without a recorded success time the lock stays on; with one, it stays on
                    // only once the validity window has passed. An empty auth_validity turns the
                    // lock off.
                    if (lastDuoSuccessTime != -1L) {
                        // auth_validity is in seconds
                        isDuoLockEnable = authValidity!!.isNotEmpty()
                                && System.currentTimeMillis() - lastDuoSuccessTime > authValidity.toLong() * 1000
                    }
                }
            }
        }
        return isDuoLockEnable
    }

    fun isNewsFeedModulePresent(): Boolean {
        val appList: Vector<BaseGridModel>? = GridData.getApps(EngageApp.getAppType(), 0)
        if (appList != null && appList.isNotEmpty()) {
            for (model in appList) {
                // The newsfeed module counts as present when the app grid has an entry with id
                // "Messages".
                if (model.id == "Messages") {
                    return true
                }
            }
        }
        return false
    }

    fun isNotProjectFlow(activity: Activity) : Boolean{
        return !Cache.isFromProject
    }

    fun isNotificationPlayOrNot(ringerMode : Int, mContext : Context, notifMsgType : Int) : Boolean{

        return when (ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                true
            }

            AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE -> {
                // In silent or vibrate mode, only message type 3 can sound, and only when Do Not
                // Disturb policy access is granted.
                isNotificationPolicyAccessGranted(mContext) && notifMsgType == 3
            }

            else -> {
                false
            }
        }
    }

    fun isNotificationPolicyAccessGranted(con: Context): Boolean {
        val mNotificationManager =
            con.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Before API 23 there is no notification policy access, so access is treated as granted.
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) mNotificationManager.isNotificationPolicyAccessGranted else true
    }

    fun isPortraitImage(imageInfo: ImageInfo?): Boolean{
        val w = imageInfo!!.width
        val h = imageInfo.height
        // The image counts as portrait only when it is more than 30 px taller than wide: 400x431
        // is portrait, 400x430 is not. A null imageInfo throws.
        return w <= h && w <= h && h - w > 30
    }


    fun isProjectMLink(url : String): Boolean {
        return url.contains("mlink/project", ignoreCase = false)||url.contains("mlink/group", ignoreCase = false)||url.contains("mlink/department", ignoreCase = false)
    }

    fun isSameDay(date1: Long, date2: Long): Boolean {
        val cal1: Calendar = Calendar.getInstance()
        val cal2: Calendar = Calendar.getInstance()
        cal1.setTimeInMillis(date1)
        cal2.setTimeInMillis(date2)
        // Both the day of year and the year must match, so the same date in different years is not
        // the same day. Both dates use the default time zone.
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
    }

    fun isSearchActive(headerBar : MAToolBar?): Boolean {
        return headerBar?.isSearchViewVisible ?: false
    }

    fun isSocialAdvocacyModuleEnabled(context : Context): Boolean {
        // The feature needs the server version check, the global setting, and at least one of
        // LinkedIn or Twitter to be enabled.
        return Utility.isServerVersion16_2(context) && ConfigurationCache.isSocialAdvocacySettingEnabled && (ConfigurationCache.isSocialAdvocacySettingEnabledForLinkedin || ConfigurationCache.isSocialAdvocacySettingEnabledForTwitter)
    }

    fun isThemeColorToolbarBgColorSame(context : Context) : Boolean{
        return ContextCompat.getColor(
            context,
            R.color.theme_color
        ) == ContextCompat.getColor(context,
            R.color.theme_color_dark
        )
    }
    fun isValidPhoneNumber(countryCode: Int, number: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        var phoneNumber: Phonenumber.PhoneNumber? = null
        try {
            phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(countryCode))
        } catch (e: NumberParseException) {
            e.printStackTrace()
            return false
        }
        return phoneUtil.isValidNumber(phoneNumber)
    }

    /** Whether the text is a bare IPv4 address (four numbers of 0 to 255), with an optional port or path after it. */
    fun isValidIpAddress(address: String): Boolean {
        val host = address.substringBefore('/').substringBefore(':')
        val parts = host.split(".")
        return parts.size == 4 && parts.all { part -> part.isNotEmpty() && part.length <= 3 && part.all { it.isDigit() } && part.toInt() <= 255 }
    }

    fun isValidUrl(urlString: String?): Boolean {
        if (urlString == null || urlString.isEmpty())
            return false
        if (isValidIpAddress(urlString.replace("http://", "")))
            return false
        try {
            val isValid = URLUtil.isValidUrl(urlString)
            val z: Boolean
            // Both checks must pass: URLUtil looks only at the scheme prefix, and Patterns.WEB_URL
            // checks the whole structure.
            z = if (isValid && Patterns.WEB_URL.matcher(urlString).matches()) {
                true
            } else {
                false
            }
            return z
        } catch (e: MalformedURLException) {
        }

        return false
    }

    fun keyboardShown(rootView: View) : Boolean{
        val softKeyboardHeight = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        // A visible frame more than 100 dp shorter than the root view is taken as the soft
        // keyboard being shown. For example, at density 3 the gap must exceed 300 px.
        return heightDiff > softKeyboardHeight * dm.density

    }

    fun linkifyRichTextView(
        richEditor: AREditText,
        text: Editable,
        context: Context,
        makeUrlSpan: Boolean, isMentionClickable: Boolean, isHashTagClickable: Boolean,
        newToRegex: Boolean
    ) {
        // Every span is recorded with the text it covered before linkifying, so it can be put back
        // afterwards.
        var mentionIDs : MutableList<Pair<CharSequence,Any>> = ArrayList()
        // An empty Editable has no spans to keep, and nothing is linkified.
        if (text.isEmpty()) return
        val spans = text.getSpans(0,text.length,Any::class.java)

        for (span in spans) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            val sub = text.subSequence(start, end).toString()

            // Zero-length spans are skipped because they have no text to search for again.
            if (sub.isNotEmpty())
                mentionIDs.add(Pair(sub,span))
        }

        // Linkifying can replace the editor's spans, so the recorded spans are put back below.
        Utility.linkifyTextView(richEditor, context, makeUrlSpan, isMentionClickable, isHashTagClickable, newToRegex)
        val baseSpan = richEditor.text
        if (mentionIDs.isNotEmpty()) {
            for (_mentionIDs in mentionIDs) {
                if (_mentionIDs.first?.let { baseSpan.contains(it) } == true) {
                    val query = _mentionIDs.first as String
                    // Each span goes back on the first match of its text, so a repeated word
                    // always gets the span at its earliest position.
                    val sellerStart = baseSpan.indexOf(query, 0, false)
                    val sellerEnd = sellerStart + (_mentionIDs.first as String).length
                    baseSpan.setSpan(_mentionIDs.second,sellerStart,sellerEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    fun makeGifHiddenTags(sdCardPath:String, gifmodel : GifModel, blogType : String, rowID: String, blockId : String) : String{
        // Only the first media entry is used. An empty media list throws, and a first entry that
        // is not a Media throws ClassCastException.
        val giphy = GifData(gifmodel.created, gifmodel.url,
            Media(
                gifmodel.media[0].gif,
                gifmodel.media[0].loopedmp4,
                gifmodel.media[0].mediumgif,
                gifmodel.media[0].mp4,
                gifmodel.media[0].nanogif,
                gifmodel.media[0].nanomp4,
                gifmodel.media[0].nanowebm,
                gifmodel.media[0].tinygif,
                gifmodel.media[0].tinymp4,
                gifmodel.media[0].tinywebm,
                gifmodel.media[0].webm
            ), gifmodel.tags, gifmodel.shares, gifmodel.itemurl, "", false, "", gifmodel.id)

        val preview = GIFImage("FETCH",
            sdCardPath,
            sdCardPath,
            "",
            sdCardPath,
            "image/gif")

        val imageData = GifImageData(1,
            arrayOf(),
            preview,
            "",
            false, giphy)
        val mediaData = GIFMediaData(imageData, blockId, "IMAGE")
        val blockDatas = BlockData("rgb(249, 250, 251)", "F", false, mediaData)
        val blocks = ArrayList<Block?>()
        blocks.add(Block(blockDatas, blockId,blogType ,3))
        val hiddenRow = HiddenRow(rowID, blocks)

        return Utility.gson.toJson(hiddenRow)
    }

    fun makeHiddenTagForParagraph(paragraph : String, rowID: String, blockId : String) : String{
        // The paragraph is URI-encoded first, then Base64 encoded with the URL_SAFE alphabet.
        // Base64 can insert line breaks, and these are stripped so the value fits inside the
        // single-line JSON string built below.
        val encodedString  = paragraph.let { Uri.encode(it).encodeToByteArray() }.let {
            Base64.encodeToString(it,
                Base64.URL_SAFE
            )
        }.replace("\n","")

        // The JSON is built by hand. rowID and blockId are inserted unescaped, so they must not
        // contain quotes or backslashes. The content is Base64, which needs no escaping.
        return "{\"rowId\": \"$rowID\", \"blocks\": [{\"blockId\": \"$blockId\", \"colCount\": 3, \"blockType\": \"PARAGRAPH\", \"blockData\": { \"isDefault\": false, \"heading\": \"\", \"content\": \"$encodedString\", \"bgcolor\": \"rgb(249, 250, 251)\", \"headingcolor\": \"rgb(74, 74, 74)\", \"textcolor\": \"rgb(74, 74, 74)\"}}]}"
    }

    fun makeHiddenTags(attachmentMap : HashMap<String, Any>,
                       blogType : String, rowID: String, blockId : String) : String{
        val contentType = attachmentMap["contentType"] as String?
        val createdAt = getNotNullInt(attachmentMap["createdAt"]!!)
        val domainId = getNotNullInt(attachmentMap["domainId"]!!)

        // Image blocks preview the short URL, and other block types preview the streaming URL.
        val previewSrc = if (blogType == "IMAGE")
            attachmentMap["shortURL"] as String?
        else
            attachmentMap["streamingUrl"] as String?

        val extras = Extras(
            previewSrc,
            attachmentMap["mlink"] as String?,
            attachmentMap["videoURL"] as String?,
            attachmentMap["videoURLMobile"] as String?
        )
        val fileName = attachmentMap["fileName"] as String?
        val id = getNotNullInt(attachmentMap["id"]!!)
        val lastUploadedBy = getNotNullInt(attachmentMap["lastUploadedBy"]!!)
        val mobileStreamingUrl = attachmentMap["streamingUrl"] as String?
        val mobileUrl = attachmentMap["shortURL"] as String?

        val LowPreviewUrl = attachmentMap["previewURL1"] as String?

        val previewUrl = if (blogType == "IMAGE")
            attachmentMap["previewURL2"] as String?
        else
            attachmentMap["streamingUrl"] as String?

        val smallPreviewURL = attachmentMap["shortURL"] as String?

        val size = getNotNullInt(attachmentMap["size"]!!)

        val videoURL = attachmentMap["storageURL"] as String?

        val videoURLMobile = attachmentMap["streamingUrl"] as String?

        val updateAt = getNotNullInt(attachmentMap["updatedAt"]!!)
        val userId = getNotNullInt(attachmentMap["userId"]!!)
        val isVidBlog = blogType == "VIDEO"

        val imageData = Image(between60MinsDuration = false,
            contentType, createdAt, domainId, extras, fileName, id, lastUploadedBy,
            mobileStreamingUrl, mobileUrl, LowPreviewUrl, previewUrl, smallPreviewURL,
            size, videoURL, videoURLMobile, transactionId = null,
            transcribeProcessed = false, transcribeToSentence = "Subtitles is not enabled for this video", updateAt,
            userId, videoCaptionPresent = false, isVideo = isVidBlog, isTemp = false)

        val height = getNotNullInt(attachmentMap["height"]!!)
        val width = getNotNullInt(attachmentMap["width"]!!)

        // Integer division: a 1200x800 image gives 1, and 800x1200 gives 0. The height check
        // avoids division by zero, and non-IMAGE blocks get null.
        val layoutConstant = if(blogType == "IMAGE" && height != 0)
            width/height
        else null
        // Same integer ratio as layoutConstant, so maxHeight is a width/height quotient, not a
        // pixel height.
        val maxHeight = if(blogType == "IMAGE" && height != 0)
            width/height
        else null

        val dimen = Dimension(maxHeight,
            null, "F", "Full Width",
            "will fit the container", "F", "F")

        // fileName is cast as non-null here, so a missing fileName throws, even though it is read
        // as nullable above.
        val filenameIMAGE = attachmentMap["fileName"] as String

        val mediaDataIMAGE = ImageData("", layoutConstant,
            dimen,
            imageData,filenameIMAGE, false)

        val mediaData = MediaData(mediaDataIMAGE, blockId,blogType)

        val blockData = BlockData("rgb(249, 250, 251)","F", false,
            mediaData)

        val blocks = ArrayList<Block?>()
        blocks.add(Block(blockData, blockId,blogType ,3))
        val hiddenRow = HiddenRow(rowID, blocks)

        return Utility.gson.toJson(hiddenRow)
    }

    @Suppress("DEPRECATION")
    fun makeNoMediaFileInAllPath(folderPath: String) {
        val fullPath = File(folderPath)
        // Only below API 30 is a .nomedia file created. The path is joined with no separator, so
        // folderPath must end with a separator.
        if (android.os.Build.VERSION.SDK_INT < 30) {
            if (fullPath.exists()) {
                val nomedia = File("$folderPath.nomedia")
                if (!nomedia.exists()) {
                    nomedia.createNewFile()
                    if (BaseActivity.baseIntsance != null) {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        // The scanner intent carries no data URI. It is sent only when a base
                        // activity reference is still held.
                        BaseActivity.baseIntsance?.get()?.sendBroadcast(intent)
                    }
                }
            }
        }
    }

    fun makeTextLink(textView: TextView, str: String, underlined: Boolean, color: Int?, onClickListener: OnClickListener) {
        val tv: TextView = textView
        val spannableString = SpannableString(tv.text)
        val linkColor = color ?: tv.currentTextColor
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickListener.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = underlined
                ds.color = linkColor
            }
        }

        // If str does not occur in the text, indexOf returns -1 and setSpan gets a negative start,
        // which throws; callers must pass a substring of the current text.
        var startIndexOfLink = spannableString.toString().indexOf(str, 0, false)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannableString

        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
    }

    fun mediaFileForAllFolder(context : Context) {
        val folderPathSDCard = context.getString(R.string.sdcard_app_folder_path)
        makeNoMediaFileInAllPath(folderPathSDCard)
    }

    fun mediaGalleryItemToAttachment(item : MediaGalleryItem) : Attachment{
        val attachment = Attachment(item.id)
        attachment.docId = item.id
        attachment.feedID = item.feedID
        attachment.name = item.name
        attachment.contentType = item.contentType
        attachment.previewURL = item.previewUrl
        attachment.url = item.downloadUrl
        // The mobile streaming URL reuses the download URL, and mLink reuses mlink through
        // videoURL.
        attachment.mobileStreamingUrl = attachment.url
        attachment.videoURL = item.mlink
        attachment.isNewVersion = item.isNewVersion
        attachment.versionNumber = item.versionID
        attachment.smallPreviewURL = attachment.previewURL
        attachment.mLink = attachment.videoURL
        // The id is set again from docId, which holds the same item.id given to the constructor.
        attachment.id = attachment.docId

        return attachment
    }

    // -------------------------------------------------------------------------
    // FEED / ATTACHMENT HELPERS
    // -------------------------------------------------------------------------

    fun mediaGalleryItemToMFile(item: MediaGalleryItem): AdvancedDocument {
        // A cached document is returned as it is, even if the item now holds newer URLs or version
        // data. The fields below are set only the first time an id is seen.
        var mFile = DocsCache.masterDocsList[item.id]
        if (mFile == null) {
            mFile = MFile(item.id, item.name)
            mFile.docRole = item.userRole
            mFile.carrierFeedId = item.feedID
            mFile.contentType = item.contentType
            mFile.docFeedId = item.feedID
            mFile.docPreviewUrl = item.previewUrl
            mFile.documentUrl = item.downloadUrl
            mFile.size = item.size.toString()
            mFile.mobileStreamingUrl = item.downloadUrl
            // Both the streaming and the mobile video URL fall back to the download URL, because a
            // MediaGalleryItem has no separate streaming field.
            mFile.videoMobileURL = mFile.mobileStreamingUrl
            mFile.isNewVersion = item.isNewVersion
            mFile.versionNumber = item.versionID
            mFile.videoUrl = item.largePreviewUrl
            mFile.mLink = item.mlink
            mFile.id = item.id
            DocsCache.masterDocsList[mFile.id] = mFile
        }
        return mFile!!
    }

    fun mediaRecordingItemToAttachment(item: RecordingMediaItem): Attachment {
        val attachment = Attachment(item.id.toString())
        attachment.docId = item.id.toString()
        // A recording has no feed, so the feed id is left empty.
        attachment.feedID = ""
        attachment.name = item.fileName
        // docType 4 is treated as an image, and any other value as a video.
        attachment.contentType = if (item.docType == 4) "Image" else "Video"
        attachment.previewURL = item.previewUrl
        attachment.url = item.previewUrl2
        attachment.mobileStreamingUrl = item.videoUrlMobile
        attachment.videoURL = item.mLink
        attachment.isNewVersion = item.isNewVersion
        attachment.versionNumber = item.versionNo.toString()
        attachment.smallPreviewURL = item.previewUrl
        attachment.mLink = item.mLink
        attachment.id = item.id.toString()
        return attachment
    }

    // -------------------------------------------------------------------------
    // UI / NAVIGATION
    // -------------------------------------------------------------------------

    fun openAvatarBottomSheet(url: String) {
        val uri = Uri.parse(url)
        // The query must contain "user", or this throws NullPointerException. A "+" in the name
        // becomes a space, so "Jane+Doe" is shown as "Jane Doe".
        val user = uri.getQueryParameter("user")!!
        val userDisplayName = user.replace("+", " ")

        val avatarBottomSheet = AvatarBottomSheet()
        // The sheet reads these values from static fields, so they are set before show(). They
        // stay set after the sheet is closed.
        AvatarBottomSheet.signView = true
        AvatarBottomSheet.signPreviewUrl = url
        AvatarBottomSheet.signHeaderName = userDisplayName

        // The sheet is shown only while a base activity instance is alive, and only if no visible
        // sheet with this tag already exists, so repeated taps do not stack sheets.
        if (BaseActivity.getBaseInstance() != null && BaseActivity.getBaseInstance().get() != null) {
            val fragmentManager = UiHelper.baseActivityInstance().supportFragmentManager
            val isAdded = fragmentManager.findFragmentByTag("AvatarBottomSheet")
            if (isAdded == null || !isAdded.isVisible) {
                avatarBottomSheet.show(fragmentManager, "AvatarBottomSheet")
            }
        }
    }

    fun openCourseDetail(
        model: LearnModel,
        context: Context,
        forceRefresh: Boolean,
        isChangeTab: Boolean,
        forceContentTab: Boolean
    ) {
        val learnIntent = Intent(context, CourseDetailsActivity::class.java)
        learnIntent.putExtra("courseId", model.id)
        learnIntent.putExtra("courseName", model.name)
        // forceRefresh is sent under the key IS_FROM_LINK, which CourseDetailsActivity reads.
        learnIntent.putExtra("IS_FROM_LINK", forceRefresh)
        learnIntent.putExtra("isChangeTab", isChangeTab)
        learnIntent.putExtra("forceContentTab", forceContentTab)
        // This flag is set before leaving the screen. BaseActivity uses it to tell that this is
        // its own navigation.
        if (context is BaseActivity) context.isActivityPerformed = true
        context.startActivity(learnIntent)
    }

    fun openCourseDetailFromUAC(model: UACModuleModel, context: Context, forceRefresh: Boolean, isChangeTab: Boolean, forceContentTab: Boolean, startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        val learnIntent = Intent(context, CourseDetailsActivity::class.java)
        learnIntent.putExtra("courseId", model.id)
        learnIntent.putExtra("courseName", model.title)
        learnIntent.putExtra("IS_FROM_LINK", forceRefresh)
        learnIntent.putExtra("isChangeTab", isChangeTab)
        learnIntent.putExtra("forceContentTab", forceContentTab)
        if (context is BaseActivity) context.isActivityPerformed = true
        startForResult.launch(learnIntent)
    }

    fun openCourseWebView(
        learnModel: LearnModel,
        context: BaseActivity,
        otherLearning: ActivityResultLauncher<Intent>?
    ) {
        // A curriculum opens the details screen on its content tab instead of the web view.
        if (learnModel.isCurriculum) {
            openCourseDetail(learnModel, context, false, isChangeTab = true, forceContentTab = true)
        } else {
            val learnIntent = Intent(context, LearnDetailsWebView::class.java)
            context.isActivityPerformed = true
            learnIntent.putExtra("courseId", learnModel.id)
            learnIntent.putExtra("headertitle", learnModel.name)

            if (!learnModel.isInstructor) {
                // Stage 1 resumes through gotoCourseUrl. Any other stage begins at startCourseUrl.
                if (learnModel.stage == 1) learnIntent.putExtra("courseUrl", learnModel.gotoCourseUrl)
                else learnIntent.putExtra("courseUrl", learnModel.startCourseUrl)

                if (otherLearning != null) otherLearning.launch(learnIntent)
                else context.startActivity(learnIntent)
            } else {
                // Instructors see the learner URL and are always started without a result
                // launcher.
                learnIntent.putExtra("courseUrl", learnModel.learnerCourseUrl)
                context.startActivity(learnIntent)
            }
        }
    }



    fun openCourseWebViewFromUAC(uacModel: UACModuleModel, context: BaseActivity, startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // A UAC module without uacLearnModel throws NullPointerException here.
        val learnModel = uacModel.uacLearnModel!!
        if (learnModel.isCurriculum) {
            openCourseDetailFromUAC(uacModel, context, false, isChangeTab = true, forceContentTab = true, startForResult = startForResult)
        } else {
            val learnIntent = Intent(context, LearnDetailsWebView::class.java)
            context.isActivityPerformed = true
            learnIntent.putExtra("courseId", uacModel.id)
            learnIntent.putExtra("headertitle", uacModel.title)

            if (!learnModel.isInstructor) {
                if (learnModel.stage == 1) learnIntent.putExtra("courseUrl", learnModel.gotoCourseUrl)
                else learnIntent.putExtra("courseUrl", learnModel.startCourseUrl)
                // UAC launches always go through the launcher, so the caller gets a result in
                // either branch.
                startForResult.launch(learnIntent)
            } else {
                learnIntent.putExtra("courseUrl", learnModel.learnerCourseUrl)
                startForResult.launch(learnIntent)
            }
        }
    }

    fun openDndSetting(activity: BaseActivity) {
        // Some devices have no screen for this settings action. The exception is ignored, so
        // nothing happens there.
        try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            activity.isActivityPerformed = true
            activity.startActivity(intent)
        } catch (ignore: Exception) { }
    }

    fun openImageViewForSurvey(imageUrl: String, previewImage: String, fileName: String, context: Context, imageCard: CardView, imageView: SimpleDraweeView) {
        imageView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
        // This ratio is fixed for survey images, whatever the image's real size.
        imageView.aspectRatio = 1.49f
        val imageControllerListener = ImageControllerListener(imageCard)
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setTapToRetryEnabled(true)
            .setRetainImageOnFailure(true)
            .setControllerListener(imageControllerListener)
            .setOldController(imageView.controller)
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(previewImage))
            .setProgressiveRenderingEnabled(true)
            .build()
        controller.setImageRequest(request)
        imageView.controller = controller.build()

        imageCard.show()
        // The zoom control is hidden, so the survey image cannot be zoomed.
        imageCard.findViewById<View>(R.id.zoom)?.hide()
    }

    // -------------------------------------------------------------------------
    // COMPANY OTA / HIDDEN TAGS
    // -------------------------------------------------------------------------

    fun parseCompanyOTA(listJson: String) {
        try {
            val companyList = JSONObject(listJson).getJSONArray("company_list")
            var companyId: String
            // This is the last valid index, so an empty company_list runs the loop zero times
            // (0..-1).
            val length = companyList.length() - 1
            for (i in 0..length) {
                val company = companyList.getJSONObject(i)
                val keys = company.keys()
                // The id is reset for each company. An entry without company_id is stored under
                // "", and every later such entry overwrites it.
                companyId = ""
                val data = HashMap<String, String>()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // getString turns any value into text. Nested objects are kept as their JSON
                    // string.
                    val value = company.getString(key)
                    data[key] = value
                    if (key == "company_id") companyId = value
                }
                // A repeated company_id replaces the earlier map entirely, so fields are not
                // merged.
                Cache.masterCompanyOTA[companyId] = data
            }
            Objects.toString(Cache.masterCompanyOTA)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    fun parserHiddenTags(s: String): HashMap<String, Attachment> {
        // Quotes arrive HTML-encoded as &#34;. They are decoded before parsing, or JSONObject
        // would reject the text.
        val json2 = s.replace("&#34;", "\"")
        val jsonObject = JSONObject(json2)
        val rows = jsonObject.getJSONArray("rows")
        val attachmentHashMap = HashMap<String, Attachment>()
        // Row 0 is skipped; every later row holds one media block
        for (i in 1 until rows.length()) {
            val row = rows.getJSONObject(i)
            val blocks = row.getJSONArray("blocks")
            val block = blocks.getJSONObject(0)
            val blockData = block.getJSONObject("blockData")
            val mediaData = blockData.getJSONObject("mediaData")
            val imageData = mediaData.getJSONObject("imageData")
            val image = imageData.getJSONObject("image")
            val contentType = image.getString("content_type")
            if (contentType.startsWith("image/gif")) {
                // GIF keys join the string id with the row index, so the same GIF placed in two
                // rows gives two entries. For example, id "55" in row 3 becomes "553".
                val id = image.getString("id")
                val attachment = Attachment(id + i, "", "", "", 0, "", System.currentTimeMillis())
                attachment.name = blockData.getJSONObject("mediaData").getJSONObject("imageData").getString("title")
                attachment.contentType = contentType
                attachment.previewURL = image.getString("preview_url2")
                attachment.attachmentDetails["hiddenTagInfo"] = rows.getJSONObject(i).toString()
                attachmentHashMap[id + i] = attachment
            } else {
                // Here the id must be numeric and the key is the bare id, so two rows with the
                // same media id keep only the later one.
                val id = image.getInt("id")
                val size = image.getInt("size")
                val storageUrl = image.getString("storage_url")
                val attachment = Attachment(id.toString(), "", "", "", size, storageUrl, System.currentTimeMillis())
                // The streaming and preview URLs are read only for video and audio. Other non-GIF
                // types keep just the storage URL given to the constructor.
                if (contentType.startsWith("video") || contentType.startsWith("audio")) {
                    attachment.mobileStreamingUrl = image.getString("mobile_streaming_url")
                    attachment.videoURLMobile = image.getString("streaming_url")
                    attachment.videoURL = image.getString("streaming_url")
                    attachment.previewURL = image.getString("preview_url1")
                }
                attachment.name = blockData.getJSONObject("mediaData").getJSONObject("imageData").getString("title")
                attachment.contentType = contentType
                // Only this branch turns quotes back into &#34;. The GIF branch stores the row
                // with plain quotes, so users of hiddenTagInfo get both forms.
                attachment.attachmentDetails["hiddenTagInfo"] = rows.getJSONObject(i).toString().replace("\"", "&#34;")
                attachmentHashMap[id.toString()] = attachment
            }
        }
        return attachmentHashMap
    }

    fun populateBaseGridModels() {
        val baseGridModelLinkedHashMap = LinkedHashMap<String?, BaseGridModel>()
        val childGridModelsMap = LinkedHashMap<String?, ArrayList<BaseGridModel>>()
        var arrayList: ArrayList<BaseGridModel>? = null

        for (i in 0 until Cache.megaMenuGridModels.size) {
            val model = Cache.megaMenuGridModels[i] as MegaMenuGridModel
            // A parent id of "-1" marks a top-level item. All other items are grouped under their
            // parent id.
            if (model.modelParentID == "-1") {
                baseGridModelLinkedHashMap[model.modelID] = model
            } else {
                if (childGridModelsMap[model.modelParentID] == null) {
                    arrayList = ArrayList()
                } else {
                    arrayList = childGridModelsMap[model.modelParentID]
                    if (arrayList == null) arrayList = ArrayList()
                }
                arrayList!!.add(model)
                childGridModelsMap[model.modelParentID] = arrayList
            }
        }
        for (parentKey in childGridModelsMap.keys) {
            // Children whose parent is not a top-level item are dropped.
            if (baseGridModelLinkedHashMap[parentKey] != null) {
                (baseGridModelLinkedHashMap[parentKey] as MegaMenuGridModel).childGridModels = childGridModelsMap[parentKey]
            }
        }
        // The list is cleared and refilled, so top-level items keep their order from
        // megaMenuGridModels.
        Cache.megaMenuBaseGridModels.clear()
        Cache.megaMenuBaseGridModels.addAll(ArrayList(baseGridModelLinkedHashMap.values))
    }

    fun populateLocales(context: Context) {
        // Both collections are cleared first, so calling this again rebuilds them instead of
        // adding duplicates.
        locales.clear()
        localesHashMap.clear()
        locales.add("am")
        locales.add("my")
        locales.add("zh-TW")
        locales.add("zh-CN")
        locales.add("nl")
        locales.add("en-US")
        locales.add("fr")
        locales.add("fr-CA")
        locales.add("de")
        locales.add("hi")
        locales.add("hmn")
        locales.add("ja")
        locales.add("ko")
        locales.add("ne")
        locales.add("pl")
        locales.add("pt-BZ")
        locales.add("pt")
        locales.add("st")
        locales.add("so")
        locales.add("es")
        locales.add("tl")
        locales.add("th")
        locales.add("tr")
        locales.add("vi")
        // Every code in the list above has a matching label; a code added to the list without a
        // branch here gets no entry in the map.
        for (i in locales.indices) {
            val str = locales[i]
            when (str) {
                "am"->
                    localesHashMap[str] = context.getString(R.string.str_lang_amharic)

                "de"->
                    localesHashMap[str] = context.getString(R.string.str_german)

                "es"->
                    localesHashMap[str] = context.getString(R.string.str_spanish)

                "fr"->
                    localesHashMap[str] = context.getString(R.string.str_french)

                "hi"->
                    localesHashMap[str] = context.getString(R.string.str_lang_hindi)

                "ja"->
                    localesHashMap[str] = context.getString(R.string.str_lang_japanese)

                "ko"->
                    localesHashMap[str] = context.getString(R.string.str_lang_korean)

                "my"->
                    localesHashMap[str] = context.getString(R.string.str_lang_burmese)

                "ne"->
                    localesHashMap[str] = context.getString(R.string.str_lang_nepalese)

                "nl"->
                    localesHashMap[str] = context.getString(R.string.str_dutch)

                "pl"->
                    localesHashMap[str] = context.getString(R.string.str_lang_polish)

                "pt"->
                    localesHashMap[str] = context.getString(R.string.str_lang_portuguese_portugal)

                "so"->
                    localesHashMap[str] = context.getString(R.string.str_lang_somali)

                "st"->
                    localesHashMap[str] = context.getString(R.string.str_lang_sesotho)

                "th"->
                    localesHashMap[str] = context.getString(R.string.str_lang_thai)

                "tl"->
                    localesHashMap[str] = context.getString(R.string.str_lang_tagalog)

                "tr"->
                    localesHashMap[str] = context.getString(R.string.str_lang_turkish)

                "vi"->
                    localesHashMap[str] = context.getString(R.string.str_lang_vietnamese)

                "hmn"->
                    localesHashMap[str] = context.getString(R.string.str_lang_hmong)

                "en-US"->
                    localesHashMap[str] = context.getString(R.string.str_english)

                "fr-CA"->
                    localesHashMap[str] = context.getString(R.string.str_lang_french_canada)

                "pt-BZ"->
                    localesHashMap[str] = context.getString(R.string.str_lang_portuguese_brazil)

                "zh-CN"->
                    localesHashMap[str] = context.getString(R.string.str_chinese_simplified)

                "zh-TW"->
                    localesHashMap[str] = context.getString(R.string.str_chinese)
            }
        }
    }

    fun postToFeed(postlist: ArrayList<Post>) {
        for (post in postlist) {
            if (!post.isDraft && !post.isScheduled) {
                val feed = Feed()
                feed.id = post.assocFeedID
                feed.feedHeaderMessage = post.name
                feed.companyNewsHeader = post.name
                feed.name = post.creatorName
                feed.convName = post.teamName
                feed.createdAt = post.createdAt
                feed.updatedAt = post.updatedAt
                feed.fromUserId = post.creatorID
                feed.iconProperties = post.iconProperties
                feed.tileUrl = post.featuredImageUrl
                feed.areCommentsEnabled = post.canComment
                feed.totalViewCount = post.viewsCount
                feed.isAlertPost = post.isAlertPost
                feed.detailsURL = post.postURL
                feed.ackCount = post.ackCount
                feed.likeCount = post.likeCount
                feed.superlikeCount = post.superlikeCount
                feed.sadCount = post.sadCount
                feed.wowCount = post.wowCount
                feed.yayCount = post.yayCount
                feed.hahaCount = post.hahaCount
                feed.isAckRequired = post.isAckRequired
                feed.isAcknowledge = post.isAcknowledge
                feed.isCompanyMustRead = post.isCompanyMustRead
                feed.isDepartmentMustRead = post.isDepartmentMustRead
                feed.isCompanyAnnouncement = post.isCompanyAnnouncement
                feed.isAnnouncement = post.isAnnouncement
                feed.isFeedArchived = post.isArchived
                feed.isPostVoiceEnabled = post.isVoiceEnabled
                feed.postVoiceUrl = post.voiceUrl
                feed.isInMultipleTeams = post.isInMultipleTeams
                feed.feedId = post.id
                feed.statusType = 1
                feed.customLabelTxt = post.customLabelTxt
                feed.isCustomLabelSet = post.isCustomLabelSet
                feed.imgUrl = post.creatorImgUrl

                // Only posts that are neither drafts nor scheduled get past the check above, so
                // this branch is never taken and every post goes to the published lists below.
                if (post.isScheduled) {
                    // Each insert is at index 0, so the last post in the list ends up at the top
                    // of every cache list it joins.
                    Cache.schedulePost.add(0, post)
                } else {
                    // Server 18.1 and later keep Post objects in the V2 caches, while older
                    // servers use the Feed built above; the Feed is only stored on the older path.
                    if (Utility.isServerVersion18_1(BaseActivity.baseIntsance.get())) {
                        Cache.allPostV2.add(0, post)
                        // A post that is both must-read and an announcement is added to both lists
                        // as well as to the list of all posts.
                        if (post.isCompanyMustRead || post.isDepartmentMustRead) {
                            Cache.mustReadPostV2.add(0, post)
                        }
                        // The company announcement flag is read from the Feed, which was copied
                        // from the post above, so it matches post.isCompanyAnnouncement.
                        if (post.isAnnouncement || feed.isCompanyAnnouncement) {
                            Cache.announcementPostV2.add(0, post)
                        }
                    } else {
                        FeedsCache.postAll.add(0, feed)
                        if (post.isCompanyMustRead || post.isDepartmentMustRead) {
                            FeedsCache.postMustRead.add(0, feed)
                        }
                        if (post.isAnnouncement || feed.isCompanyAnnouncement) {
                            FeedsCache.postAnnouncement.add(0, feed)
                        }
                    }
                }
            }
        }
    }


    fun recordingItemToMFile(item: RecordingMediaItem): AdvancedDocument {
        var mfile: AdvancedDocument? =
            DocsCache.masterDocsList[item.id.toString()]
        // A document already in the master list is returned without change, so newer fields on the
        // recording item never overwrite it.
        if (mfile == null) {
            mfile = MFile(item.id.toString(), item.fileName)
            // A docType of 4 is treated as an image and every other value as a video.
            mfile.contentType = if (item.docType == 4) "Image" else "Video"
            mfile.docPreviewUrl = item.previewUrl
            mfile.documentUrl = item.shortUrl
            mfile.size = item.size.toString()
            // The short URL serves as the document, mobile streaming and mobile video URL.
            mfile.mobileStreamingUrl = item.shortUrl
            mfile.videoMobileURL = item.shortUrl
            mfile.isNewVersion = item.isNewVersion
            mfile.versionNumber = item.uiVersionNo.toString()
            mfile.videoUrl = item.videoUrl
            mfile.mLink = item.mLink
            mfile.id = item.id.toString()
            DocsCache.masterDocsList[mfile.id] = mfile
        }
        return mfile
    }

    /**
     * This opens the event link in the in-app web view with its header bar shown and an empty
     * title.
     */
    fun redirectToEvent(context: Context, url: String) {
        val i =
            Intent(context, BaseWebView::class.java)
        if (url.contains("microsoft")) {
            try {
                // The lookup is used only for its exception, which tells whether the Teams app is
                // installed. When it succeeds the URL is passed on unchanged.
                MAMPackageManagement.getPackageInfo(
                    context.packageManager, "com.microsoft.teams",
                    PackageManager.GET_ACTIVITIES
                )
                i.putExtra("url", url)
            } catch (ex: PackageManager.NameNotFoundException) {
                // Without the Teams app the meeting link is opened in the web view instead
                i.putExtra(
                    "url", url.replace(
                        "l/meetup-join/", "convene/meetings?url="
                    )
                )
            }
        } else {
            i.putExtra("url", url)
        }
        i.putExtra("headertitle", "")
        i.putExtra("showHeaderBar", true)
        i.putExtra("isEventFlow", true)
        // The activity is flagged before the new screen starts.
        if (context is BaseActivity) context.isActivityPerformed = true
        context.startActivity(i)
    }

    fun removeDuplicate(updated: ArrayList<CustomGalleryItem>): ArrayList<CustomGalleryItem> {
        val folders = ArrayList<CustomGalleryItem>()
        val hashName = HashMap<Any, CustomGalleryItem>()
        for (i in updated.indices) {
            // The uri is the key, so when two items share a uri the later one replaces the earlier
            // one. The result follows HashMap iteration order, not the input order.
            hashName[updated[i].uri] = updated[i]
        }
        val iterator: Iterator<*> = hashName.entries.iterator()
        while (iterator.hasNext()) {
            val galleryItems = iterator.next() as Map.Entry<*, *>
            folders.add(galleryItems.value as CustomGalleryItem)
        }
        return folders
    }

    fun removePTags(message: String): String {
        var message = message
        // Only the first "<p>" is removed and only the text from the last "</p>" onward is cut, so
        // inner paragraph tags stay. For example, "<p>a</p><p>b</p>" becomes "a</p><p>b".
        message = message.replaceFirst("<p>".toRegex(), "")
        val lastindex = message.lastIndexOf("</p>")

        if (lastindex != -1) {
            // This also drops anything that follows the last closing tag.
            message = message.substring(0, lastindex)
        }
        return message
    }

    fun resetFeedRequestTimeOut(context: Context) {
        // A value of -1 clears the last request time for each feed, so the next load is not held
        // back by the timeout.
        RequestPreferencesManager.getInstance(context).setValue("Primary_Team_Req", -1L)
        RequestPreferencesManager.getInstance(context).setValue("mention_Team_Req", -1L)
        RequestPreferencesManager.getInstance(context).setValue("recommended_Team_Req", -1L)
        Cache.unreadMentionFeedRequestResponse = false
        Cache.mentionFeedRequestResponse = false
        Cache.refreshUnreadFeedsRequestNotSent = false
        Cache.refreshFeedsRequestNotSent = false
        Cache.unreadMyFeedRequestResponse = false
        Cache.refreshMyFeedsRequestNotSent = false
        Cache.refreshRecommendedFeedsRequestNotSent = false
        val tab = PulsePreferencesUtility.get(
            context
        ).getString("SELECTED_TAB", "MY_FEEDS")
        // The flags that are reset depend on the saved tab, which defaults to "MY_FEEDS" when none
        // is stored.
        if (tab == "PINNED_FEEDS") {
            Cache.watchedFeedRequestResponse = false
            Cache.urgentWatchedFeedRequestResponse = false
            Cache.importantWatchedFeedRequestResponse = false
            Cache.followWatchedFeedRequestResponse = false
            Cache.rememberWatchedFeedRequestResponse = false
        } else if (tab == "SECONDARY_NEWS_FEED") {
            RequestPreferencesManager.getInstance(context).setValue(
                "secondary_Team_Req", -1L
            )
            Cache.unreadSecondaryFeedRequestResponse = false
            Cache.secondaryFeedRequestResponse = false
        } else {
            // For every tab other than pinned and secondary, the pinned request time is set to now
            // instead of being cleared.
            val currTime = System.currentTimeMillis()
            RequestPreferencesManager.getInstance(context)
                .setValue("pinned_Team_Req", currTime)
        }
    }

    fun sendLogMail() {
        // The log mail is sent only while a live base activity exists. The work runs off the
        // caller's thread, in a scope that no lifecycle cancels.
        if (BaseActivity.baseIntsance == null || BaseActivity.baseIntsance.get() == null) return
        GlobalScope.launch { prepareAndSendLogMail() }
    }

    fun sendRecentTeamSelectedReq(activity: BaseActivity, projectObj: Project) {
        // The team details request is sent when the recent list is empty or already holds this
        // project; otherwise it is skipped.
        if (RecentCache.recentlyAccessedTeam.contains(projectObj)
            || RecentCache.recentlyAccessedTeam.isEmpty()
        ) {
            RequestUtility.sendTeamDetailsRequest(
                activity,
                projectObj,
                activity,
                false
            )
        }
    }

    fun setDarkMode(which: Int, context: Context): Int {
        val sharedPref: SharedPreferences =
            SettingPreferencesUtility.get(
                context
            )
        val edit = sharedPref.edit()
        // The raw choice is saved, not the AppCompat mode, and the edit is applied only after the
        // night mode is set.
        edit.putInt("dark_mode", which)
        var mode: Int
        // 0 selects light mode, 1 dark mode, anything else follows the system
        when (which) {
            0 -> mode = AppCompatDelegate.MODE_NIGHT_NO
            1 -> mode = AppCompatDelegate.MODE_NIGHT_YES
            else -> mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(mode)
        edit.apply()
        // Colors are refreshed after the mode changes, so they reflect the new setting.
        updateColor(context)
        return mode
    }

    fun setDebounce(toEditText: AppCompatEditText, activity: BaseActivity, listener: (CharSequence) -> Unit) {
        // Only text that stays unchanged for 1.5 seconds reaches the listener. Collection stops
        // when the activity's lifecycle scope ends.
        toEditText.textChanges().debounce(
            1500L
        )
            .onEach {
                // Null text is sent to the listener as an empty string.
                listener(it ?: "")
            }
            .launchIn(activity.lifecycleScope)
    }


    fun setExcludedListContent(composeView: ComposeView, excludeUserList: List<EngageUser>, message: String) {
        composeView.setContent {
            RecentComposeLambda(excludeUserList, message)
        }
    }

    fun setGovernanceIconColor(context: Context, govIcon: TextAwesome, govStatus: String) {
        // For any status other than the four listed, the icon keeps its current glyph and color.
        when (govStatus) {
            "verified" -> {
                govIcon.setText(context.getText(R.string.fal_fa_check_circle))
                govIcon.setTextColor(ContextCompat.getColor(context, R.color.gov_verified_color))
            }
            "unverified" -> {
                govIcon.setText(context.getText(R.string.fal_fa_exclamation_circle))
                govIcon.setTextColor(ContextCompat.getColor(context, R.color.gov_unverified_color))
            }
            "archived" -> {
                govIcon.setText(context.getText(R.string.fal_fa_archive))
                govIcon.setTextColor(ContextCompat.getColor(context, R.color.gov_archived_color))
            }
            "due_for_archival" -> {
                // A post that is due for archival uses the archived color but a clock glyph.
                govIcon.setText(context.getText(R.string.fal_fa_clock))
                govIcon.setTextColor(ContextCompat.getColor(context, R.color.gov_archived_color))
            }
        }
    }

    fun setPostPromotionData(hm: HashMap<String?, Any?>) {
        val id = hm["id"]
        val lastPublishedOn = hm["last_published_on"]
        val postPromotionModel: PostPromotionModel? = ConfigurationCache.postPromotionModel
        // An id that is missing, or an id and last published value both equal to "0", clears the
        // stored promotion through the no-argument update.
        if (id == null || (id.toString() == "0" && lastPublishedOn.toString() == "0")) {
            updatePostPromotionData()
        } else if (postPromotionModel == null
            || id.toString() != postPromotionModel.id
            || (lastPublishedOn != null && lastPublishedOn.toString() != postPromotionModel.lastPublishedOn)
        ) {
            // A new model is built only when none is cached, the id differs, or a given last
            // published value differs. A missing last published value with the same id leaves the
            // cache as it is.
            updatePostPromotionData(
                model = PostPromotionModel(
                    id.toString(),
                    if (hm["title"] != null) Utility.decodeTags(hm["title"].toString()) else "",
                    if (hm["title_color"] != null) hm["title_color"].toString() else "",
                    if (hm["background_image_url"] != null) hm["background_image_url"].toString() else "",
                    if (hm["featured_image_url"] != null) hm["featured_image_url"].toString() else "",
                    if (lastPublishedOn != null) lastPublishedOn.toString() else ""
                ),
            )
        }
    }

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
    /** The title, count and info details of an action center list's state (empty while it has none). */
    fun <T> getTitleInfoDetails(state: StateFlow<T>): Triple<String, String, String> = when (val value = state.value) {
        is UACModuleState.ShowData -> Triple(value.title, value.count, value.infoDetails)
        is UACModuleState.Empty -> Triple(value.title, value.count, value.infoDetails)
        else -> Triple("", "", "")
    }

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
                        calendar.time = Date()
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
        activity: BaseActivity? = null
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


        val title = pageDialog.findViewById<TextView>(R.id.title)!!
        val reviewMsg = pageDialog.findViewById<TextView>(R.id.message_txt)!!
        val verifiedBy = pageDialog.findViewById<TextView>(R.id.verifyText)!!
        val close = pageDialog.findViewById<AppCompatButton>(R.id.closeBtn)!!
        val profileImage = pageDialog.findViewById<SimpleDraweeView>(R.id.profileImage)!!
        val upperDivider = pageDialog.findViewById<View>(R.id.upperDivider)!!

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

    /**
     * Builds and shows the social advocacy dialog. The callback is passed to
     * SignatureClickListener, which decides when it runs. The switch and description row appear
     * only in the edit flow. A non-empty customLink pre-selects the custom link option and fills
     * the field with it.
     */
    fun showSocialAdvocacyOptions(context: Context, isSocialAdvocacyEnabled: Boolean, isEditFLow: Boolean, customLink: String, function: (String, Int, Boolean) -> Unit) {
        val themeColor = MAThemeUtil.getThemeColor(context)
        val dialog = AppCompatDialog(context, R.style.AppCompatAlertDialogStyle)
        dialog.setContentView(R.layout.layout_social_advocacy)
        dialog.setCanceledOnTouchOutside(true)
        val btnOk = dialog.findViewById<AppCompatButton>(R.id.doneBtn)
        val btnCancel = dialog.findViewById<AppCompatButton>(R.id.cancelBtn)
        val switchLayout = dialog.findViewById<View>(R.id.switchLayout)
        val socialAdvocacyDesc = dialog.findViewById<TextView>(R.id.socialAdvocacyDesc)
        // These three views are force-unwrapped, so the layout must contain them or the dialog
        // throws on open.
        val shareSwitch = dialog.findViewById<SwitchCompat>(R.id.shareSwitch)!!
        val layoutSocial = dialog.findViewById<View>(R.id.layoutSocial)!!
        val hint = dialog.findViewById<TextView>(R.id.hint)
        val colleagueCommentPrimaryMessageError =
            dialog.findViewById<TextInputLayout>(R.id.commentTextInputLayout)!!
        val formUpdateSignatureUrlLink = dialog.findViewById<TextView>(R.id.linkTo)
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup)
        MAThemeUtil.setThemeColorToTextInputLayout(context, colleagueCommentPrimaryMessageError)
        radioGroup?.findViewById<RadioButton>(R.id.radioPost)?.text = context.getString(R.string.str_post_as)
        radioGroup?.findViewById<RadioButton>(R.id.radioCustomLink)?.text = context.getText(R.string.str_link_back_to_custom)
        val messageEditText = dialog.findViewById<TextInputEditText>(R.id.url)
        messageEditText?.filters = arrayOf<InputFilter>(SocialAdvocacyInputFilter())
        messageEditText?.setHorizontallyScrolling(false)
        messageEditText?.maxLines = Int.MAX_VALUE
        Utility.setEmojiFilter(messageEditText)
        // The listener is attached before the first check() so the hint and error state are set
        // for the initial option.
        radioGroup?.setOnCheckedChangeListener(LookupOptionClickListener(hint, colleagueCommentPrimaryMessageError, messageEditText))
        radioGroup?.check(R.id.radioPost)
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
        MAThemeUtil.setRadioColor(radioGroup?.findViewById<RadioButton>(R.id.radioPost)!!)
        MAThemeUtil.setRadioColor(radioGroup.findViewById<RadioButton>(R.id.radioCustomLink)!!)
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
            radioGroup?.check(R.id.radioCustomLink)
        } else {
            radioGroup?.check(R.id.radioPost)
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

            val useCookiesFrom = activity.resources.getBoolean(R.bool.useSSOCookiesFromCCT)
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


    /**
     * Shows the hashtags as chips ("#name") in the layout, replacing what it held. With isClickable a
     * chip opens its hashtag's posts (where hashtags are enabled for the user).
     */
    fun updateTagsToLayout(layout: ViewGroup, context: Context, hashTags: ArrayList<*>?, isClickable: Boolean) {
        layout.removeAllViews()
        hashTags?.filterIsInstance<HashtagModel>()?.forEach { tag ->
            val chip = Chip(context)
            chip.text = if (tag.name.startsWith("#")) tag.name else "#${tag.name}"
            chip.setTextColor(MAThemeUtil.getThemeColor(context))
            chip.isClickable = isClickable
            if (isClickable) {
                chip.setOnClickListener {
                    if (AppManager.isMangoHashTag) {
                        val intent = Intent(context, SelectedHashTagActivity::class.java)
                        intent.putExtra("showHeader", true)
                        intent.putExtra("tagId", tag.id)
                        if (context is BaseActivity) context.isActivityPerformed = true
                        context.startActivity(intent)
                    } else {
                        MAToast.makeText(context, context.getString(R.string.not_authorized), 0)
                    }
                }
            }
            layout.addView(chip)
        }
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
                var ugetObject= list[0] as BaseGridModel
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
        val module = getActionClassModuleIndex(activity::class.java)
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


    /** Link kinds the app turns into links in shown text: web, e-mail and phone. */
    val allLinkFlag: Int = android.text.util.Linkify.ALL

    /** Today at 00:00, the earliest a schedule can be set to. */
    val currentMidNight: java.util.Date
        get() = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

    fun hasConnectionOFFLINE(context: Context): Boolean = !Utility.isNetworkAvailable(context)

    /** The company (domain) the saved searches belong to. */
    fun getCompanyId(context: Context): String = PulsePreferencesUtility.get(context).getString("domain", Engage.domain) ?: ""

    /** A search saved under the key for offline use ("" when none). */
    fun getSavedModuleSearch(key: String): String =
        PulsePreferencesUtility.get(EngageApp.baseAppIntsance.get()).getString(key, "") ?: ""

    /** The app's own gallery screen; callers add what it should pick. */
    fun getGalleryIntent(activity: Activity): Intent = Intent(activity, CustomGalleryActivity::class.java)

    /** An epoch (seconds or milliseconds) or ISO date shown in the format, in the device's zone. */
    fun getDisplayLocalDateTime(format: SimpleDateFormat, date: Any?): String {
        val text = date?.toString()?.trim() ?: return ""
        text.toLongOrNull()?.let { return format.format(java.util.Date(if (it < 100_000_000_000L) it * 1000 else it)) }
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
            try {
                val parser = SimpleDateFormat(pattern, Locale.ENGLISH)
                if (pattern.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
                return format.format(parser.parse(text)!!)
            } catch (ignore: Exception) {
            }
        }
        return text
    }

    /** Writes the app's recent log to a file and offers to mail it. */
    fun prepareAndSendLogMail() {
        val activity = BaseActivity.baseIntsance?.get() ?: return
        val logFile = java.io.File(FileUtility.getTempDocsFolder(activity), "app_log.txt")
        try {
            val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-t", "2000", "--pid=" + android.os.Process.myPid()))
            logFile.outputStream().use { out -> process.inputStream.copyTo(out) }
        } catch (e: Exception) {
            logFile.writeText(e.toString())
        }
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, getAppName(activity) + " log")
            .putExtra(Intent.EXTRA_STREAM, Utility.getFileProvider(activity, logFile))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.runOnUiThread { activity.startActivity(Intent.createChooser(intent, null)) }
    }
}
