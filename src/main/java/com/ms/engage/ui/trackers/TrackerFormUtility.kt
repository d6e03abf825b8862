/*
 * Builds, fills and validates the question views of a tracker form shown in TrackerFormActivity or
 * in the mood dialog of MoodFormActivity, keeping all form state in this one process-wide object.
 * getTrackerFormTypeView picks a layout by each question's columnType and writes defaults into
 * modelsById, the map of questions by id whose answerType strings hold the answers. applyFormulas
 * walks formula trees through buildOperandExpression and evaluateFormula and writes results into
 * formula fields. Attachments go through showAttachment into per-question lists, and
 * updateAttachmentAnswers turns their ids into answers once every one has status 1.
 * checkMandatoryQuestionAnswered validates before submit, and clearAllCacheFields resets the
 * shared state between forms.
 */
package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.databinding.TrackerEditorLayoutBinding
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.ui.MoodFeedBackDialogFragmentDialog
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.utils.CommonWebViewSettings
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.Ref
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.ICacheModifiedListener.CacheController
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.DialogDismissListener
import callbacks.FormRuleCallback
import callbacks.PostFocusRunnable
import com.chinalwb.are.AREditText
import com.facebook.drawee.drawable.ScalingUtils
import com.google.common.base.Splitter
import com.google.common.collect.Lists
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Cache
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.databinding.TrackerEditableFieldLayoutBinding
import com.ms.engage.databinding.TrackerLabelInfoLayoutBinding
import com.ms.engage.databinding.TrackerMultichoiceLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.Formula
import com.ms.engage.model.Operand
import com.ms.engage.model.TrackerAttachmentTypeModel
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.model.TrackerSingleMultipleTypeModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.DialogButtonListener
import com.ms.engage.ui.DocsListActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.LocationSelection
import com.ms.engage.ui.MoodOptionAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.TaskMediaUploadAdapter
import com.ms.engage.ui.feed.CancelClickListener
import com.ms.engage.ui.feed.holder.ClickDispatcher
import com.ms.engage.ui.learns.StaffCourseBranchLambda
import com.ms.engage.ui.picker.SelectDropDownDialog
import com.ms.engage.ui.picker.SelectTrackerDialog
import com.ms.engage.upload.MAUploadModelQManager
import com.ms.engage.utils.Constants
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.hideKeyboard
import com.ms.engage.utils.invisible
import com.ms.engage.widget.MAPDFActivity
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.exoplyer2.StreamingView
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import listeners.ComposeCancelListener
import listeners.TouchConsumeListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * A Kotlin object, so each field below is shared by whichever form is open and outlives the
 * activity; it also receives cache changes and signature upload results through the two interfaces
 * it implements.
 */
@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {

    const val DIALOG_CHOICE_PROCESSING = "1"


        /**
         * Set by showDatePicker before the picker opens and read by handleDateChange when a date
         * comes back; reading it before any showDatePicker call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var dateFormat: SimpleDateFormat

    // endregion

    // region Formula Evaluation

    @JvmField
    var modelsById = HashMap<String, BaseTrackerFormModel>()
    /**
     * Attachments already on the server, per question id; showAttachment fills it when existing is
     * true, and handleViewClick reads it by the row's position tag for pinned_view and
     * media_image_fixed taps.
     */
    var attachmentModels = HashMap<String, ArrayList<CustomGalleryItem>>()
    /**
     * Newly picked attachments per question id, filled by showAttachment when existing is false
     * and read by handleViewClick for upload_status_view and formAttachmentItem taps.
     */
    var attachmentNewModels = HashMap<String, ArrayList<CustomGalleryItem>>()
    var mapOfDocIDs = HashMap<String, Any>()
    var fieldViewsById = HashMap<String, Any>()
    var fieldValuesById = HashMap<String, Any>()
    var signaturesById = HashMap<String, Any>()
    var formulaValuesById = HashMap<String, Any>()
    /**
     * Installed by enableDisableSubmitButton; updateAttachmentAnswers checks isInitialized before
     * calling it and onUploadFileHandled catches the uninitialized case, so forms without a submit
     * hook still work.
     */
    lateinit var refreshSubmitButton: () -> Unit

    var isDialogOpen = false
    /**
     * Set true when a pinned attachment is chosen for deletion or a date is picked, and set false
     * when a pending upload is chosen for deletion.
     */
    var isFormEdited = false
    var isUploading = false
    var isSubmitEnabled = true
    private var hasUploadError = false
    private var isFirstLaunch = true

    // Position of the currently checked entry in the time zone dialog
    var selectedTimeZonePosition = 0

    var selectedOptions = ArrayList<Any>()
    var currentQuestionId = ""

    @JvmField
    var attachmentBinding: TrackerAttachmentLayoutBinding? = null
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * True only for the four date-time patterns that convertDateFormat can return, so "dd/MM/yyyy
     * hh:mm a Z" gives true and "MM/yyyy" gives false; matching is exact, so the argument must
     * already be a converted pattern rather than the question's format code.
     */
    internal fun checkDateFormatType(dateFormat: String): Boolean {
        var isTimeFormat = false
        when (dateFormat) {
            "dd/MM/yyyy hh:mm a Z" -> isTimeFormat = true
            "MM/dd/yyyy hh:mm:ss a Z" -> isTimeFormat = true
            "MM/dd/yyyy hh:mm a Z" -> isTimeFormat = true
            "dd/MM/yyyy hh:mm:ss a Z" -> isTimeFormat = true
        }

        return isTimeFormat
    }


    /**
     * Opens the slide date-time picker for a date question, starting at the field's current value
     * or at now and bounded by the question's min and max. The picked date returns through
     * DateClickEventListener to handleDateChange, which formats it with the dateFormat set here,
     * so both always use the same pattern.
     */
    fun showDatePicker(
        model: BaseTrackerFormModel?,
        dateLayout: LinearLayout,
        editText: TextInputEditText,
        activity: Activity?
    ) {
        // Any failure inside, such as a host of another activity type, a model of another type,
        // field text that does not match the pattern or a malformed bound, is printed and no
        // picker is shown.
        try {
            // Both branches give an activity whose supportFragmentManager hosts the picker; any
            // other activity type fails the cast and lands in the catch.
            val mActivity = when (activity) {
                is MoodFormActivity ->
                    activity

                else ->
                    (activity as TrackerFormActivity)
            }

            // Date questions are TrackerEditableTypeModel; any other model type throws here and is
            // swallowed by the catch.
            val dateModel = model as TrackerEditableTypeModel

            // The question's format code, for example "MM/DD/YYYY", becomes the SimpleDateFormat
            // pattern "MM/dd/yyyy"; unknown codes fall back to "dd/MM/yyyy".
            val dateFormatString = convertDateFormat(dateModel.dateFormat)
            var is24HourFormat = false
            // A pattern with a time part turns the time tab on, through setShowDateOnly(false)
            // below, and is passed to the listener.
            if (checkDateFormatType(dateFormatString)) {
                is24HourFormat = true
            }
            // Locale.ENGLISH keeps the AM/PM markers and month handling the same on every device
            // language, so stored values parse back with this same pattern.
            dateFormat = SimpleDateFormat(dateFormatString, Locale.ENGLISH)
            val datePicker: SlideDateTimePicker
            var dateFragmentBuilders = SlideDateTimePicker.Builder(mActivity.supportFragmentManager)
            // The picker starts at now in the device's default time zone unless the field already
            // has a value.
            val c = Calendar.getInstance(TimeZone.getDefault())
            dateFragmentBuilders.setListener(
                DateClickEventListener(
                    is24HourFormat,
                    mActivity,
                    editText,
                    dateModel,
                    dateLayout
                )
            )
                .setInitialDate(Date(c.timeInMillis))
                .setShowDateOnly(!is24HourFormat)
            // A field that already has text gets a clear option and starts at that value; the text
            // must match dateFormat, otherwise parse throws and the catch drops the picker.
            if (editText.text?.isNotEmpty() == true) {
                dateFragmentBuilders.setShowClear(true)
                dateFragmentBuilders.setInitialDate(dateFormat!!.parse(editText.text.toString()))
            }
            // The last two characters of each bound are dropped and the rest is read as seconds,
            // then multiplied by 1000 for milliseconds: "1700000000.0" becomes 1700000000 s and
            // 1700000000000 ms. A bound shorter than two characters or not numeric after cutting
            // throws and no picker is shown.
            if (dateModel.minValue.isNotEmpty()) {
                val min = dateModel.minValue.substring(0, dateModel.minValue.length - 2)
                val minDate = min.toLong() * 1000
                dateFragmentBuilders.setMinDate(minDate)
            }
            // The maximum is cut the same way as the minimum but handed to the builder as a Date
            // instead of a millisecond count.
            if (dateModel.maxValue.isNotEmpty()) {
                val max = dateModel.maxValue.substring(0, dateModel.maxValue.length - 2)
                val max_date = Date(max.toLong() * 1000)
                dateFragmentBuilders.setMaxDate(max_date)
            }
            datePicker = dateFragmentBuilders.build()
            datePicker.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the given message under the layout, or for an empty message the generic mandatory text
     * made by formatting is_mandetory with str_this_field; callers pass "" for missing answers and
     * a specific text for invalid ones.
     */
    fun showValidationError(context: Context, inputLayout: TextInputLayout, error: String) {
        inputLayout.isErrorEnabled = true
        if (error.isNotEmpty()) {
            inputLayout.error = error
        } else {
            val mandatoryText = context.getString(R.string.is_mandetory)
            val string =
                String.format(mandatoryText, context.getString(R.string.str_this_field))
            inputLayout.error = string
        }
    }

    /**
     * Paints a 3 px red stroke on a field whose background is a GradientDrawable, as
     * styleFieldLayout sets; a null background is skipped, while any other drawable type fails the
     * cast. setWhiteOutline undoes it.
     */
    fun setErrorStroke(view: View) {
        (view.background as GradientDrawable?)?.setStroke(
            3,
            ContextCompat.getColor(view.context, R.color.red)
        )
    }

    /**
     * Builds the range hint under a number or short-answer field from the question's bounds, each
     * shown without its last two characters. For an S question with minValue "3.0" and maxValue
     * "10.0" the hint is str_min, "3", two spaces, str_max, "10" and str_characters; for other
     * types the max has no characters word. With neither bound set, the view is hidden.
     */
    fun setRangeHint(context: Context, e: TrackerEditableTypeModel, view: TextView) {
        var hint: String? = null
        if (e.minValue.isNotEmpty()) {
            hint = context.getString(R.string.str_min) + " " + e.minValue.substring(
                0,
                e.minValue.length - 2
            )
        }
        if (e.maxValue.isNotEmpty()) {
            val max: String = if (e.columnType == "S") {
                e.maxValue.substring(0, e.maxValue.length - 2) + " " + context.getString(R.string.str_characters)
            } else e.maxValue.substring(0, e.maxValue.length - 2)
            // Two spaces separate the min part from the max part; without a min, the max part
            // starts the hint on its own.
            hint = if (hint != null) "$hint  " else ""
            hint += context.getString(R.string.str_max) + " " + max
        }
        if (hint == null || hint.isEmpty()) view.hide() else {
            view.text = hint
            view.show()
        }
    }

    /**
     * Shows a rich-text question with preset content, or a description field, as read-only HTML in
     * a WebView instead of the editor. It styles the frame, sets or translates the label, copies
     * the session cookie into the WebView cookie store and loads the content against the site URL,
     * then clears the question's answer since nothing is typed here.
     */
    fun setRichTextWithContent(
        binding: TrackerEditorLayoutBinding,
        model: TrackerEditableTypeModel,
        activity: Activity,
        context: Context
    ) {
        val webViewLayout: LinearLayout = binding.webViewLayout
        val webView: WebView = binding.richTextWebView
        val borderColor = model.borderColor
        val backgroundColor = model.backgroundColor
        val drawable = webViewLayout.background as GradientDrawable
        // Only description fields (DF) may carry their own border and background colours; for
        // every other type the frame background is removed.
        if (model.columnType == "DF") {
            // With neither colour set the frame has no background at all, so the content sits flat
            // in the form.
            if (borderColor.isEmpty() && backgroundColor.isEmpty()) {
                webViewLayout.background = null
                webViewLayout.setBackgroundResource(0)
            } else {
                if (borderColor.isNotEmpty()) {
                    // Colours go through Color.parseColor, which throws IllegalArgumentException
                    // for strings it cannot read, such as names it does not know; the exception
                    // leaves this method.
                    drawable.setStroke(3, Color.parseColor(borderColor))
                } else {
                    // A zero-width transparent stroke hides the border while keeping the drawable
                    // for the background colour.
                    drawable.setStroke(
                        0,
                        ContextCompat.getColor(webViewLayout.context, R.color.transparentColor)
                    )
                }
                if (backgroundColor.isNotEmpty()) {
                    // The WebView gets the same background as its frame so the content area
                    // matches the frame colour.
                    drawable.setColor(Color.parseColor(backgroundColor))
                    webView.setBackgroundColor(Color.parseColor(backgroundColor))
                } else {
                    drawable.setColor(
                        ContextCompat.getColor(
                            webViewLayout.context,
                            R.color.transparentColor
                        )
                    )
                }
            }
        } else {
            webViewLayout.background = null
            webViewLayout.setBackgroundResource(0)
        }

        // A label with a cached translation shows it at once; otherwise the raw label shows first
        // and is replaced when the translation request succeeds, and an error keeps the raw label.
        if (model.showLabel) {
            if (Utility.checkTranslatedStringIfAvailable(model.label)) {
                val translatedString = Utility.getTranslatedStringIfAvailable(model.label)
                binding.descriptionLabel.text = KUtility.fromHtml(translatedString)
            } else {
                binding.descriptionLabel.text = KUtility.fromHtml(model.label)
                TranslationUtility.getTranslationText(TranslationModel(model.label, context, model.label, "",
                    object : TranslationListener
                    {
                        override fun onSuccess(translatedString: String) {
                            binding.descriptionLabel.text = KUtility.fromHtml(translatedString)
                        }

                        override fun onError(error: String?) {
                        }

                    }))
            }
            binding.descriptionLabel.show()
        }
        else
        {
            binding.descriptionLabel.hide()
        }

        webViewLayout.show()
        binding.richEditor.hide()
        binding.plainEdtTextInputLayout.hide()

        // The shared settings are applied first, so the image and zoom settings set right after
        // take effect over them.
        var webSettings = binding.richTextWebView.settings
        CommonWebViewSettings.setWebViewSettings(webSettings, activity)

        webSettings.loadsImagesAutomatically = true
        webSettings.builtInZoomControls = false
        // The session cookie is written for the bare host and for the https domain URL so requests
        // to either carry it; flush writes it to storage before the content loads.
        val manager = CookieManager.getInstance()!!
        manager.setAcceptCookie(true)
        val cookie = Utility.getCookie()
        if (cookie != null) {
            manager.setCookie(Engage.url, "$cookie; Domain=${Engage.url}")
            manager.setCookie("https://${Engage.domain}.${Engage.url}/", cookie)
            manager.flush()
        }
        // Third-party cookies are accepted for this WebView so resources embedded from other hosts
        // also receive their cookies.
        manager.setAcceptThirdPartyCookies(binding.richTextWebView, true)

        // Forced dark mode applies to rich text and to description fields without their own
        // background, so a chosen background colour is left as set.
        if (model.columnType == "RT" ||
            (model.columnType == "DF" && model.backgroundColor.isEmpty())
        )
            KUtility.forceDarkMode(context, webView)

        // Mutable holders handed to RichTextChromeClient, which can write into them; the
        // orientation holder starts at -1.
        val customView = Ref.ObjectRef<Any>()

        val originalOrientation: Ref.IntRef = Ref.IntRef().apply {
            element = -1
        }

        val chromeClient: android.webkit.WebChromeClient = RichTextChromeClient(activity, customView, originalOrientation)

        binding.richTextWebView.setWebChromeClient(chromeClient)
        binding.richTextWebView.setWebViewClient(RichTextWebViewClient(activity))

        // The content is the default value when set, else a description field's description, else
        // empty; both go through Utility.decodeTags before loading.
        val text: String = if (model.defaultValue.isNotEmpty()) {
            Utility.decodeTags(model.defaultValue).toString()
        } else if (model.columnType == "DF" && model.description.isNotEmpty()) {
            Utility.decodeTags(model.description).toString()
        } else {
            ""
        }

        // The question must already be in modelsById, or the !! throws; its answer is emptied
        // because this view only displays content.
        modelsById[model.id]!!.answerType = ""
        // Using the site URL as base lets relative links and images in the HTML resolve against
        // it.
        binding.richTextWebView.loadDataWithBaseURL(
            "https://${Engage.domain}.${Engage.url}",
            text,
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Themes a TextInputLayout: hint colour, box stroke per state and, from Android 10, the
     * cursor. The stroke is sectionTxt when the field is neither selected, pressed nor focused,
     * and tintColor when it is focused, pressed or selected; the activity must be non-null for the
     * colour lookup.
     */
    @SuppressLint("PrivateResource")
    fun setTintColor(activity: Activity?, textInputLayout: TextInputLayout, tintColor: Int) {
        textInputLayout.setHintTextColor(ColorStateList.valueOf(tintColor))
        // Entry i of this array is the colour for state set i of the list below.
        val colorInt: IntArray = intArrayOf(
            ContextCompat.getColor(
                activity!!,
                R.color.sectionTxt
            ),
            tintColor,
            tintColor,
            tintColor
        )

        textInputLayout.setBoxStrokeColorStateList(ColorStateList(
            arrayOf(
                intArrayOf(
                    -android.R.attr.state_selected,
                    -android.R.attr.state_pressed,
                    -android.R.attr.state_focused
                ),
                intArrayOf(
                    android.R.attr.state_focused
                ),
                intArrayOf(
                    android.R.attr.state_pressed
                ),
                intArrayOf(
                    android.R.attr.state_selected
                )
            ),
            colorInt
        ))
        // textCursorDrawable exists only from API 29, so older devices keep the default cursor
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (textInputLayout.editText != null) {
                val cursorDrawable = textInputLayout.editText!!.textCursorDrawable
                cursorDrawable!!.colorFilter = PorterDuffColorFilter(
                    tintColor,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    /**
     * Resets a field's outline to the normal 3 px whiteDark stroke, undoing setErrorStroke; a view
     * with no background keeps none, and a non-GradientDrawable background fails the cast.
     */
    fun setWhiteOutline(view: View) {
        val background = view.background
        if (background != null)
            (background as GradientDrawable).setStroke(
                3,
                ContextCompat.getColor(view.context, R.color.whiteDark)
            )
        else {
            view.background = null
            view.setBackgroundResource(0)
        }
    }

    /**
     * Holds the last model handed to the upload queue by queueAttachmentUpload; each call replaces
     * it.
     */
    @JvmField
    var uploadModel: MAUploadModel? = null

    /**
     * Applies one operator for evaluateInfixTokens; division follows Double rules, so 1/0 gives
     * Infinity and 0/0 gives NaN, and any other character throws IllegalArgumentException.
     */
    internal fun applyOperator(operand1: Double, operand2: Double, operator: Char): Double {
        return when (operator) {
            '+' -> operand1 + operand2
            '-' -> operand1 - operand2
            '*' -> operand1 * operand2
            '/' -> operand1 / operand2
            else -> throw java.lang.IllegalArgumentException("Invalid operator: $operator")
        }
    }

    /**
     * Re-runs every formula of the open form with a fresh result map, taking the form model from
     * the mood dialog fragment or from TrackerFormActivity; a missing fragment, missing model or
     * empty formula list leaves all fields unchanged.
     */
    fun checkFormulaFields(activity: Activity?) {
        if (activity is MoodFormActivity) {
            val moodFragment = activity.moodFragment
            if (moodFragment != null) {
                val trackerFormModel = (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                if (trackerFormModel != null) {
                    val formulas = trackerFormModel.formulas
                    val trackerFormTypeList = trackerFormModel.trackerFormTypeList
                    val values = HashMap<String, Any>()
                    if (!formulas.isNullOrEmpty()) {
                        applyFormulas(formulas, trackerFormTypeList, values, activity)
                    }
                }
            }
        } else {
            // Every host that is not a MoodFormActivity is taken as a TrackerFormActivity; another
            // activity type throws ClassCastException here.
            val trackerFormModel = (activity as TrackerFormActivity).trackerFormModel
            if (trackerFormModel != null) {
                val formulas = trackerFormModel.formulas
                val trackerFormTypeList = trackerFormModel.trackerFormTypeList
                val values = HashMap<String, Any>()
                if (!formulas.isNullOrEmpty()) {
                    applyFormulas(formulas, trackerFormTypeList, values, activity)
                }
            }
        }
    }

    /**
     * Shows a single-choice list of time zones with the entry at selectedTimeZonePosition checked;
     * choosing one stores its index and dismisses the dialog.
     */
    private fun openTimeZoneOptionDialog(
        context: Context,
        timeZones: ArrayList<String>,
        editText: EditText,
        currentValue: String,
        dateFormatPattern: String
    ) {
        val adapter = RadioButtonAdapter(context, timeZones)
        val builder = AlertDialog.Builder(context, R.style.full_width_dialog)
        builder.setIcon(0)
        builder.setTitle(context.resources.getString(R.string.str_set_your_time_zone))
        // Storing the chosen index makes the same entry come up checked the next time the dialog
        // opens.
        builder.setSingleChoiceItems(adapter, selectedTimeZonePosition) { dialog, which ->
            selectedTimeZonePosition = which
            dialog.dismiss()
        }
        val dialog = builder.create()
        UiUtility.showThemeAlertDialog(
            dialog, context,
            context.resources.getString(R.string.str_set_your_time_zone)
        )
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnDismissListener { }
    }

    /**
     * Routes taps on attachment rows by view id; rows carry their question id in tag R.id.text and
     * their list position in tag R.id.position. Pinned and upload-status taps ask before deleting
     * from attachmentModels or attachmentNewModels, views-count and retry taps re-queue the row's
     * attachment, and image or item taps open the file found in DocsCache.
     */
    fun handleViewClick(activity: Activity, view: View?) {
        // A null view throws here; the view is expected to be the tapped row element.
        when (view!!.id) {
            R.id.pinned_view -> {
                // A pinned view without a question tag is ignored.
                if (view.getTag(R.id.text) != null) {
                    val key: String = view.getTag(R.id.text) as String
                    val position: Int = view.getTag(R.id.position) as Int
                    isFormEdited = true
                    val itemToDelete: CustomGalleryItem = attachmentModels[key]!![position]
                    showDeleteAttachmentDialog(position, itemToDelete, activity, key)
                }
            }

            // Unlike pinned_view, no tag check is made here, so both tags must be set and the
            // question must have a list in attachmentNewModels.
            R.id.upload_status_view -> {
                isFormEdited = false
                val key: String = view.getTag(R.id.text) as String
                val position: Int = view.getTag(R.id.position) as Int
                val itemToDelete: CustomGalleryItem = attachmentNewModels[key]!![position]
                showDeleteAttachmentDialog(position, itemToDelete, activity, key)
            }

            // Both retry-style taps pass the view to deleteAttachmentFromView, which reads the
            // CustomGalleryItem from view.tag and queues it for upload again.
            R.id.views_count_view -> {
                deleteAttachmentFromView(view)
            }

            R.id.retry -> {
                deleteAttachmentFromView(view)
            }

            // Only files present in DocsCache.masterDocsList open; without an entry the tap does
            // nothing.
            R.id.media_image_fixed -> {
                val key: String = view.getTag(R.id.text) as String
                val position: Int = view.getTag(R.id.position) as Int
                val itemToOpen: CustomGalleryItem = attachmentModels[key]!![position]
                val masterModel: MFile? =
                    DocsCache.masterDocsList.get(itemToOpen.attachmemt.id) as MFile?
                masterModel?.let { mMFile ->
                    openAttachment(activity, mMFile)
                }
            }

            // Same as media_image_fixed but reads from the newly picked list.
            R.id.formAttachmentItem -> {
                val key: String = view.getTag(R.id.text) as String
                val position: Int = view.getTag(R.id.position) as Int
                val itemToOpen: CustomGalleryItem = attachmentNewModels[key]!![position]
                val masterModel: MFile? =
                    DocsCache.masterDocsList.get(itemToOpen.attachmemt.id) as MFile?
                masterModel?.let { mMFile ->
                    openAttachment(activity, mMFile)
                }
            }
        }
    }

    /**
     * Receives the picked date from SlideDateTimePicker and forwards it to handleDateChange
     * together with the field, question and layout it was created for.
     */
    class DateClickEventListener(
        private val is24HourFormat: Boolean, private val context: Context,
        private val textView: TextInputEditText, private val model: TrackerEditableTypeModel,
        private val view: LinearLayout
    ) : OnDateTimeSetListener() {
        override fun onDateTimeSet(date: Date) {
            handleDateChange(date, context, textView, model, view)
        }
    }


    /**
     * When a signature upload finishes, CallAttachmentFormOfflineAPI runs on AsyncTask's serial
     * executor, so successive uploads are handled one at a time in the order they finished.
     */
    override fun onUploadSuccess(
        uploadCategoryType: String,
        attachment: CustomGalleryItem,
        originalAttachmentName: String,
    ) {
        CallAttachmentFormOfflineAPI().executeOnExecutor(
            AsyncTask.SERIAL_EXECUTOR, uploadCategoryType,
            attachment, originalAttachmentName
        )
    }

    override fun onUploadFailed(attachment: CustomGalleryItem) {
        TODO("Not yet implemented")
    }

    /**
     * No cache events need handling here; of the cache listener methods, only cacheModified does
     * any work.
     */
    override fun onCacheLoaded(cacheFor: CacheController?) {

    }

    override fun onNewCacheBlockReceived(cacheFor: CacheController?) {

    }

    override fun onCacheModified(cacheFor: CacheController?) {

    }

    /**
     * Editors of rich-text questions by question id, filled by getTrackerFormTypeView for RT
     * questions that have no preset content.
     */
    @JvmField
    var richTextEditors = HashMap<String, AREditText>()
    /**
     * Adapters refreshed after attachment changes by deleteAttachmentFromView and
     * onUploadFileHandled; clearAllCacheFields replaces the map with a new one.
     */
    @JvmField
    var choiceAdaptersById = HashMap<String, TaskMediaUploadAdapter>()
    /**
     * Existing attachments per question, holding the same lists as attachmentModels;
     * updateAttachmentAnswers copies their ids into the questions' answers.
     */
    @JvmField
    var attachmentItemsByQuestion = HashMap<String, ArrayList<CustomGalleryItem>>()


        /**
         * Reset to empty by clearAllCacheFields when a form closes.
         */
        var currentFormId: String = ""

        var dateFormatReady: Boolean = false


        /**
         * Builds a checkbox list (multiple choice) or radio list (single choice) for a choice
         * question and preselects its default choices. Each selection stores the adapter's answer
         * string on the question in modelsById, hides the question's error text and restores the
         * normal outline. Defaults become the initial answer as one quoted id, or a bracketed list
         * of quoted ids.
         */
        fun createMultipleChoiceView(
            context: Context, model: BaseTrackerFormModel,
            act: Activity
        ): LinearLayout {

            val modelLocal = model as TrackerSingleMultipleTypeModel
            val binding = TrackerMultichoiceLayoutBinding.inflate(
                LayoutInflater.from(context), null,
                false
            )
            val linearLayout = binding.root

            // The question-id tag lets checkMandatoryQuestionAnswered and removeAllErrorOutlines
            // find this view.
            linearLayout.tag = modelLocal.id
            val choiceContainerLayout =
                linearLayout.rootView.findViewById<View>(R.id.choiceLayout)
            setWhiteOutline(choiceContainerLayout)
            val multipleChoiceSelectionRecyclerView =
                linearLayout.rootView.findViewById<RecyclerView>(R.id.trackerChoiceList)
            var multiChoiceCheckBoxAdapter: TrackerSingleMultipleChoiceAdapter
            // The choice list must be present; a question without it throws here.
            val choiceArraylist = modelLocal.choiceArraylist!!
            val isMultipleChoice = modelLocal.isMultiChoice
            val isReadOnly = modelLocal.readOnly

            multiChoiceCheckBoxAdapter =
                TrackerSingleMultipleChoiceAdapter(
                    context, choiceArraylist, isMultipleChoice,
                    isReadOnly
                ) { answerType ->

                    modelLocal.run { this.answerType = answerType }
                    modelsById[modelLocal.id] = modelLocal
                    // A choice made takes off the mandatory error shown for the question.
                    binding.root.findViewById<TextView>(R.id.errorText)?.hide()
                    setWhiteOutline(choiceContainerLayout)
                }

            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = RecyclerView.VERTICAL
            multipleChoiceSelectionRecyclerView.layoutManager = mLayoutManager


            // The default lists choice ids joined by "___" and is turned into the initial answer:
            // "a___b" becomes ["a","b"] and "a" becomes "a" in quotes.
            val defaultValue = modelLocal.defaultValue
            if (defaultValue.isNotEmpty()) {
                val newQuestionDefaultValue = if (defaultValue.contains("___")) {
                    val defaultIds =
                        defaultValue.split("___")
                    var columnIds = ""
                    for (i in defaultIds.indices) {
                        columnIds += "\"" + defaultIds[i] + "\","
                    }
                    // The trailing comma left by the loop is cut before the brackets are added.
                    columnIds = "[" + columnIds.substring(0, columnIds.length - 1) + "]"
                    columnIds
                } else {
                    "\"${defaultValue}\""
                }

                modelLocal.run { answerType = newQuestionDefaultValue }
                modelsById[modelLocal.id] = modelLocal

                // Each default id's choice is preselected by its index, stored as text, and its
                // name recorded; ids with no matching choice are skipped.
                if (defaultValue.contains("___")) {
                    val defaultIds =
                        defaultValue.split("___")
                    for (j in defaultIds.indices) {
                        for (singleData in modelLocal.choiceArraylist!!) {
                            if (singleData.id == defaultIds[j]) {
                                multiChoiceCheckBoxAdapter.selectedAnswerPostion.add(
                                    modelLocal.choiceArraylist!!.indexOf(
                                        singleData
                                    ).toString()
                                )
                                multiChoiceCheckBoxAdapter.selectedAnswerIds.add(
                                    singleData.name
                                )
                            }
                        }
                    }
                } else {
                    for (singleData in modelLocal.choiceArraylist!!) {
                        if (singleData.id == modelLocal.defaultValue) {
                            multiChoiceCheckBoxAdapter.selectedAnswerPostion.add(
                                modelLocal.choiceArraylist!!.indexOf(
                                    singleData
                                ).toString()
                            )
                            multiChoiceCheckBoxAdapter.selectedAnswerIds.add(
                                singleData.name
                            )

                        }
                    }
                }
            }
            // The adapter is attached after preselection so its first layout already shows the
            // defaults.
            multipleChoiceSelectionRecyclerView.adapter = multiChoiceCheckBoxAdapter
            return linearLayout
        }

        /**
         * Reduces one node of a formula tree to a result string. Operands that have their own
         * operands are evaluated first, recursively, and every value is tagged
         * "value::::isConstant" before evaluateFormula combines them. The first argument reaches
         * evaluateFormula as the formula type (SUM, IF and so on) and the second as its parameter.
         * Empty or "null" leaf values are left out, so they do not count toward the two usable
         * values evaluateFormula needs; any exception gives null.
         */
        fun buildOperandExpression(
            operator: String,
            operation: String?,
            operands: ArrayList<Operand>,
            datamodel: ArrayList<BaseTrackerFormModel>,
        ): String? {
            val dependentValue = ArrayList<String>()
            try {
                var isDatamodel = false
                for (i in operands) {
                    if (i.operands != null && (i.operands!!.size) > 0) {

                        // A nested result of "null", from a failed or too-small subtree, is
                        // dropped instead of passed up.
                        val result = buildOperandExpression(
                            i.operation!!, i.operator, i.operands!!,
                            datamodel
                        ).toString()
                        if (result != "null")
                            dependentValue.add(result + "::::" + i.isConstant)
                        // Turns on once any operand is a subtree and becomes evaluateFormula's
                        // isShowAlert flag.
                        isDatamodel = true
                    } else {
                        val operandValue = i.value
                        if (!operandValue.isNullOrEmpty() && operandValue != "null")
                            dependentValue.add("$operandValue::::" + i.isConstant)
                    }
                }
                return evaluateFormula(
                    operator,
                    operation,
                    dependentValue,
                    datamodel,
                    isDatamodel
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Evaluates a constant expression of numbers and + - * / with the usual precedence:
         * "2+3*4" splits into 2, +, 3, *, 4 and gives 14.0. A leading minus gets a 0 put in front,
         * so "-5+2" is read as 0-5+2 and gives -3.0. Parentheses, letters, a trailing operator or
         * a minus right after another operator, as in "2*-3", make parsing fail, and the result is
         * 0.0.
         */
        @JvmStatic
        fun evaluateArithmetic(expr: String): Double {
            return try {
                // Tokenize keeping operators using regex lookarounds
                val source = expr.trim()
                // The regex splits before and after each operator character, so the operators stay
                // as their own tokens between the number tokens.
                val tokens = (if (source.startsWith("-")) "0$source" else source).split("(?=[+*/-])|(?<=[+*/-])".toRegex())
                evaluateInfixTokens(tokens)
            } catch (e: Exception) {
                e.printStackTrace()
                0.0
            }
        }

        // Handles + - * / with the usual operator precedence
        fun evaluateInfixTokens(tokens: List<String>): Double {
            // Two stacks, shunting-yard style: numbers and pending operators. Before an operator
            // is pushed, every pending operator of equal or higher precedence is applied, which
            // makes operators of the same level left-associative: 8-3-2 gives (8-3)-2 = 3.
            val values = ArrayList<Double>()
            val operators = ArrayList<Char>()

            fun precedence(op: Char): Int {
                return when (op) {
                    '+', '-' -> 1
                    '*', '/' -> 2
                    else -> 0
                }
            }

            // For 2, +, 3, *, 4: 2 is pushed, + is pushed, 3 is pushed; * outranks + so nothing is
            // applied and * is pushed; 4 is pushed; the final loop then applies 3*4 = 12 and 2+12
            // = 14.
            for (token in tokens) {
                val trimmedToken = token.trim()
                if (trimmedToken.matches("[+*/-]".toRegex())) {
                    while (operators.isNotEmpty() &&
                        precedence(operators.last()) >= precedence(trimmedToken[0])
                    ) {
                        val b = values.removeAt(values.size - 1)
                        val a = values.removeAt(values.size - 1)
                        val operator = operators.removeAt(operators.size - 1)
                        values.add(applyOperator(a, b, operator))
                    }
                    operators.add(trimmedToken[0])
                } else {
                    // Tokens are trimmed, so spaces around numbers are allowed; a blank token, as
                    // an expression ending in an operator leaves, throws NumberFormatException.
                    values.add(trimmedToken.toDouble())
                }
            }

            while (operators.isNotEmpty()) {
                val b = values.removeAt(values.size - 1)
                val a = values.removeAt(values.size - 1)
                val operator = operators.removeAt(operators.size - 1)
                values.add(applyOperator(a, b, operator))
            }

            // For well-formed input exactly one value is left, the result.
            return values[0]
        }

        /**
         * Checks a number (P, I) or short-answer (S) answer against the question's bounds, showing
         * the error on mTILMinMaxValue and focusing the field when it fails. An answer equal to
         * the form's masked value identifier is accepted without checks. Other column types return
         * false, so callers use it only for S, P and I.
         */
        fun validateFieldValue(
            context: Context, model: BaseTrackerFormModel,
            mTILMinMaxValue: TextInputLayout,
            edtTextMinMaxValue: TextInputEditText, act: Activity
        ): Boolean {

            var result = false
            // Number bounds compare as Double: with minValue "5.0", an answer "3" fails and the
            // message shows "5", the bound without its last two characters. A non-numeric answer
            // throws NumberFormatException out of this method.
            if (model.columnType == "P" || model.columnType == "I") {
                if (act is TrackerFormActivity && model.answerType == act.trackerFormModel!!.maskedValueIdentifier)
                    return true
                if (act is MoodFormActivity && model.answerType == (act.moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel?.maskedValueIdentifier)
                    return true

                val editTrackerIntNumberModelLocal = model as TrackerEditableTypeModel
                if (model.answerType.isNotEmpty() && editTrackerIntNumberModelLocal.minValue.isNotEmpty() && model.answerType.toDouble() < editTrackerIntNumberModelLocal.minValue.toDouble()) {
                    showValidationError(
                        context, mTILMinMaxValue, context.getString(
                            R.string.str_field_minValue_error
                        ).format(
                            editTrackerIntNumberModelLocal.minValue
                                .substring(0, editTrackerIntNumberModelLocal.minValue.length - 2)
                        )
                    )

                    edtTextMinMaxValue.requestFocus()
                } else if (model.answerType.isNotEmpty() && editTrackerIntNumberModelLocal.maxValue.isNotEmpty() && model.answerType.toDouble() > editTrackerIntNumberModelLocal.maxValue.toDouble()) {
                    showValidationError(
                        context, mTILMinMaxValue,
                        context.getString(R.string.str_field_maxValue_error).format(
                            editTrackerIntNumberModelLocal.maxValue
                                .substring(0, editTrackerIntNumberModelLocal.maxValue.length - 2)
                        )
                    )
                    edtTextMinMaxValue.requestFocus()
                } else {
                    result = true
                }

            } else if (model.columnType == "S") {
                val maskedValue = model.answerType
                val minLocal = (model as TrackerEditableTypeModel).minValue
                if (act is TrackerFormActivity && model.answerType == act.trackerFormModel!!.maskedValueIdentifier)
                    return true
                if (maskedValue.isNotEmpty() && minLocal.isNotEmpty()) {
                    val minValue = minLocal.substring(0, minLocal.length - 2)
                    // For minValue "3.0" the limit is 3 characters, so an answer "ab" fails and
                    // "abc" passes.
                    if (maskedValue.length < minValue.toInt()) {
                        showValidationError(
                            context, mTILMinMaxValue, context.getString(
                                R.string.str_field_textMinValue_Error
                            ).format(minValue)
                        )
                        edtTextMinMaxValue.requestFocus()
                    } else {
                        result = true
                    }
                } else {
                    result = true
                }
            }
            return result

        }

        /**
         * Clears focus and hides the keyboard on every text-like field of the open form (S, I, M,
         * P and RT), finding each by its question-id tag in TrackerFormActivity's form layout or
         * in the mood dialog fragment's layout.
         */
        fun clearFieldFocus(act: Activity) {
            if (act is TrackerFormActivity) {
                for (model in act.trackerFormModel!!.trackerFormTypeList) {
                    val fieldLinearLayout = act.binding.formLinearLayout
                        .findViewWithTag<View>(model.id)
                    // Questions whose view is not found, or of other types, are skipped.
                    fieldLinearLayout?.let {
                        when (model.columnType) {
                            "S" -> {
                                val editTextFocus =
                                    it.findViewById<TextInputEditText>(R.id.plainEdtOption)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }

                            "I", "M", "P" -> {
                                val editTextFocus =
                                    it.findViewById<TextInputEditText>(R.id.edtOption)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }

                            "RT" -> {
                                val editTextFocus =
                                    it.findViewById<AREditText>(R.id.richEditor)
                                editTextFocus.clearFocus()
                                hideKeyboard(editTextFocus)
                            }
                        }
                    }
                }
            } else if (act is MoodFormActivity) {
                // A destroyed fragment manager means the mood dialog is gone, so there is nothing
                // to clear.
                if (act.supportFragmentManager.isDestroyed) return
                val moodFragment =
                    act.supportFragmentManager.findFragmentByTag("MoodFeedBackDialog")
                if (moodFragment != null) {
                    val trackerFormTypeList =
                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel!!.trackerFormTypeList
                    for (model in trackerFormTypeList) {
                        val fieldLinearLayout =
                            moodFragment.binding.moodParentLayout
                                .findViewWithTag<View>(model.id)
                        fieldLinearLayout?.let {
                            when (model.columnType) {
                                "S" -> {
                                    val editTextFocus =
                                        it.findViewById<TextInputEditText>(R.id.plainEdtOption)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }

                                "I", "M", "P" -> {
                                    val editTextFocus =
                                        it.findViewById<TextInputEditText>(R.id.edtOption)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }

                                "RT" -> {
                                    val editTextFocus =
                                        it.findViewById<AREditText>(R.id.richEditor)
                                    editTextFocus.clearFocus()
                                    hideKeyboard(editTextFocus)
                                }
                            }
                        }
                    }
                }
            }

        }


        /**
         * Wraps an attachment in an MAUploadModel under the FORM_ATTACHMENTS category, sets the
         * given number as the item's tag and as text on the model, and adds it to the shared
         * upload queue; uploadModel keeps the last one.
         */
        fun queueAttachmentUpload(ga_temp: CustomGalleryItem, tag: Int) {
            uploadModel = MAUploadModel(
                null,
                ga_temp, tag.toString(), "FORM_ATTACHMENTS", ""
            )
            ga_temp.tag = tag
            MAUploadModelQManager.getInstance().addModelToQueue(uploadModel)
        }

        /**
         * Reads the country calling code with libphonenumber and an empty default region, so only
         * a number in +code form can be parsed: one starting "+44" gives 44. Without a leading
         * plus the region cannot be inferred, parsing fails and -1 is returned.
         */
        @JvmStatic
        fun parseCountryCode(plusDialCodeNumber: String): Int {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var countryCode = -1
            try {
                val numberProto = phoneUtil.parse(plusDialCodeNumber, "")
                countryCode = numberProto.countryCode
            } catch (e: NumberParseException) {
                System.err.println("NumberParseException was thrown: $e")
            }
            return countryCode
        }

        /**
         * Same parse as parseCountryCode, returning the national significant number (the digits
         * after the country code) as a Long, or -1 when parsing fails.
         */
        @JvmStatic
        fun parseNationalNumber(plusDialCodeNumber: String): Long {
            val phoneUtil = PhoneNumberUtil.getInstance()
            var nationalNumber = -1L
            try {
                val numberProto = phoneUtil.parse(plusDialCodeNumber, "")
                nationalNumber = numberProto.nationalNumber
            } catch (e: NumberParseException) {
                System.err.println("NumberParseException was thrown: $e")
            }
            return nationalNumber
        }

    /** Maps a format code to the SimpleDateFormat pattern used to parse stored values. */
    fun convertDateFormat(format: String): String =
        when {
            // Codes compare ignoring case, so "dd/mm/yyyy" maps the same as "DD/MM/YYYY". The time
            // codes turn HH into hh and [AM|PM] into a, giving a 12-hour clock with a marker
            // followed by a Z zone offset.
            format.equals("DD/MM/YYYY", true)                -> "dd/MM/yyyy"
            format.equals("MM/YYYY", true)                   -> "MM/yyyy"
            format.equals("MM/DD/YYYY", true)                -> "MM/dd/yyyy"
            format.equals("MM/DD/YYYY HH:MM [AM|PM] Z", true)    -> "MM/dd/yyyy hh:mm a Z"
            format.equals("MM/DD/YYYY HH:MM:SS [AM|PM] Z", true) -> "MM/dd/yyyy hh:mm:ss a Z"
            format.equals("DD/MM/YYYY HH:MM [AM|PM] Z", true)    -> "dd/MM/yyyy hh:mm a Z"
            format.equals("DD/MM/YYYY HH:MM:SS [AM|PM] Z", true) -> "dd/MM/yyyy hh:mm:ss a Z"
            else -> "dd/MM/yyyy"
        }

    // region Attachment Delete Dialog

    fun showDeleteAttachmentDialog(
        position: Int,
        customGalleryItem: CustomGalleryItem,
        activity: Activity,
        buildType: String,
    ) {
        // The host must be one of the two form activities, and it is later also cast to
        // EngageBaseActivity; another type throws.
        @Suppress("NAME_SHADOWING") val activity = (activity as? MoodFormActivity
            ?: activity as TrackerFormActivity) as com.ms.engage.ui.BaseActivity

        val dialogMsg = "${activity.resources.getString(R.string.delete_alert_are_you_sure_you)} " +
            "${activity.resources.getString(R.string.str_attachment)}?"
        val builder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        builder.setTitle(R.string.str_delete)
        builder.setMessage(dialogMsg)
        // OK passes the item, its position and buildType, which handleViewClick fills with the
        // row's question id, to DeleteAttachmentListener, which carries out the removal.
        builder.setPositiveButton(
            activity.resources.getString(R.string.ok),
            DeleteAttachmentListener(
                customGalleryItem, position,
                activity as EngageBaseActivity, buildType
            ),
        )
        builder.setNegativeButton(
            activity.resources.getString(android.R.string.cancel),
            CancelClickListener(13)
        )
        builder.setCancelable(true)
        val dialog: AlertDialog = builder.create()
        // The title feature is requested before showThemeAlertDialog shows the dialog, as window
        // features must be set before the content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        UiUtility.showThemeAlertDialog(
            dialog,
            activity,
            activity.resources.getString(R.string.str_delete)
        )
    }
    /**
     * Attachment list adapters by question id, created by showAttachment on first use and reused
     * after that, so later items only update the existing list.
     */
    @JvmField
    var formAdapters = HashMap<String, com.ms.engage.ui.trackers.FormAttachmentAdapter>()
    /**
     * Newly picked attachments per question, holding the same lists as attachmentNewModels;
     * updateAttachmentAnswers gathers their ids into resultMap.
     */
    @JvmField
    var attachmentItemsByKey = HashMap<String, ArrayList<CustomGalleryItem>>()

    /**
     * Combines the values of one formula node into a number, returned as text, or null when fewer
     * than two values are usable or evaluation throws. Each entry is "text::::isConstant":
     * constant text is evaluated arithmetically, other text is read as a number, and text equal to
     * a question id is replaced by that question's answer, with dates turned into epoch
     * milliseconds. models is the form's full question list.
     */
    fun evaluateFormula(
        formulaType: String,
        formulaParam: String?,
        dependentParamsToFormula: ArrayList<String>,
        models: ArrayList<BaseTrackerFormModel>,
        isShowAlert: Boolean,
    ): String? {
        // The running value; SUM, DATETIME_DIFF, IF, MIN, MAX and PERCENTAGE read its 0.0 start as
        // "no value yet". DIVIDE resets it to 0.0 on any zero divisor, so 10, 0, 2 gives 10, then
        // 0.0, then 0.0 / 2 = 0.0.
        var preResult = 0.0

        // Ids of all questions, used to tell question references from literal values.
        val dependentParamsIds = ArrayList<String>()
        for (model in models) {
            dependentParamsIds.add(model.id)
        }

        var attachmentsDependentcount = 0

        // An entry is usable if it is a literal (not a question id) or its question has an answer,
        // so "Q1::::false" with Q1 unanswered does not count. Every entry must contain "::::", as
        // buildOperandExpression ensures, since this loop runs outside the try.
        for (formulaCode in dependentParamsToFormula) {
            val questionID = formulaCode.substring(0, formulaCode.lastIndexOf("::::"))
            if (!dependentParamsIds.contains(questionID) || modelsById[questionID]?.answerType?.isNotEmpty() == true) {
                attachmentsDependentcount++
            }
        }

        // At least two usable values are needed; with fewer the node yields null, and for a
        // top-level formula applyFormulas then clears the field.
        if (attachmentsDependentcount >= 2) {
            try {

                var count = 0
                for ((index, formulaCode) in dependentParamsToFormula.withIndex()) {
                    val questionID = formulaCode.substring(0, formulaCode.lastIndexOf("::::"))
                    // The flag after the last "::::"; "true" marks a constant expression.
                    val isNumber = formulaCode.substring(formulaCode.lastIndexOf("::::") + 4)

                    var answerType: Double
                    // A constant "2*3" gives 6.0 and a literal "7" gives 7.0; a question id is not
                    // a number, so it gives 0.0 until replaced below.
                    if (isNumber.equals("true", ignoreCase = true)) {
                        answerType = evaluateArithmetic(questionID.trim())
                    } else {
                        answerType = questionID.trim().toDoubleOrNull() ?: 0.0
                    }

                    // A matching question overrides the value with its current answer, and an
                    // empty answer counts as 0.0; a non-numeric answer on a non-date question
                    // throws and makes the whole node null.
                    for (model in models) {
                        if (model.id == questionID) {
                            val trackerModel = modelsById[questionID]
                            if (trackerModel != null) {
                                if (trackerModel.columnType != "D") {
                                    val answerTypeValue = trackerModel.answerType.takeIf { it.isNotEmpty() }
                                    answerType = answerTypeValue?.toDouble() ?: 0.0
                                } else {
                                    // Date answers are parsed with the question's own pattern;
                                    // time-bearing patterns are then cut to midnight by
                                    // reformatting as dd/MM/yyyy and parsing again, so differences
                                    // count whole days. The resulting milliseconds, in the device
                                    // time zone, become the value.
                                    val answerValue = trackerModel.answerType.takeIf { it.isNotEmpty() }
                                    if (answerValue != null) {
                                        try {
                                            val dateFormat = model as TrackerEditableTypeModel
                                            val newdataFormat = convertDateFormat(dateFormat.dateFormat)
                                            if (newdataFormat != "dd/MM/yyyy") {
                                                val originalParser = SimpleDateFormat(newdataFormat, Locale.ENGLISH)
                                                val convertedDate = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                                                val originalDate = originalParser.parse(answerValue)!!
                                                val milliseconds = convertedDate.parse(convertedDate.format(originalDate))?.time
                                                var millisStr = milliseconds.toString()
                                                // Appending "000" multiplies a 10-digit value by
                                                // 1000; values of any other length pass unchanged.
                                                if (millisStr.length == 10) millisStr += "000"
                                                answerType = millisStr.toDouble()
                                            } else {
                                                val df = SimpleDateFormat(newdataFormat, Locale.ENGLISH).parse(answerValue)?.time
                                                var dfStr = df.toString()
                                                   if(dfStr.length == 10){
                                                    dfStr = dfStr + "000"
                                                }
                                                answerType = dfStr.toDouble()
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            answerType = 0.0
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Each dependent value is folded into preResult in list order. A running total
                    // of exactly 0.0 counts as "nothing seen yet", so the next value replaces it
                    // instead of combining. For SUM over 0, 5, 3 that gives 8. SUBTRACT and
                    // MULTIPLY start from the first value only, so SUBTRACT over 5, 5, 2 gives -2.
                    when (formulaType) {
                        "SUM" -> if (preResult == 0.0) preResult = answerType else preResult += answerType
                        "SUBTRACT" -> if (index == 0) preResult = answerType else preResult -= answerType
                        "DATETIME_DIFF" -> {
                            // The first date is kept and each later one is subtracted from it in
                            // the unit named by formulaParam, so a later date first gives a
                            // positive result. Years use whole days divided by 365 with integer
                            // division: 800 days apart gives 2.
                            if (preResult == 0.0) {
                                preResult = answerType
                            } else if (answerType != 0.0 && (formulaParam.equals("year", true) || formulaParam.equals("years", true))) {
                                preResult = (TimeUnit.MILLISECONDS.toDays(preResult.toLong() - answerType.toLong()) / 365).toDouble()
                            } else if (answerType != 0.0 && (formulaParam.equals("month", true) || formulaParam.equals("months", true))) {
                                val firstDate = Calendar.getInstance()
                                val secondDate = Calendar.getInstance()
                                firstDate.timeInMillis = preResult.toLong()
                                secondDate.timeInMillis = answerType.toLong()
                                val firstDateYear = firstDate.get(Calendar.YEAR)
                                val secondDateYear = secondDate.get(Calendar.YEAR)
                                // Each year apart adds 12 months to the month difference. A day
                                // shortfall borrows one month and wraps a negative count by 12.
                                // For Mar 10 against Jan 20 of the same year: 2 − 1 = 1.
                                val monthsDifference = (firstDateYear - secondDateYear) * 12 + firstDate.get(Calendar.MONTH) - secondDate.get(Calendar.MONTH)
                                val dayDifference = firstDate.get(Calendar.DAY_OF_MONTH) - secondDate.get(Calendar.DAY_OF_MONTH)
                                var calculatedMonthsDifference = monthsDifference
                                if (dayDifference < 0) {
                                    val endDate = firstDate.clone() as Calendar
                                    endDate.add(Calendar.MONTH, -1)
                                    calculatedMonthsDifference--
                                    calculatedMonthsDifference += if (calculatedMonthsDifference < 0) 12 else 0
                                }
                                preResult = calculatedMonthsDifference.toDouble()
                            } else {
                                // Other units truncate toward zero, so 90 minutes apart in hours
                                // gives 1. An unknown unit leaves the first date's milliseconds as
                                // the value.
                                var milliSecondsDiff = preResult.toLong() - answerType.toLong()
                                val difference = when {
                                    formulaParam.equals("days", true) || formulaParam.equals("day", true) -> TimeUnit.MILLISECONDS.toDays(milliSecondsDiff)
                                    formulaParam.equals("hours", true) || formulaParam.equals("hour", true) -> TimeUnit.MILLISECONDS.toHours(milliSecondsDiff)
                                    formulaParam.equals("mins", true) || formulaParam.equals("min", true) || formulaParam.equals("minutes", true) || formulaParam.equals("minute", true) -> TimeUnit.MILLISECONDS.toMinutes(milliSecondsDiff)
                                    formulaParam.equals("secs", true) || formulaParam.equals("sec", true) || formulaParam.equals("seconds", true) || formulaParam.equals("second", true) -> TimeUnit.MILLISECONDS.toSeconds(milliSecondsDiff)
                                    else -> null
                                }
                                if (difference != null) preResult = difference.toDouble()
                            }
                        }
                        "MULTIPLY" -> if (index == 0) preResult = answerType else preResult *= answerType
                        "DIVIDE" -> if (answerType == 0.0) preResult = 0.0 else if (preResult == 0.0 && index == 0) preResult = answerType else preResult /= answerType
                        "IF" -> {
                            // IF keeps the first value, compares it with the next using
                            // formulaParam (>, <, == or !=) and encodes the outcome as 0.1 for
                            // true and 0.2 for false, which applyFormulas maps to the true or
                            // false value: 5 and 3 with ">" give 0.1. A first value of 0.0 is
                            // replaced by the next value instead of compared.
                            if (preResult == 0.0) preResult = answerType else {
                                val isValid = when (formulaParam) {
                                    ">" -> preResult > answerType
                                    "<" -> preResult < answerType
                                    "==" -> preResult == answerType
                                    "!=" -> preResult != answerType
                                    else -> false
                                }
                                preResult = if (preResult != 0.0 && isValid) 0.1 else 0.2
                            }
                        }
                        "MIN" -> if (preResult == 0.0 || answerType < preResult) preResult = answerType
                        "MAX" -> if (preResult == 0.0 || answerType > preResult) preResult = answerType
                        "PERCENTAGE" -> if (preResult == 0.0) preResult = answerType else if (answerType != 0.0) preResult = preResult / answerType * 100
                        "AVERAGE" -> { ++count; preResult += answerType }
                    }

                    // A non-numeric id whose value stayed zero makes the whole evaluation fail
                    if (isShowAlert && questionID != null && questionID != "null" && answerType == 0.0) {
                        questionID.toDouble()
                    }
                }

                // AVERAGE adds every value, empty answers as 0.0, and divides by their number: 2,
                // 4 and 6 give 4.0. MIN and MAX above also take a running 0.0 as unset, so MIN
                // over 0 and 3 gives 3, and PERCENTAGE gives first / second * 100, so 20 and 80
                // give 25.0.
                if (formulaType == "AVERAGE" && count > 0) preResult /= count

                dependentParamsToFormula.toString()
                val result = preResult
                // Returned as Double text such as "14.0"; applyFormulas formats it for the field.
                return result.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dependentParamsToFormula.toString()
        }
        return null
    }

    // endregion


    /**
     * Passes the view's attachment to queueAttachmentUpload with a new transaction id
     * and refreshes every attachment adapter.
     */
    fun deleteAttachmentFromView(view: View) {
        // The id of a newly built Transaction becomes the item's tag and the upload model's text
        // id.
        val transaction: MTransaction = Transaction(1, emptyArray(), ArrayList<Any>())
        // The row's view.tag must hold its CustomGalleryItem; any other tag throws
        // ClassCastException.
        val customGalleryItem = view.tag as CustomGalleryItem
        queueAttachmentUpload(customGalleryItem, transaction.id)
        choiceAdaptersById.values.forEach { it.notifyDataSetChanged() }
        formAdapters.values.forEach { it.notifyDataSetChanged() }
    }

    /**
     * Uploaded ids of newly picked attachments per question, filled by updateAttachmentAnswers and
     * merged into the answers without repeats.
     */
    var resultMap = HashMap<String, ArrayList<String>>()

        /**
         * Launcher used by launchLocationSelection and openLookupFolder; while it is null those
         * launches do nothing.
         */
        var activityResultLauncher: ActivityResultLauncher<Intent>? = null

        /**
         * Runs in two passes. First each formula is evaluated and its encoded result stored in
         * formulaResultMap under its result column; then every formula question (column type F)
         * reads its entry, formats the value and writes it into both the answer and the field. A
         * formula field without an entry, because its tree gave null, is cleared. An exception in
         * the first pass ends the run before any field changes.
         */
        fun applyFormulas(formulaQuestions: ArrayList<Formula>, trackerQuestions: ArrayList<BaseTrackerFormModel>, formulaResultMap: HashMap<String, Any>, activity: Activity) {
            try {
                var operator: String?
                var operationResult: String?
                var operation: String
                var trueValue: String?
                var falseValue: String?
                for (formulaQuestion in formulaQuestions) {
                    operation = ""
                    val operands = formulaQuestion.operands
                    operator = if (formulaQuestion.operator.isNullOrEmpty()) "" else formulaQuestion.operator
                    // Missing true and false values become "-", so an IF without them shows a
                    // dash.
                    trueValue = if (formulaQuestion.trueValue.isNullOrEmpty()) "-" else formulaQuestion.trueValue
                    falseValue = if (formulaQuestion.falseValue.isNullOrEmpty()) "-" else formulaQuestion.falseValue
                    // Three kinds of formula: an operation tree, which needs a non-null operand
                    // list; a constant expression; or a plain copy of another question's answer by
                    // id.
                    operationResult = if (formulaQuestion.operation != null) {
                        buildOperandExpression(formulaQuestion.operation!!, operator!!, operands!!, trackerQuestions)
                    } else if (formulaQuestion.isConstant) {
                        if (!formulaQuestion.value.isNullOrEmpty()) {
                            evaluateArithmetic(formulaQuestion.value!!.trim()).toString()
                        } else {
                            ""
                        }
                    } else {
                        // Copying an unknown id gives "", which is stored and later leaves the
                        // field unchanged, because empty results are never written.
                        if (!formulaQuestion.value.isNullOrEmpty()) {
                            val key = formulaQuestion.value!!.trim()
                            if (modelsById.containsKey(key)) {
                                // A key mapped to no model leaves the result unset
                                val trackerFormModel = modelsById[key]
                                trackerFormModel?.answerType
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    }

                    // Only non-null results are stored; a failed tree is left out so the second
                    // pass clears its field.
                    if (operationResult != null) {
                        if (!formulaQuestion.operation.isNullOrEmpty()) {
                            operation = formulaQuestion.operation!!
                        }
                        // Stored as operation::::result::::trueValue::::falseValue::::operator
                        formulaResultMap[formulaQuestion.formulaResultColumn!!] = operation + "::::" + operationResult + "::::" +
                                trueValue + "::::" + falseValue + "::::" + operator
                    }
                }
            } catch (e: Exception) {
                e.toString()
                // Any error in the first pass, such as a missing operand list or result column,
                // ends the method before the second pass.
                return
            }

            try {
                var dt: String
                var preFormula: String
                var operation: String
                var ifExpr: String
                for (trackerFormQuestion in trackerQuestions) {
                    preFormula = ""
                    operation = ""
                    ifExpr = ""
                    // Only F questions display formula results.
                    if (trackerFormQuestion.columnType != "F") {
                        continue
                    }
                    // The field view and its edtOption must exist for a question without a result,
                    // otherwise the exception ends the second pass for every later field.
                    if (!formulaResultMap.containsKey(trackerFormQuestion.id)) {
                        val view: View = if (activity is MoodFormActivity) {
                            activity.getMoodFragment().requireView().findViewById<ViewGroup>(R.id.formLinearLayout).findViewWithTag<View>(trackerFormQuestion.id)
                        } else {
                            (activity as TrackerFormActivity).binding.formLinearLayout.findViewWithTag<View>(trackerFormQuestion.id)
                        }
                        val editText: TextInputEditText = view.findViewById(R.id.edtOption)
                        editText.setText("")
                        val formQuestion = modelsById[trackerFormQuestion.id]!!
                        formQuestion.answerType = ""
                        continue
                    }
                    // Index 1 is the computed value and index 4, the stored operator, is kept as
                    // ifExpr, which for date differences names the unit.
                    val result = (formulaResultMap[trackerFormQuestion.id] as String).split("::::")
                    preFormula = result[0]
                    operation = result[1]
                    ifExpr = result[4]

                    // Date differences show no decimals, so "2.0" becomes "2"; unreadable text
                    // becomes "".
                    if (preFormula == "DATETIME_DIFF") {
                        operation = try {
                            if (operation.isNotEmpty()) {
                                String.format("%.0f", operation.toDouble())
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    } else if (preFormula == "IF") {
                        if (operation == "0.1") {
                            operation = if (modelsById.containsKey(result[2])) {
                                (modelsById[result[2]] as BaseTrackerFormModel).answerType
                            } else {
                                result[2]
                            }
                        } else {
                            operation = if (modelsById.containsKey(result[3])) {
                                (modelsById[result[3]] as BaseTrackerFormModel).answerType
                            } else {
                                result[3]
                            }
                        }
                    } else if (preFormula.isNotEmpty()) {
                        // Other results follow the field format: currency, percentage and decimal
                        // use the question's precision, integer none, and anything else two
                        // places, all rounded half-up in the device locale. With precision 1,
                        // "14.25" shows as "14.3".
                        when ((trackerFormQuestion as TrackerEditableTypeModel).fieldFormat) {
                            "percentage", "currency", "decimal" -> operation = String.format("%." + trackerFormQuestion.precision + "f", operation.toDouble())
                            "integer" -> operation = String.format("%.0f", operation.toDouble())
                            else -> operation = String.format("%.2f", operation.toDouble())
                        }
                    }

                    // An empty result changes neither the answer nor the field.
                    if (operation.isNotEmpty()) {
                        modelsById[trackerFormQuestion.id]!!.answerType = operation

                        val view: View? = if (activity is MoodFormActivity) {
                            activity.getMoodFragment().requireView().findViewById<ViewGroup>(R.id.formLinearLayout).findViewWithTag<View>(trackerFormQuestion.id)
                        } else {
                            (activity as TrackerFormActivity).binding.formLinearLayout.findViewWithTag<View>(trackerFormQuestion.id)
                        }

                        // Date differences carry their unit after the value
                        dt = if (preFormula.isNotEmpty() && preFormula == "DATETIME_DIFF" && ifExpr.isNotEmpty()) {
                            " $ifExpr"
                        } else {
                            ""
                        }

                        // A missing field view only skips the display; the answer is already
                        // stored.
                        if (view != null) {
                            val trackerEditText: TextInputEditText = view.findViewById(R.id.edtOption)
                            trackerEditText.setText(operation + dt)
                        }
                    }
                }
            } catch (e: Exception) {
                e.toString()
            }
        }

        /**
         * Opens an attachment by type: video or audio in StreamingView, images in
         * ImagePageViewerActivity, PDFs in MAPDFActivity, and anything else is queued for
         * download. Each launch first sets isActivityPerformed on the host. Without mounted
         * external storage only a toast is shown.
         */
        fun openAttachment(activity: Activity, trackerAttachment: MFile) {
            if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals("mounted", ignoreCase = true)) {
                var content_type: String? = trackerAttachment.contentType
                // A missing content type is derived from the file name and saved back on the file,
                // so later opens skip the lookup.
                if (content_type.isNullOrEmpty()) {
                    content_type = FileUtility.getMimeType(trackerAttachment.name)
                    trackerAttachment.contentType = content_type
                }
                if (FileUtility.isVideoFile(trackerAttachment) || FileUtility.isAudio(trackerAttachment.name)) {
                    val intentProvideURL = Intent(activity, StreamingView::class.java)
                    intentProvideURL.putExtra("url", trackerAttachment.documentUrl)
                    intentProvideURL.putExtra("streamingUrl", trackerAttachment.mobileStreamingUrl)
                    intentProvideURL.putExtra("videoURL", trackerAttachment.videoUrl)
                    // content_type is sent as video/mp4 for both video and audio; audio is told
                    // apart by the isAudio extra.
                    intentProvideURL.putExtra("content_type", "video/mp4")
                    intentProvideURL.putExtra("file_name", trackerAttachment.name)
                    intentProvideURL.putExtra("docID", trackerAttachment.id)
                    if (FileUtility.isAudio(trackerAttachment.name)) {
                        intentProvideURL.putExtra("isAudio", true)
                    }
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(intentProvideURL)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(intentProvideURL)
                    }
                } else if (content_type == "4"
                    || content_type!!.startsWith("image/")
                ) {
                    val intent_req = Intent(activity, ImagePageViewerActivity::class.java)
                    intent_req.putExtra("name", trackerAttachment.name)
                    intent_req.putExtra("docID", trackerAttachment.id)
                    intent_req.putExtra("image_url", trackerAttachment.documentUrl)
                    intent_req.putExtra("fromChat", true)
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(intent_req)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(intent_req)
                    }
                } else if (content_type == "8"
                    || content_type.startsWith("application/pdf")
                    || content_type.contains("pdf")
                ) {
                    val iMAPDF = Intent(activity, MAPDFActivity::class.java)
                    iMAPDF.putExtra("DownloadUrl", trackerAttachment.documentUrl)
                    iMAPDF.putExtra("filename", trackerAttachment.name)
                    iMAPDF.putExtra("docID", trackerAttachment.id)
                    if (activity is MoodFormActivity) {
                        activity.isActivityPerformed = true
                        activity.startActivity(iMAPDF)
                    } else {
                        (activity as TrackerFormActivity).isActivityPerformed = true
                        activity.startActivity(iMAPDF)
                    }
                } else {
                    val formActivity = if (activity is MoodFormActivity) activity else activity as TrackerFormActivity
                    // Without storage permission it asks for it and returns, so the file is only
                    // downloaded on a later tap.
                    if (!PermissionUtil.checkStoragePermission(activity)) {
                        PermissionUtil.askStorageStatePermission(formActivity as BaseActivity)
                        return
                    }

                    // Skip files that are already downloaded or downloading
                    if (trackerAttachment.fileDownloadStatus != 1 && trackerAttachment.fileDownloadStatus != 0) {
                        trackerAttachment.isSavedOnly = false
                        // The host is passed as the download listener, so it must implement
                        // IFileDownloadListener or the cast throws.
                        val trxn = DownloadTransaction(
                            284,
                            arrayOf<String?>(null, null),
                            formActivity as IFileDownloadListener,
                            trackerAttachment,
                            booleanArrayOf(true, false, false, false)
                        )
                        TransactionQManager.getInstance().addDownloadAttToQueue(trxn, trackerAttachment)
                    }
                }
            } else {
                MAToast.makeText(activity, activity.getString(R.string.sdcard_not_mounted_str), 1)
            }
        }


        /**
         * Opens the drop-down picker for a lookup question, placing its choices in
         * Cache.trackerChoiceModelArrayList and asking for single choice when the question is not
         * multi-choice. The question must be in modelsById as a TrackerLookupsTypeModel, or the
         * cast throws.
         */
        fun showLookupDialog(lookupModel: TrackerLookupsTypeModel, activity: Activity) {
            if (activity !is MoodFormActivity) {
                activity as TrackerFormActivity
            }
            var lookupQuestion: TrackerLookupsTypeModel = modelsById[lookupModel.id] as TrackerLookupsTypeModel

            Cache.trackerChoiceModelArrayList = lookupModel.getChoiceArraylist()
            var dropDownDialog = SelectDropDownDialog()
            var bundle = Bundle();
            bundle.putBoolean("singleChoice", !lookupQuestion.isMultiChoice)
            dropDownDialog.setArguments(bundle)
            dropDownDialog.show((activity as FragmentActivity).supportFragmentManager, "SelectDropDownDialog")
        }


    var flagW: Boolean = false
    var flagU: Boolean = true
    /**
     * Read by checkMandatoryQuestionAnswered to block attachment questions; set true by
     * updateAttachmentAnswers once all ids are collected and by clearAllCacheFields.
     */
    var attachmentsUploadComplete = true

    /**
     * Selected location ids passed to LocationSelection; an OL default adds its id, and
     * clearAllCacheFields empties the list.
     */
    @JvmField
    var pendingItems = ArrayList<String>()
    /**
     * Set by updateAttachmentAnswers: false while any existing attachment lacks status 1, true
     * once all have it.
     */
    var attachmentsReady: Boolean = false


    /**
     * Reuses the link dialog layout for phone entry: the display-text row is hidden, the prefix
     * row shows a country entry and the field gets a phone keyboard. The country is the entry
     * matching code or, when code is empty, the one mapped from the user's time zone, with the US
     * and Canada entry as fallback. OK hands the input layout, country, number, target field and
     * question to DialogButtonListener.
     */
    fun showPhoneNumberDialog(
        activity: Activity,
        editText: TextInputEditText,
        model: TrackerEditableTypeModel,
        code: String,
        displayText: String
    ) {
        val dialog = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.url_link_layout, null)
        val okButton = dialogView.findViewById<TextView>(R.id.ok_btn)
        val cancelButton = dialogView.findViewById<TextView>(R.id.cancel_btn)
        val title = dialogView.findViewById<TextView>(R.id.title_url_req)
        title.text = activity.resources.getString(R.string.str_enter_phone_number)
        title.setTextColor(MAThemeUtil.getThemeColor(activity))
        dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutDisplay)
            .hide()
        val urlTextInputLayout =
            dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutUrl)
        setTintColor(activity, urlTextInputLayout, MAThemeUtil.getThemeColor(activity))
        urlTextInputLayout.hint = activity.resources.getString(R.string.str_enter_phone_number)

        val dropDown = dialogView.findViewById<TextView>(R.id.are_insert_link_prefix)
        val etPhone = dialogView.findViewById<EditText>(R.id.are_insert_link_edit)
        etPhone.inputType = InputType.TYPE_CLASS_PHONE
        dropDown.isFocusable = false
        val countryData = activity.resources.getStringArray(R.array.country_code)
        if (code.isNotEmpty()) {
            // Entries look like "Name(+code)"; pick the one whose "+code" part matches
            for (item in countryData) {
                val front = item.indexOf("+")
                val end = item.indexOf(")")
                val frontCode = if ((front != -1) || (end != -1)) {
                    item.substring(front, end)
                } else if (item.isNotEmpty()) item else "1"
                // The first entry whose code matches wins; without any match the prefix text is
                // not set here.
                if (frontCode == code) {
                    dropDown.text = item
                    break
                }
            }
        } else {
            var itemString: String
            try {
                // indexOf gives -1 when the time zone has no mapping or its entry is missing, and
                // the array access then throws, which selects the fallback entry.
                itemString =
                    countryData[countryData.indexOf(KUtility.countryMapCode[Engage.timeZone])]
                dropDown.text = itemString
            } catch (_: Exception) {
                itemString = "United States & Canada(+1)"
                dropDown.text = itemString
            }
        }
        dropDown.setOnClickListener(ComposeCancelListener(activity, 13, dropDown, countryData))
        if (displayText.isNotEmpty()) {
            etPhone.setText(displayText)
            etPhone.setSelection(displayText.length)
            etPhone.requestFocus()
        } else {
            etPhone.requestFocus()
        }
        etPhone.post(PostFocusRunnable(etPhone, 4))
        dialog.setView(dialogView)
        var alertDialog = dialog.create()
        // Window features are requested before show(), as they must be set before the content is
        // added.
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        alertDialog.show()
        okButton.setTextColor(MAThemeUtil.getThemeColor(activity))
        okButton.text = activity.resources.getString(R.string.ok)

        cancelButton.text = activity.resources.getString(R.string.cancel_txt)
        okButton.setOnClickListener(
            DialogButtonListener(
                urlTextInputLayout,
                dropDown,
                etPhone,
                activity,
                editText,
                model,
                alertDialog,
                2
            )
        )
        cancelButton.setOnClickListener(DialogDismissListener(alertDialog, 3))
    }

    fun showLinkDialog(
        activity: Activity,
        editText: TextInputEditText,
        model: TrackerEditableTypeModel,
        url: String,
        displayText: String
    ) {
        val dialog = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.url_link_layout, null)
        val dropDown = dialogView.findViewById<EditText>(R.id.are_insert_link_prefix)
        val title = dialogView.findViewById<TextView>(R.id.title_url_req)
        val okButton = dialogView.findViewById<TextView>(R.id.ok_btn)
        val cancelButton = dialogView.findViewById<TextView>(R.id.cancel_btn)
        val etDisplay =
            dialogView.findViewById<EditText>(R.id.are_insert_link_display_text_edit)
        val displayTextInputLayout =
            dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutDisplay)
        val urlTextInputLayout =
            dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutUrl)
        val etUrl = dialogView.findViewById<EditText>(R.id.are_insert_link_edit)
        val protocolTextInputLayout =
            dialogView.findViewById<TextInputLayout>(R.id.textInputLayoutPrefix)
        title.text = activity.resources.getString(R.string.link_txt)
        title.setTextColor(MAThemeUtil.getThemeColor(activity))
        okButton.setTextColor(MAThemeUtil.getThemeColor(activity))
        setTintColor(activity, urlTextInputLayout, MAThemeUtil.getThemeColor(activity))
        setTintColor(activity, displayTextInputLayout, MAThemeUtil.getThemeColor(activity))
        urlTextInputLayout.hint = activity.resources.getString(R.string.str_enter_url_here)
        setTintColor(activity, protocolTextInputLayout, MAThemeUtil.getThemeColor(activity))
        protocolTextInputLayout.hint = "Protocol"
        etUrl.addTextChangedListener(HandlePasteEventTextWatcher(etUrl, dropDown))
        etUrl.customSelectionActionModeCallback = HandlePasteEventActionCallback()
        dropDown.setText("https://")
        dialog.setView(dialogView)
        if (url.isNotEmpty()) {
            dateFormatReady = true
            etUrl.setText(url)
        }

        etUrl.requestFocus()
        etUrl.post(PostFocusRunnable(etUrl, 3))
        displayTextInputLayout.hint = activity.resources.getString(R.string.str_enter_display_text_here)
        if (displayText.isNotEmpty()) {
            etDisplay.setText(displayText)
        } else {
            // With no display text the URL itself fills the display field.
            etDisplay.setText(url)
        }
        etUrl.addTextChangedListener(OpenLinkDialogTextWatcher())
        var alertDialog = dialog.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        alertDialog.show()
        okButton.setOnClickListener(
            DialogButtonListener(
                dropDown,
                etUrl,
                etDisplay,
                activity,
                editText,
                model,
                alertDialog,
                1
            )
        )
        cancelButton.setOnClickListener(DialogDismissListener(alertDialog, 2))
        dropDown.isFocusable = false
        dropDown.setOnClickListener(ClickDispatcher(10, activity, dropDown))
    }

    /**
     * Starts the location picker for an OL question with the ids in pendingItems preselected and
     * single or multiple choice from the question; the result comes back through
     * activityResultLauncher, so nothing starts while it is null.
     */
    fun launchLocationSelection(model: BaseTrackerFormModel, activity: Activity) {
        val hostActivity: Activity = if (activity is MoodFormActivity) {
            activity
        } else {
            activity as TrackerFormActivity
        }
        val trackerModel = modelsById[model.id] as TrackerLookupsTypeModel
        val location =
            Intent(activity, LocationSelection::class.java)
        location.putExtra(Constants.SELECTED_LOCATION, pendingItems)
        location.putExtra("singleChoice", !trackerModel.isMultiChoice)
        location.putExtra("action", if (trackerModel.isMultiChoice) 1 else 0)
        location.putExtra("fromTrackerForm", true)
        location.putExtra("defaultValue", model.defaultValue)
        (hostActivity as EngageBaseActivity).isActivityPerformed = true
        activityResultLauncher?.launch(location)
    }


    /**
     * Opens SelectTrackerDialog for a lookup question with single or multiple choice, the question
     * id, its default value, the URL built from the selected ids and requestCode as TYPE. The host
     * must be one of the two form activities, or the casts throw.
     */
    fun showSelectTrackerDialog(model: TrackerLookupsTypeModel, activity: Activity, selectedIds: String, multiChoice: Boolean, requestCode: Int){
        var activity=activity
        if (activity is MoodFormActivity){
            activity =activity as MoodFormActivity
        }
        else{
            activity =activity as TrackerFormActivity
        }
        val selectTrackerDialog = SelectTrackerDialog()
        val action1 = Bundle()
        action1.putInt("action", 10)
        action1.putBoolean("SINGLE_CHOICE", !multiChoice)
        // Base URL is JSON_GET_URL without its last 5 characters
        action1.putString(
            "URL",
            Constants.JSON_GET_URL.substring(
                0,
                Constants.JSON_GET_URL.length - 5
            ) + selectedIds
        )
        action1.putInt("TYPE", requestCode)
        action1.putString("COLUMN_ID", model.id)
        action1.putString("DEFAULT_VALUE", model.defaultValue)
        selectTrackerDialog.arguments = action1
        selectTrackerDialog.show(
            (activity as FragmentActivity).supportFragmentManager,
            "SelectPeopleDialog"
        )
    }

    /**
     * Opens the docs folder a lookup column points at, in the folder chooser, so a file of it can
     * be picked for the column; the result comes back through the registered launcher.
     */
    fun openLookupFolder(activity: Activity, folderID: String, columnId: String, name: String) {
        val folder = Intent(activity, DocsListActivity::class.java)
        folder.putExtra("isShareFlow", true)
        folder.putExtra("fromFolderChooser", true)
        folder.putExtra("intentDocId", folderID)
        folder.putExtra("columnId", columnId)
        folder.putExtra("folderName", name)
        (activity as EngageBaseActivity).isActivityPerformed = true
        activityResultLauncher?.launch(folder)
    }

    /**
     * Same 3 px whiteDark outline as setWhiteOutline, but a null background is left alone.
     */
    fun applyStrokeBorder(profileImageLayBinding: View) {
        val backgroundDrawable = profileImageLayBinding.background as GradientDrawable?
        backgroundDrawable?.setStroke(
            3,
            ContextCompat.getColor(
                profileImageLayBinding.context,
                R.color.whiteDark
            )
        )
    }

    /**
     * Turns a lookup's default value into chips, sets it as the answer and stores the model in
     * modelsById, then shows the chips and hides the title. O questions show one choice; TL values
     * joined by "___" and other values joined by commas show up to ten "id:name" chips plus a "+n"
     * counter; a single "id:name" shows one chip.
     */
    fun populateChips(model: TrackerLookupsTypeModel, flowLayout: FlowLayout?, titleTV: TextView) {
        var choiceModel: TrackerChoiceModel? = null
        if (model.columnType == "O") {
            // Default value is either an index into the choices or a choice id
            try {
                // A numeric default is tried as an index first, so "2" picks the third choice even
                // if some choice has id "2"; an index out of range falls back to the id search.
                choiceModel = model.choiceArraylist!!.get(model.defaultValue.toInt())
            } catch (e: Exception) {
                for (choice in model.choiceArraylist!!) {
                    if (choice.id == model.defaultValue) {
                        choiceModel = choice
                        break
                    }
                }
            }
            // The answer becomes the choice's id even when the default was an index; with no match
            // neither chip nor answer is set.
            if (choiceModel != null) {
                createChip(
                    choiceModel.name,
                    flowLayout,
                    true
                )
                model.answerType = choiceModel.id
            }
        } else {
            val defaultValues = model.defaultValue
            // Only TL values split on "___"; a TL value with commas but no "___" takes the comma
            // branch.
            if ((model.columnType == "TL") && (defaultValues.contains("___"))) {
                val defaultValeMoreThanOne = Lists.newArrayList<String>(
                    Splitter.on("___").split(defaultValues)
                )
                if (defaultValeMoreThanOne.isNotEmpty()) {
                    val valueslist = ArrayList(defaultValeMoreThanOne)
                    var count = 0
                    for (valueid in valueslist) {
                        ++count
                        val values = valueid.split(":")
                        // Entries not exactly in "id:name" form, such as a name containing a
                        // colon, make no chip but still count toward the ten.
                        if (values.isNotEmpty() && (values.size == 2)) {
                            // Only index 0 clears the layout, so a malformed first entry leaves
                            // older chips in place, and a later duplicate of the first entry, also
                            // found at index 0, clears the chips drawn so far.
                            createChip(
                                values[1],
                                flowLayout,
                                (valueslist.indexOf(valueid) == 0)
                            )
                        }
                        if (count == 10) {
                            break
                        }
                    }
                    // Twelve values show ten chips and "+2".
                    if (valueslist.size > 10) {
                        val type = MAMTextView(
                            flowLayout!!.context
                        )
                        type.setPadding(25, 15, 25, 15)
                        type.text = "+" + (valueslist.size - 10)
                        type.setTextColor(
                            ContextCompat.getColor(
                                flowLayout.context,
                                R.color.black_dark
                            )
                        )
                        flowLayout.addView(type)
                    }
                }
            } else if (defaultValues.contains(",")) {
                val defaultValeMoreThanOne = Lists.newArrayList<String>(Splitter.on(",").split(defaultValues))
                if (defaultValeMoreThanOne.isNotEmpty()) {
                    val valueslist = ArrayList(defaultValeMoreThanOne)
                    var count = 0
                    for (valueid in valueslist) {
                        ++count
                        val values = valueid.split(":")
                        if (values.isNotEmpty() && (values.size == 2)) {
                            createChip(
                                values[1],
                                flowLayout,
                                (valueslist.indexOf(valueid) == 0)
                            )
                        }
                        if (count == 10) {
                            break
                        }
                    }
                    if (valueslist.size > 10) {
                        val type = MAMTextView(
                            flowLayout!!.context
                        )
                        type.setPadding(25, 15, 25, 15)
                        type.text = "+" + (valueslist.size - 10)
                        type.setTextColor(
                            ContextCompat.getColor(
                                flowLayout.context,
                                R.color.black_dark
                            )
                        )
                        flowLayout.addView(type)
                    }
                }
            } else {
                val values = model.defaultValue.split(":")
                if (values.isNotEmpty() && (values.size == 2)) {
                    createChip(values[1], flowLayout, true)
                }
            }
            // The raw default becomes the answer in every non-O case, even when no chip was drawn.
            model.answerType = model.defaultValue
        }
        modelsById[model.id] = model
        if (flowLayout != null) {
            flowLayout.show()
        }
        titleTV.hide()
    }

    /**
     * Uploaded ids of existing attachments per question, collected by updateAttachmentAnswers and
     * written into the answers.
     */
    var attachmentIdsByQuestion = HashMap<String, ArrayList<String>>()
    /**
     * Result of the last checkMandatoryQuestionAnswered run.
     */
    var allQuestionsValid = true
    /**
     * Set by updateAttachmentAnswers: false while any newly picked attachment lacks status 1.
     */
    var keyedAttachmentsReady = false



    /**
     * Turns attachment ids into answers once every attachment has status 1. Existing lists are
     * checked first, then new ones; the first item not at status 1 sets that group's ready flag
     * false and returns, leaving the answers as they were. When both groups are ready, existing
     * ids replace the answer as a comma list, new ids are appended without repeats, and the submit
     * refresh callback runs.
     */
    fun updateAttachmentAnswers() {
        if (!attachmentItemsByQuestion.isEmpty()) {
            for ((key, value) in attachmentItemsByQuestion) {
                for (customGalleryItem in value) {
                    // Status 1 is the value createAttachmentView gives files already on the
                    // server.
                    if (customGalleryItem.attachmemt.status != 1) {
                        attachmentsReady = false
                        return
                    } else {
                        if (attachmentIdsByQuestion[key] == null) {
                            attachmentIdsByQuestion[key] = ArrayList()
                        }
                        // Ids are added once, so repeated calls do not duplicate them.
                        if (!attachmentIdsByQuestion[key]!!.contains(customGalleryItem.attachmemt.id)) {
                            attachmentIdsByQuestion[key]!!.add(customGalleryItem.attachmemt.id)
                        }
                    }
                }
            }
            attachmentsReady = true
        } else {
            attachmentsReady = true
        }
        if (!attachmentItemsByKey.isEmpty()) {
            for ((key2, value2) in attachmentItemsByKey) {
                for (customGalleryItem2 in value2) {
                    if (customGalleryItem2.attachmemt.status != 1) {
                        keyedAttachmentsReady = false
                        return
                    } else {
                        if (resultMap[key2] == null) {
                            resultMap[key2] = ArrayList()
                        }
                        if (!resultMap[key2]!!.contains(customGalleryItem2.attachmemt.id)) {
                            resultMap[key2]!!.add(customGalleryItem2.attachmemt.id)
                        }
                    }
                }
            }
            keyedAttachmentsReady = true
        } else {
            keyedAttachmentsReady = true
        }
        if (attachmentsReady && keyedAttachmentsReady) {
            if (!attachmentIdsByQuestion.isEmpty()) {
                for (k in attachmentIdsByQuestion.keys) {
                    val result = attachmentIdsByQuestion[k]!!

                    val `val` = TextUtils.join(",", result)

                    val mModel = modelsById[k]
                    if (mModel != null) {
                        // Existing ids overwrite the answer; for a question in both maps the new
                        // ids are then appended after them.
                        mModel.answerType = `val`
                    }
                }
            }
            if (!resultMap.isEmpty()) {
                for (key in resultMap.keys) {
                    val result = resultMap[key]!!
                    val `val` = TextUtils.join(",", result)
                    val model = modelsById[key]
                    if (model != null) {
                        if (model.answerType == null || model.answerType.isEmpty()) {
                            model.answerType = `val`
                        } else {
                            // An answer "a1" with new ids a1 and b2 becomes "a1,b2".
                            val existingIds = model.answerType.split(",")
                            val missingIds = result.filter { !existingIds.contains(it) }
                            if (missingIds.isNotEmpty()) {
                                model.answerType = model.answerType + "," + TextUtils.join(",", missingIds)
                            }
                        }
                    }
                }
            }
            // Lets checkMandatoryQuestionAnswered pass attachment questions.
            attachmentsUploadComplete = true

            // all complete
            if (::refreshSubmitButton.isInitialized) refreshSubmitButton.invoke()
        }
    }

    /**
     * Handles finished transactions from the cache layer: for request type 368 it dismisses the
     * progress dialog tagged "1" on the current base activity. The response is returned for every
     * request type; a null transaction or response throws.
     */
    override fun cacheModified(transaction: MTransaction?): MResponse {
        val response = transaction!!.mResponse
        if (transaction.requestType == 368) {
            ProgressDialogHandler.dismiss(
                UiHelper.getBaseActivityInstance() as FragmentActivity,
                "1"
            )
            val attachmentId = (transaction.extraInfo as String).split(":")[0]
            val further: Int
            try {
                further =
                    (transaction.extraInfo as String).split(
                        ":"
                    )[1].toInt()
            } catch (_: Exception) {
            }
        }
        return response!!
    }

    /**
     * Validates the form in question order and stops at the first problem. An unanswered,
     * mandatory, visible question gets its type's error outline and text and the scroll moves to
     * its label; an answered or optional one is checked for bounds, email form, digits in text,
     * signature and pending uploads. Returns true only when every question passed, and also leaves
     * the result in allQuestionsValid.
     */
    fun checkMandatoryQuestionAnswered(context: Context, trackerFormModel: TrackerFormModel,
                                       formLinearLayout: LinearLayout, nestedScrollView: NestedScrollView, activity: Activity): Boolean {

        allQuestionsValid = true
        for (formModel in trackerFormModel.trackerFormTypeList) {
            // The label row, tagged "id::columnType" by getTrackerFormTypeLabel, gives the scroll
            // position; the field itself is tagged by id alone.
            val childLayoutView = formLinearLayout.findViewWithTag<View>(formModel.id + "::" + formModel.columnType)
            val view = formLinearLayout.findViewWithTag<View>(formModel.id)

            // Error handlers shared by several column types
            val handleInsideLook = {
                if (view != null) {
                    val headelayout = view.findViewById<RelativeLayout>(R.id.insideLookHeadLayout)
                    setErrorStroke(headelayout)
                    val edt = view.findViewById<TextView>(R.id.errorText)
                    edt.text = String.format(
                        context.getString(R.string.is_mandetory),
                        context.getString(R.string.str_this_field)
                    )
                    edt.show()
                }
            }
            val handleChoice = {
                if (view != null) {
                    val headelayout = view.findViewById<View>(R.id.choiceLayout)
                    setErrorStroke(headelayout)
                    val edt = view.findViewById<TextView>(R.id.errorText)
                    edt.text = String.format(
                        context.getString(R.string.is_mandetory),
                        context.getString(R.string.str_this_field)
                    )
                    edt.show()
                }
            }
            val handleInt = {
                if (view != null) {
                    val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                    val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                    showValidationError(context, edtlayout, "")
                    edt.requestFocus()
                }
            }

            val handleEmail = {
                if (view != null) {
                    val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                    val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                    showValidationError(context, edtlayout, "")
                    edt.requestFocus()
                }
            }

            // Hidden questions are never required, and a mandatory question without a field view
            // is skipped.
            if (formModel.isMandatory && formModel.answerType.isEmpty() && formModel.isVisible) {
                if (view != null) {
                    when (formModel.columnType) {
                        "A" -> { // Attachment
                            val headelayout =
                                view.findViewById<View>(R.id.attachmentLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = String.format(
                                context.getString(R.string.is_mandetory),
                                context.getString(R.string.str_this_field)
                            )
                            edt.show()
                        }

                        "C", "R", "FE" -> handleChoice()

                        "D" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                                showValidationError(context, edtlayout, "")
                            }
                        }

                        "I", "P" -> handleInt()

                        "M" -> handleEmail()
                        "O", "OL", "TL", "UL", "TCL" -> handleInsideLook()

                        "S" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(
                                        R.id.plainEdtTextInputLayout
                                    )
                                val edt = view.findViewById<TextInputEditText>(
                                    R.id.plainEdtOption
                                )
                                showValidationError(context, edtlayout, "")
                                edt.requestFocus()
                            }
                        }

                        "RT" -> {
                            val editorlayout =
                                view.findViewById<RelativeLayout>(R.id.editorLayout)
                            val gd = GradientDrawable()
                            gd.setStroke(
                                3,
                                ContextCompat.getColor(
                                    context,
                                    R.color.red
                                )
                            )
                            editorlayout.background = gd
                            editorlayout.requestFocus()
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = String.format(
                                context.getString(R.string.is_mandetory),
                                context.getString(R.string.str_this_field)
                            )
                            edt.show()
                        }

                        "SIG" -> {
                            val headelayout =
                                view.findViewById<RelativeLayout>(R.id.lookHeadLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            // A signature that has an attachment id but no answer gets
                            // str_signature_user_missing instead of the mandatory text.
                            if ((formModel as TrackerLookupsTypeModel).signAttachmentId.isEmpty())
                                edt.text = String.format(
                                    context.getString(R.string.is_mandetory),
                                    context.getString(R.string.str_this_field)
                                )
                            else
                                edt.text = context.getString(R.string.str_signature_user_missing)
                            edt.show()
                        }

                        "URL", "PH" -> {
                            if (view != null) {
                                val edtlayout =
                                    view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                                showValidationError(context, edtlayout, "")
                            }
                        }
                    }
                    // The label row must be found here, or this throws.
                    nestedScrollView.smoothScrollTo(0, childLayoutView.y.toInt())
                    allQuestionsValid = false
                    break
                } else {
                    continue
                }
            } else if (view != null) { // answered or optional question: validate its value
                when (formModel.columnType) {
                    "S" -> {
                        val edtlayout =
                            view.findViewById<TextInputLayout>(R.id.plainEdtTextInputLayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.plainEdtOption)
                        // Each check overwrites allQuestionsValid, and the break at the end of
                        // this branch stops at the first failure so no later question can set it
                        // back to true.
                        allQuestionsValid =
                            validateFieldValue(
                                context,
                                formModel,
                                edtlayout,
                                edt,
                                activity
                            )
                        // a value equal to the form's masked value identifier is not checked for digits
                        val isValueEdited = when {
                            activity is TrackerFormActivity &&
                                formModel.answerType.trim() != activity.trackerFormModel!!.maskedValueIdentifier -> true
                            activity is MoodFormActivity -> {
                                val moodFragment = activity.moodFragment
                                moodFragment != null && formModel.answerType.trim() !=
                                    (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel!!.maskedValueIdentifier
                            }
                            else -> false
                        }
                        // Text questions that disallow integers reject any digit: "abc" passes and
                        // "ab1" fails.
                        if (!(formModel as TrackerEditableTypeModel).allowInteger && isValueEdited) {
                            val matcher = Pattern.compile("([0-9])").matcher(formModel.answerType)
                            if (matcher.find()) {
                                allQuestionsValid = false
                                val errorMsg =
                                    context.getString(R.string.str_numeric_values_npt_allowed)
                                showValidationError(context, edtlayout, errorMsg)
                                edt.requestFocus()
                            }
                        }
                    }

                    "M" -> {
                        // Defensive validation of email entered by user on client side on the
                        // tracker form
                        val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.edtOption)
                        // An empty email passes here, because empty mandatory questions were
                        // already handled by the first branch.
                        if (formModel.answerType.isEmpty() || Utility.isValidEmail(formModel.answerType))
                            allQuestionsValid = true
                        else {
                            allQuestionsValid = false
                            val errorMsg =
                                context.getString(R.string.str_enter_valid_email)
                            showValidationError(context, edtlayout, errorMsg)
                            edt.requestFocus()
                        }
                    }

                    "P","I" -> {
                        // Defensive validation of number entered by user on client side on the
                        // tracker form
                        val edtlayout = view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)
                        val edt = view.findViewById<TextInputEditText>(R.id.edtOption)

                        allQuestionsValid = validateFieldValue(
                            context,
                            formModel,
                            edtlayout,
                            edt,
                            activity
                        )
                    }

                    "SIG" -> {
                        // A signature needs both an answer and a signature attachment id to pass.
                        if (!formModel.answerType.isEmpty() &&
                            !(formModel as TrackerLookupsTypeModel).signAttachmentId.isEmpty())
                            allQuestionsValid = true
                        else {
                            val headelayout = view.findViewById<RelativeLayout>(R.id.lookHeadLayout)
                            setErrorStroke(headelayout)
                            val edt = view.findViewById<TextView>(R.id.errorText)
                            edt.text = context.getString(R.string.str_signature_user_missing)
                            edt.show()
                            allQuestionsValid = false
                        }
                    }

                    "A" ->   // block moving out of tracker when an attachment is still
                        // uploading
                        allQuestionsValid  =
                            if (attachmentsUploadComplete)
                                true
                            else {
                                // While uploads are pending every attachment question fails, with
                                // a toast.
                                MAToast.makeText(
                                    context,
                                    context.getString(R.string.str_attachments_uploading_error),
                                    Toast.LENGTH_SHORT,
                                )
                                false
                            }
                }
                if (!allQuestionsValid)
                    break
            }
        }
        return allQuestionsValid
    }

    /**
     * Re-evaluates the form's show and hide rules after a question changes. On TrackerFormActivity
     * this goes through FormRuleCallback; on the mood dialog the callback stores the invisible ids
     * on the changed question and then calls setValueVisibility, or reloadRulesQuestion when
     * shouldNotify is true, or hides the question's view when it is not visible.
     */
    fun checkQuestionRule(activity: Activity, model: BaseTrackerFormModel?, shouldNotify: Boolean = false) {
        if (activity is TrackerFormActivity && model != null) {
            val formModel = activity.trackerFormModel!!
            KUtility.checkFormRuleSatisfied(formModel, model, FormRuleCallback(2, activity, shouldNotify))
        } else {
            val fragmentManager = (activity as MoodFormActivity).supportFragmentManager
            if (!fragmentManager.isDestroyed) {
                val fragment = fragmentManager.findFragmentByTag("MoodFeedBackDialog")
                if (fragment != null && model != null) {
                    val formModel = (fragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                    KUtility.checkFormRuleSatisfied(formModel!!, model,
                        object : KUtility.OnFormRuleChangeListener {
                            override fun onFormRuleChangeListener(
                                trackerFormModel: TrackerFormModel?
                            ) {
                                if (trackerFormModel != null) {
                                    // An empty id list is replaced with a new ArrayList instead of
                                    // sharing the form model's list.
                                    model.invisibleModelIds =
                                        trackerFormModel.invisibleModelIds.ifEmpty {
                                            ArrayList()
                                        }
                                    if (model.isVisible) {
                                        if (!shouldNotify)
                                            fragment.setValueVisibility(model,trackerFormModel)
                                        else
                                            fragment.reloadRulesQuestion(model.id)
                                    } else
                                        fragment.setViewVisibility(model, View.GONE)
                                }
                            }
                        })
                }
            }
        }
    }

        private var sdf : SimpleDateFormat? = null
        /**
         * The attachment field that showAttachment fills; set when an attachment question with
         * preloaded files is built and when its attach button is tapped.
         */
        private var binding: TrackerAttachmentLayoutBinding? = null
        /**
         * Registered once per form by getRegisterActivityIntent and unregistered by
         * clearAllCacheFields.
         */
        @JvmField var mLauncher: ActivityResultLauncher<Intent>? = null
        var hasPendingChanges = false

        // One map of the form's questions by id, under the three names its callers use.
        @JvmField var answerHashmap = modelsById
        @JvmField var answersById = modelsById
        private var mCbAdapters = HashMap<String, Any?>()
        private var mFormAdapters = HashMap<String, Any?>()

        // Resets the form state and unregisters the result launcher to prevent stale callbacks
        fun clearAllCacheFields() {
            attachmentsReady = false
            hasPendingChanges = false
            attachmentsUploadComplete = true
            pendingItems.clear()
            // answerHashmap is the same map instance as modelsById, so this empties the form's
            // questions as well.
            answerHashmap.clear()
            Cache.currentAttachmentFolderId=""
            Cache.trackerOptions.clear()
            Cache.trackerUserOptions.clear()
            Cache.trackerTeamOptions.clear()
            Cache.signBitmapHashMap.clear()
            currentFormId = ""
            // The attachment maps get new instances instead of clear(), so code still holding an
            // old map keeps its contents.
            attachmentModels = HashMap()
            attachmentNewModels = HashMap()
            attachmentItemsByQuestion = HashMap()
            attachmentItemsByKey = HashMap()
            attachmentIdsByQuestion = HashMap()
            resultMap = HashMap()
            mCbAdapters = HashMap()
            mFormAdapters = HashMap()
            formAdapters = HashMap()
            choiceAdaptersById = HashMap()
            // Unregistering and nulling lets the next form's getRegisterActivityIntent register a
            // fresh launcher, since it only registers when mLauncher is null.
            mLauncher?.unregister()
            mLauncher = null
        }
        /**
         * Adds one grey rounded name chip to the flow layout; isFirstChild clears the layout first
         * even when the name is empty, so a blank first value leaves it empty. A null layout does
         * nothing.
         */
        fun createChip(name: String?,flowLayout: FlowLayout?, isFirstChild:kotlin.Boolean) {
            var chip: MAMTextView
            if(flowLayout!=null) {
                if(isFirstChild)
                    flowLayout.removeAllViews()
                if(name!=null&&name.isNotEmpty()) {
                    chip = MAMTextView(flowLayout.context)
                    chip.setPadding(25, 15, 25, 15)
                    chip.text = name
                    chip.setTextColor(ContextCompat.getColor(flowLayout.context, R.color.black_dark))
                    chip.setBackgroundResource(R.drawable.light_grey_round_rect_bg)
                    flowLayout.addView(chip)
                }
            }
        }
        /**
         * Installs the host's submit-button refresh, which runs when attachment answers are
         * complete.
         */
        fun enableDisableSubmitButton(function: () -> Unit) {
            refreshSubmitButton = function
        }


        /**
         * Builds an attachment question: preloaded server files become CustomGalleryItems at
         * status 1, listed under it and turned into answers, and the attach button is themed, or
         * greyed and disabled for read-only questions. Cache.currentAttachmentFolderId follows the
         * attachment question most recently built or tapped.
         */
        fun createAttachmentView(context: Context, model: BaseTrackerFormModel, activity: Activity): RelativeLayout {
            val item1 = model as TrackerAttachmentTypeModel
            val binding = TrackerAttachmentLayoutBinding.inflate(LayoutInflater.from(context),null,false)
            val llParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)

            binding.attachmentLayout.layoutParams = llParam
            binding.root.tag = model.id
            Cache.currentAttachmentFolderId=model.folderId

            if(!model.attachmentList.isNullOrEmpty()) {
                // showAttachment adds its list to the current binding, so this question's binding
                // is set first.
                this.binding = binding
                val items = ArrayList<CustomGalleryItem>()
                model.attachmentList!!.forEach {
                    // Files with an empty id are skipped; the id must be numeric, since it becomes
                    // the item's Int tag.
                    if(it.fileID.length>0) {
                        val customGalleryItem = CustomGalleryItem()
                        customGalleryItem.id = it.fileID
                        customGalleryItem.fileName = it.fileName
                        customGalleryItem.attachmemt = Utility.getAttachment(customGalleryItem, it.fileID, null,null)
                        customGalleryItem.attachmemt.status = 1
                        customGalleryItem.attachmemt.previewURL = it.filePreviewLink
                        customGalleryItem.tag = it.fileID.toInt()
                        items.add(customGalleryItem)
                    }
                }
                showAttachment(items,activity,true,item1.id)

                // Preloaded files are all at status 1, so this fills the answer at once unless
                // another question still has uploads pending.
                updateAttachmentAnswers()
            }

            if (model.readOnly) {
                val textIcon:Drawable?=binding.attachmentLayout.background
                val dr = (textIcon as GradientDrawable)
                dr.setStroke(3, ContextCompat.getColor(binding.attachmentLayout.context, R.color.grey_about)) // set stroke width and stroke color
                (binding.attachmentLayout.findViewById<TextView>(R.id.icon)).setTextColor(ContextCompat.getColor(binding.attachmentLayout.context, R.color.grey_about))
                (binding.attachmentLayout.findViewById<TextView>(R.id.attachText)).setTextColor(ContextCompat.getColor(binding.attachmentLayout.context, R.color.grey_about))
                binding.attachmentLayout.isEnabled = false
            } else {
                val textIcon:Drawable?=binding.attachmentLayout.background
                val dr = (textIcon as GradientDrawable)
                dr.setStroke(3, MAThemeUtil.getThemeColor(binding.attachmentLayout.context)) // set stroke width and stroke color
                (binding.attachmentLayout.findViewById<TextView>(R.id.icon)).setTextColor(MAThemeUtil.getThemeColor(binding.attachmentLayout.context))
                (binding.attachmentLayout.findViewById<TextView>(R.id.attachText)).setTextColor(MAThemeUtil.getThemeColor(binding.attachmentLayout.context))
                binding.attachmentLayout.isEnabled = true
                // A tap makes this question the target of the next showAttachment and its folder
                // the current one.
                binding.attachmentLayout.setOnClickListener {
                    this.binding = binding
                    Cache.currentAttachmentFolderId = item1.folderId
                }
            }
            return binding.root
        }
        fun getAnswerHashmap(): HashMap<String, BaseTrackerFormModel> {
            return answerHashmap
        }
        fun getBinding(): TrackerAttachmentLayoutBinding? {
            return binding
        }

        fun getMLauncher():ActivityResultLauncher<Intent>?{
            return mLauncher
        }

        /**
         * Registers, once, the launcher that receives picked attachments: result code 2330 or 1130
         * with data lists the returned items as existing attachments of the question named in the
         * "id" extra. registerForActivityResult must be called before the activity is started, and
         * clearAllCacheFields unregisters the launcher.
         */
        fun getRegisterActivityIntent(activity: Activity): ActivityResultLauncher<Intent> {
            val formActivity=if(activity is MoodFormActivity){
                activity
            }else
                activity as TrackerFormActivity
             if(null==mLauncher){
                 mLauncher = (formActivity as ComponentActivity).registerForActivityResult(
                     ActivityResultContracts.StartActivityForResult(),
                     ActivityResultCallback { result ->
                         if (result.resultCode ==2330) {
                             if (result.data != null) {
                                 // The DATA extra must be an ArrayList of CustomGalleryItem and
                                 // the id extra must be present, or this throws.
                                 TrackerFormUtility.showAttachment(result.data!!.getSerializableExtra("DATA") as ArrayList<CustomGalleryItem>, activity, true, result.data!!.getStringExtra("id")!!)
                             }
                         } else if (result.resultCode == 1130) {
                             if (result.data != null) {
                                 TrackerFormUtility.showAttachment(result.data!!.getSerializableExtra("DATA") as ArrayList<CustomGalleryItem>, formActivity, true, result.data!!.getStringExtra("id")!!)
                             }
                         }
                     })
            }
            return mLauncher!!
        }
        fun getRichTextEditors(): HashMap<String, AREditText> {
            return richTextEditors
        }
        fun getSdf(): SimpleDateFormat? {
            return sdf
        }
        /**
         * Builds a question's label row: the cached translation of the label or the raw label
         * replaced once translated, with a red asterisk for mandatory questions, and an info icon
         * when there is a description. Its "id::columnType" tag lets
         * checkMandatoryQuestionAnswered scroll to it.
         */
        fun getTrackerFormTypeLabel(model: BaseTrackerFormModel,context: Context): View {
            val binding = TrackerLabelInfoLayoutBinding.inflate(LayoutInflater.from(context),null,false)
            val llParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are in pixels: 20 left, 60 top and 30 bottom.
            llParam.setMargins(20,60,0,30)
            binding.root.layoutParams = llParam
            binding.root.tag = model.id+"::"+model.columnType
            if(Utility.checkTranslatedStringIfAvailable(model.label))
                binding.currencyLabel.text = KUtility.fromHtml(Utility.getTranslatedStringIfAvailable(model.label)+" ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
            else {
                binding.currencyLabel.text = KUtility.fromHtml(model.label + " ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
                TranslationUtility.getTranslationText(
                    TranslationModel(
                        model.label,
                        context,
                        model.label,
                        "",
                        object : TranslationController {
                            override fun onResponse(translate: Translate) {
                                binding.currencyLabel.text = KUtility.fromHtml(translate.translatedText + " ${if(model.isMandatory) "<span style=\"color:red;\">*</span>" else ""}")
                            }

                            override fun onError(message: String) {
                            }
                        })
                )
            }

            if(model.description.isEmpty()||model.columnType=="DF"){
                binding.currencyInfo.hide()
            }else {
                binding.currencyInfo.show()
            }
            // Empty labels and description fields are made invisible with zero margins, so the row
            // adds no gap above the field.
            if(model.label.isEmpty()||model.columnType=="DF"){
                binding.root.invisible()
                llParam.setMargins(0,0,0,0)
                binding.root.layoutParams=llParam
            }
            return binding.root
        }

    @JvmField
    var uploadFlag = false

    @JvmField
    var fieldValueMap = HashMap<String, Any>()

    @JvmField
    var fieldOptionMap = HashMap<String, Any>()

    /**
     * Creates the view for one question by columnType and preloads its default value as the
     * answer. Views are tagged with the question id so validation can find them; read-only
     * questions are greyed and get no edit listeners. Unknown types fall back to createChoiceView.
     * Where a default is written through modelsById[id]!!, the question must already be in
     * modelsById.
     */
    fun getTrackerFormTypeView(
        model: BaseTrackerFormModel, context: Context,
        activity: Activity,
        postProjectSelection: Function3<FlowLayout, TextView, TrackerLookupsTypeModel, Unit>
    ): View {
        when (model.columnType) {
            "A" -> {
                return createAttachmentView(
                    context,
                    model,
                    activity
                )
            }

            "C",  // Checkbox list : Multiple choices
            "R" -> {   // Radio list : Single choice
                return createChoiceView(
                    context,
                    model,
                    activity
                )
            }

            "S",  // Short Answer (with Mask support)
            "DF",
            "RT" -> {  // Rich text area
                // S, DF and RT share the editor layout; the branches below show the rich editor, a
                // web view or the plain text field.
                val editableModel = model as TrackerEditableTypeModel
                val editorlayout =
                    TrackerEditorLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                styleFieldLayout(editorlayout.editorLayout)
                editorlayout.root.tag = editableModel.id
                if (editableModel.columnType == "RT") {
                    // RT with preset content is shown read-only in a WebView; otherwise the rich
                    // editor is used and registered in richTextEditors.
                    if (editableModel.isRichTextWithContent) {
                        setRichTextWithContent(editorlayout, editableModel, activity, context)
                    } else {
                        richTextEditors[editableModel.id] = editorlayout.richEditor
                        val darkModeColor = ContextCompat.getColor(context, R.color.whiteDark)
                        editorlayout.richEditor.setBackgroundColor(darkModeColor)

                        editorlayout.richEditor.show()

                        editorlayout.webViewLayout.hide()

                        editorlayout.richEditor.setHint(R.string.enter_your_msg_here)
                        Utility.setEmojiFilter(editorlayout.richEditor)

                        // The stored HTML becomes both the editor text and the answer.
                        if (editableModel.defaultValue.length > 0) {
                            val htmlValue = editableModel.defaultValue
                            editorlayout.richEditor
                                .setText(
                                    KUtility.convertHtmlTextUsingARELib(
                                        editorlayout.richEditor.context,
                                        htmlValue
                                    )
                                )
                            modelsById[editableModel.id]!!.answerType = htmlValue
                        }
                        editorlayout.plainEdtTextInputLayout.hide()
                        if (editableModel.readOnly) {
                            editorlayout.richEditor.isEnabled = false
                        } else {
                            editorlayout.richEditor.isEnabled = true
                            editorlayout.richEditor.addTextChangedListener(
                                EditorTextWatcher(editableModel, editorlayout, context)
                            )
                            editorlayout.richEditor.onFocusChangeListener =
                                ActivityLayoutListener(editorlayout, activity)
                            editorlayout.richEditor.setOnTouchListener(TouchConsumeListener(7))
                        }
                    }
                } else if (editableModel.columnType == "DF") {
                    setRichTextWithContent(editorlayout, editableModel, activity, context)
                } else if (editableModel.columnType == "S") { //Short Answer
                    editorlayout.richEditor.hide()

                    editorlayout.areToolbar.hide()

                    editorlayout.plainEdtTextInputLayout.show()

                    editorlayout.plainEdtOption.setHint(R.string.enter_your_msg_here)
                    Utility.setEmojiFilter(editorlayout.plainEdtOption)
                    // multiRows above 0 makes a text area of that many lines; 0 gives a
                    // single-line field.
                    if (editableModel.multiRows != 0) { //TEXTAREA
                        editorlayout.plainEdtOption.setSingleLine(false)
                        editorlayout.plainEdtOption.setLines(editableModel.multiRows)
                        editorlayout.plainEdtOption.maxLines = editableModel.multiRows
                        if (editableModel.isMaskField) {
                            // Mask applied: enable the toggle for visible-on-demand viewing.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
                            // Password variation plus the asterisk transformation hides typed
                            // text; the end icon toggles it through PasswordToggleListener.
                            editorlayout.plainEdtOption.inputType = InputType.TYPE_CLASS_TEXT.or(
                                InputType.TYPE_TEXT_VARIATION_PASSWORD
                            ).or(
                                InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            )
                            val passwordTransformationMethod =
                                AsteriskPasswordTransformationMethod()
                            editorlayout.plainEdtOption.transformationMethod =
                                passwordTransformationMethod

                            val isPasswordVisible = Ref.BooleanRef()
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconOnClickListener(PasswordToggleListener(isPasswordVisible, editorlayout, 0))

                            /*
                             * if the stored value is the masked identifier,
                             * the field is not editable
                             */
                            val checkMaskedValue = Ref.ObjectRef<TrackerFormModel?>()
                            if (activity is TrackerFormActivity) {
                                checkMaskedValue.element = activity.trackerFormModel
                            } else if (activity is MoodFormActivity) {
                                val moodFragment = activity.moodFragment
                                if (moodFragment != null) {
                                    checkMaskedValue.element =
                                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                                }
                            }
                            // The value compared with the masked identifier is the default, or the
                            // current field text when there is no default.
                            var dateAnswerType = editableModel.defaultValue
                            if (dateAnswerType.length == 0) {
                                dateAnswerType =
                                    editorlayout.plainEdtOption.text.toString().trim()
                            }

                            val maskedFormModel = checkMaskedValue.element
                            if (maskedFormModel != null) {
                                if (dateAnswerType == maskedFormModel.maskedValueIdentifier) {
                                    editorlayout.plainEdtTextInputLayout.isEnabled = false
                                    editorlayout.plainEdtTextInputLayout.isFocusable = false
                                }
                                editorlayout.plainEdtOption.onFocusChangeListener =
                                    ActivityLayoutListener(
                                        checkMaskedValue, editorlayout, 0
                                    )
                            }
                        } else { //No Masking: multiline regular text.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_NONE)
                            editorlayout.plainEdtOption.inputType = InputType
                                .TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    } else {    //Short answer: single line
                        editorlayout.plainEdtOption.setSingleLine(true)
                        editorlayout.plainEdtOption.setLines(1)
                        editorlayout.plainEdtOption.maxLines = 1
                        if (editableModel.isMaskField) { // Mask applied: enable the toggle for visible-on-demand viewing.
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
                            editorlayout.plainEdtOption.inputType = InputType
                                .TYPE_TEXT_VARIATION_PASSWORD
                                .or(InputType.TYPE_CLASS_TEXT)
                            val passwordTransformationMethod =
                                AsteriskPasswordTransformationMethod()
                            editorlayout.plainEdtOption.transformationMethod =
                                passwordTransformationMethod

                            val isPasswordVisible = Ref.BooleanRef()
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconOnClickListener(PasswordToggleListener(isPasswordVisible, editorlayout, 1))

                            /*
                             * if the stored value is the masked identifier,
                             * the field is not editable
                             */
                            val checkMaskedValue = Ref.ObjectRef<TrackerFormModel?>()
                            if (activity is TrackerFormActivity) {
                                checkMaskedValue.element = activity.trackerFormModel
                            } else if (activity is MoodFormActivity) {
                                val moodFragment = activity.moodFragment
                                if (moodFragment != null) {
                                    checkMaskedValue.element =
                                        (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                                }
                            }
                            var dateAnswerType = editableModel.defaultValue
                            if (dateAnswerType.length == 0) {
                                dateAnswerType =
                                    editorlayout.plainEdtOption.text.toString().trim()
                            }

                            val maskedFormModel = checkMaskedValue.element
                            if (maskedFormModel != null) {
                                if (dateAnswerType == maskedFormModel.maskedValueIdentifier) {
                                    editorlayout.plainEdtTextInputLayout.isEnabled = false
                                    editorlayout.plainEdtTextInputLayout.isFocusable = false
                                }
                                editorlayout.plainEdtOption.onFocusChangeListener =
                                    ActivityLayoutListener(
                                        checkMaskedValue, editorlayout, 1
                                    )
                            }
                        } else {
                            editorlayout.plainEdtTextInputLayout
                                .setEndIconMode(TextInputLayout.END_ICON_NONE)
                            editorlayout.plainEdtOption.inputType = InputType.TYPE_CLASS_TEXT
                        }
                    }

                    if (editableModel.defaultValue.length > 0) {
                        var defaultValue = editableModel.defaultValue
                        // Masked defaults are shown as they are; other defaults may be replaced on
                        // screen by a cached or requested translation.
                        if (editableModel.isMaskField) {
                            editorlayout.plainEdtOption.setText(defaultValue)
                        } else {
                            if (Utility.checkTranslatedStringIfAvailable(defaultValue)) {
                                defaultValue = Utility.getTranslatedStringIfAvailable(defaultValue)
                                editorlayout.plainEdtOption.setText(defaultValue)
                            } else {
                                editorlayout.plainEdtOption.setText(defaultValue)
                                val translationModel = TranslationModel(
                                    defaultValue,
                                    context,
                                    defaultValue,
                                    "",
                                    TranslationCallback(editorlayout)
                                )
                                TranslationUtility.getTranslationText(translationModel)
                            }
                        }
                        // The answer keeps the untranslated default even when a translation is
                        // shown.
                        modelsById[editableModel.id]!!.answerType = editableModel.defaultValue
                    }
                    // maxValue without its last two characters sets the counter limit: "100.0"
                    // gives 100.
                    if (editableModel.maxValue.length > 0) {
                        val maxValue =
                            editableModel.maxValue.substring(0, editableModel.maxValue.length - 2)
                        editorlayout.plainEdtTextInputLayout
                            .setCounterMaxLength(maxValue.toInt())
                    }

                    setRangeHint(context, editableModel, editorlayout.minMaxValue)
                    if (editableModel.readOnly) {
                        val greyAbout = ContextCompat.getColor(context, R.color.grey_about)
                        editorlayout.plainEdtOption.setHintTextColor(greyAbout)
                        editorlayout.plainEdtOption.setTextColor(greyAbout)
                        editorlayout.plainEdtOption.isEnabled = false
                    } else {
                        editorlayout.plainEdtOption.isEnabled = true
                        editorlayout.plainEdtOption.addTextChangedListener(
                            EditorPlainTextWatcher(editableModel, editorlayout)
                        )
                    }
                }
                return editorlayout.root
            }

            "TL",  // Tracker List lookup
            "OL",  // Office Locations
            "O",  // Authentication factor
            "UL",  // User list
            "SIG",  // Signature
            "TCL" -> {
                // All lookup kinds share the editable layout with its text input hidden and the
                // lookup header shown.
                val lookupLayoutBinding = TrackerEditableFieldLayoutBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )
                lookupLayoutBinding.edtTextInputlayout.hide()
                lookupLayoutBinding.lookHeadLayout.show()
                lookupLayoutBinding.icon.show()
                styleFieldLayout(lookupLayoutBinding.insideLookHeadLayout)
                lookupLayoutBinding.root.tag = model.id
                val lookupModel = model as TrackerLookupsTypeModel
                when (model.columnType) {
                    "TCL" -> {
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        val hintFormat = context.getString(R.string.str_select_a_tracker)
                        val trackerLabel =
                            context.getString(R.string.str_tracker_lookahead).lowercase(Locale.ROOT)
                        lookupLayoutBinding.hintTextView.hint = String.format(hintFormat, trackerLabel)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 6)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 7)
                            )
                        }
                    }

                    "SIG", "UL" -> {
                        if (lookupModel.columnType == "SIG") {
                            lookupLayoutBinding.signatureLayout.show()
                            // A signature with a preview URL shows the image; without one a hint
                            // is shown; both are tappable through SignatureClickListener.
                            if (lookupModel.signAttachmentPreviewUrl.length > 0) {
                                lookupLayoutBinding.signDraweeView.show()
                                lookupLayoutBinding.hintSignatureLayout.hide()
                                lookupLayoutBinding.signDraweeView.hierarchy
                                    .setPlaceholderImage(R.drawable.transparent_bg)
                                lookupLayoutBinding.signDraweeView.hierarchy
                                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                lookupLayoutBinding.signDraweeView.setImageURI(lookupModel.signAttachmentPreviewUrl)
                                lookupLayoutBinding.signDraweeView.setOnClickListener(
                                    SignatureClickListener(activity, lookupModel, model, 0)
                                )
                            } else {
                                lookupLayoutBinding.hintSignatureLayout.show()
                                lookupLayoutBinding.signDraweeView.hide()
                                lookupLayoutBinding.hintSignatureLayout.setOnClickListener(
                                    SignatureClickListener(activity, lookupModel, model, 1)
                                )
                            }
                        } else {
                            lookupLayoutBinding.signatureLayout.hide()
                        }
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        lookupLayoutBinding.hintTextView.hint = context.getString(R.string.select_a_colleague)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                            lookupLayoutBinding.arrow.hide()
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 2)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 3)
                            )
                        }
                    }

                    "TL" -> {
                        lookupLayoutBinding.icon.setCompoundDrawablesWithIntrinsicBounds(
                            KUtility.getFormCurrencyIcon("", context, lookupModel.columnType),
                            null, null, null
                        )
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.mangoprojects_display_name)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 4)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(lookupModel, activity, model, postProjectSelection, lookupLayoutBinding, 5)
                            )
                        }
                    }

                    "OL" -> {
                        lookupLayoutBinding.icon.hide()
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.str_select_office_location)
                        if (model.defaultValue.length > 0) {
                            val lookupOption = lookupLayoutBinding.lookupOption
                            val hintTextView = lookupLayoutBinding.hintTextView
                            // Default value is "id:name"
                            createChip(lookupModel.defaultValue.split(":")[1], lookupOption, true)
                            // The id part goes into pendingItems so LocationSelection opens with
                            // it selected; a default without ":" throws at split(":")[1].
                            pendingItems.add(lookupModel.defaultValue.split(":")[0])
                            lookupModel.answerType = lookupModel.defaultValue
                            modelsById[lookupModel.id] = lookupModel
                            lookupOption.show()
                            hintTextView.hide()
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            lookupLayoutBinding.arrow.hide()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupClickListener(model, activity, postProjectSelection, lookupLayoutBinding, lookupModel, 0)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupClickListener(model, activity, postProjectSelection, lookupLayoutBinding, lookupModel, 1)
                            )
                        }
                    }

                    "O" -> {
                        lookupLayoutBinding.icon.hide()
                        lookupLayoutBinding.hintTextView.hint =
                            context.getString(R.string.select_authentication_factor)
                        if (model.defaultValue.length > 0) {
                            showLookupDefaultValue(
                                lookupModel,
                                lookupLayoutBinding.lookupOption,
                                lookupLayoutBinding.hintTextView
                            )
                        }
                        if (lookupModel.readOnly) {
                            lookupLayoutBinding.hintTextView.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = false
                            lookupLayoutBinding.arrow.hide()
                        } else {
                            lookupLayoutBinding.arrow.show()
                            lookupLayoutBinding.insideLookHeadLayout.isEnabled = true
                            lookupLayoutBinding.insideLookHeadLayout.setOnClickListener(
                                LookupOptionClickListener(lookupModel, activity, postProjectSelection, lookupLayoutBinding, 1)
                            )
                            lookupLayoutBinding.lookupOption.setOnClickListener(
                                LookupOptionClickListener(lookupModel, activity, postProjectSelection, lookupLayoutBinding, 0)
                            )
                        }
                    }
                }
                return lookupLayoutBinding.root
            }

            "FE" -> { // Feedback choices
                val choiceModel = model as TrackerSingleMultipleTypeModel
                val itemMultichoiceLayoutBinding =
                    TrackerMultichoiceLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                itemMultichoiceLayoutBinding.root.tag = choiceModel.id
                val choiceLayout =
                    itemMultichoiceLayoutBinding.root.rootView.findViewById<View>(
                        R.id.choiceLayout
                    )
                styleFieldLayout(choiceLayout)
                val moodOptionAdapter =
                    Ref.ObjectRef<MoodOptionAdapter>()
                val rvRemarksChoiceView =
                    itemMultichoiceLayoutBinding.root.rootView.findViewById<RecyclerView>(
                        R.id.trackerChoiceList
                    )
                val choiceLayoutManager = ChoiceLayoutManager(activity)
                val arrayList: ArrayList<TrackerChoiceModel> = choiceModel.choiceArraylist!!

                // The default is a choice id; its choice is marked selected before the adapter is
                // built.
                if (choiceModel.defaultValue.length > 0) {
                    choiceModel.answerType = choiceModel.defaultValue
                    modelsById[choiceModel.id] = choiceModel
                    for (i in 0 until arrayList.size) {
                        if (arrayList[i].id == choiceModel.defaultValue) {
                            arrayList[i].selected = true
                            break
                        }
                    }
                }
                // The adapter goes into a Ref so the callback created with it can reach the very
                // adapter that contains it.
                moodOptionAdapter.element = MoodOptionAdapter(
                    context,
                    arrayList,
                    choiceModel.readOnly,
                    StaffCourseBranchLambda(
                        1,
                        arrayList,
                        moodOptionAdapter,
                        choiceModel,
                        activity
                    )
                )

                rvRemarksChoiceView.layoutManager = choiceLayoutManager
                rvRemarksChoiceView.adapter = moodOptionAdapter.element

                return itemMultichoiceLayoutBinding.root
            }

            "D",  // Date picker
            "F",  // Number (currency / percentage format)
            "I",  // Numbers
            "M",  // Email Address field
            "P",
            "PH",  // Phone number field
            "URL" -> {
                // Web URL
                val editableModel = model as TrackerEditableTypeModel
                // All plain input kinds share the editable layout with its text input shown and
                // the lookup header hidden.
                val finallayout =
                    TrackerEditableFieldLayoutBinding.inflate(LayoutInflater.from(context), null, false)
                styleFieldLayout(finallayout.edtAnswerParent)
                finallayout.edtTextInputlayout.show()
                finallayout.lookHeadLayout.hide()
                finallayout.root.tag = model.id
                when (model.columnType) {
                    "URL" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_url_display_text)
                        // URL and phone fields open a dialog instead of the keyboard, so they take
                        // no focus.
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        val content = Ref.ObjectRef<String>()
                        content.element = ""
                        val displayText = Ref.ObjectRef<String>()
                        displayText.element = ""
                        if (editableModel.defaultValue.length > 0) {
                            content.element = editableModel.defaultValue
                            if (content.element.contains("::::")) { //It also has display text
                                // For a default "Name::::link" the field shows "link" and keeps
                                // "Name" for the dialog; the name is shown only when the link part
                                // is empty.
                                displayText.element =
                                    content.element.substring(0, content.element.lastIndexOf("::::"))
                                displayText.element = Utility.decodeTags(displayText.element)
                                content.element =
                                    content.element.substring(content.element.lastIndexOf("::::") + 4)
                            }
                            finallayout.edtOption.setText(
                                if (content.element.length == 0) displayText.element else content.element
                            )
                            // The answer keeps the raw default, display text included.
                            editableModel.answerType = editableModel.defaultValue
                            modelsById[editableModel.id] = editableModel
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.arrow.hide()
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.arrow.show()
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(
                                TrackerFieldClickListener(editableModel, content, displayText, finallayout, activity, 0)
                            )
                            finallayout.edtOption.setOnClickListener(
                                TrackerFieldClickListener(editableModel, content, displayText, finallayout, activity, 1)
                            )
                        }
                    }

                    "PH" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_phone_number)
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        val content = Ref.ObjectRef<String>()
                        val displayText = Ref.ObjectRef<String>()
                        if (editableModel.defaultValue.length > 0) {
                            val defaultValue = editableModel.defaultValue
                            finallayout.edtOption.setText(defaultValue)
                            modelsById[editableModel.id]!!.answerType = defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(
                                TrackerFieldClickListener(editableModel, content, displayText, activity, finallayout, 2)
                            )
                            finallayout.edtOption.setOnClickListener(
                                TrackerFieldClickListener(editableModel, content, displayText, activity, finallayout, 3)
                            )
                        }
                    }

                    "P" -> {
                        finallayout.edtTextInputlayout.setStartIconDrawable(
                            KUtility.getFormCurrencyIcon(editableModel.currencyType, context, editableModel.columnType)
                        )
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 0))
                            setRangeHint(context, editableModel, finallayout.minMaxValue)
                            finallayout.edtOption.addTextChangedListener(
                                CurrencyFieldTextWatcher(model, finallayout, activity)
                            )
                        }
                    }

                    "M" -> {
                        finallayout.edtOption.hint = context.getString(R.string.str_enter_email_id)
                        finallayout.edtOption.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.edtOption.addTextChangedListener(
                                EmailTextWatcher(model, finallayout)
                            )
                        }
                    }

                    "I" -> {
                        setRangeHint(context, editableModel, finallayout.minMaxValue)
                        finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 1))
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.edtOption.addTextChangedListener(
                                NumberTextWatcher(model, finallayout, activity)
                            )
                        }
                    }

                    "F" -> {
                        // A percent icon for percentage and the currency icon for currency appear
                        // only when a currency type is set; otherwise there is no start icon.
                        if (editableModel.fieldFormat.length > 0
                            && (editableModel.fieldFormat == "currency" || editableModel.fieldFormat == "percentage")
                            && editableModel.currencyType.length > 0
                        ) {
                            if (editableModel.fieldFormat == "percentage") {
                                finallayout.edtTextInputlayout.setStartIconDrawable(
                                    KUtility.getFormCurrencyIcon("%", context, editableModel.columnType)
                                )
                            } else {
                                finallayout.edtTextInputlayout.setStartIconDrawable(
                                    KUtility.getFormCurrencyIcon(editableModel.currencyType, context, editableModel.columnType)
                                )
                            }
                        } else {
                            finallayout.edtTextInputlayout.setStartIconDrawable(null)
                        }
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.post(EditableFieldRunnable(model, finallayout, activity, editableModel, 2))
                            setRangeHint(context, editableModel, finallayout.minMaxValue)
                            finallayout.edtOption.addTextChangedListener(
                                FormattedNumberTextWatcher(model, finallayout)
                            )
                        }
                    }

                    "D" -> {
                        finallayout.edtOption.hint = context.getString(R.string.select_date_str)
                        // Date fields open the picker through DateFieldClickListener rather than
                        // the keyboard.
                        finallayout.edtOption.isFocusable = false
                        finallayout.edtOption.isFocusableInTouchMode = false
                        if (editableModel.defaultValue.length > 0) {
                            finallayout.edtOption.setText(editableModel.defaultValue)
                            modelsById[model.id]!!.answerType = editableModel.defaultValue
                        }
                        if (editableModel.readOnly) {
                            finallayout.edtOption.setHintTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.setTextColor(
                                ContextCompat.getColor(context, R.color.grey_about)
                            )
                            finallayout.edtOption.isEnabled = false
                        } else {
                            finallayout.edtOption.isEnabled = true
                            finallayout.root.setOnClickListener(DateFieldClickListener(editableModel, finallayout, activity, 0))
                            finallayout.edtOption.setOnClickListener(DateFieldClickListener(editableModel, finallayout, activity, 1))
                        }
                    }
                }
                return finallayout.root
            }

            else -> return createChoiceView(
                context,
                model,
                activity
            )
        }
    }




    /**
     * An upload of a form attachment moved on (started, progressed, finished or failed): the
     * attachment lists are redrawn and the answers take the uploaded ids once all are uploaded.
     */
    fun onUploadFileHandled(obj: Any?) {
        // Adapters are refreshed first so the lists show new upload states before the answers are
        // recomputed.
        choiceAdaptersById.values.forEach { it.notifyDataSetChanged() }
        formAdapters.values.forEach { it.notifyDataSetChanged() }
        updateAttachmentAnswers()
        try {
            refreshSubmitButton.invoke()
        } catch (e: UninitializedPropertyAccessException) {
            // No form has registered its submit button yet.
        }
    }

    /** Gives a field its rounded, outlined background; setErrorStroke and setWhiteOutline recolour it. */
    fun styleFieldLayout(view: View) {
        val drawable = GradientDrawable()
        // Corners of 8 dp converted to pixels by screen density; the 3 px stroke matches
        // setErrorStroke and setWhiteOutline, which only recolour it.
        drawable.cornerRadius = 8 * view.resources.displayMetrics.density
        drawable.setColor(ContextCompat.getColor(view.context, R.color.cardWhite))
        drawable.setStroke(3, ContextCompat.getColor(view.context, R.color.whiteDark))
        view.background = drawable
    }

    /** Shows a lookup's default value as chips in place of its hint (see populateChips). */
    fun showLookupDefaultValue(model: TrackerLookupsTypeModel, flowLayout: FlowLayout, hintTextView: TextView) {
        populateChips(model, flowLayout, hintTextView)
        modelsById[model.id] = model
        flowLayout.show()
        hintTextView.hide()
    }

    /** Checkbox and radio questions; a question of any other kind shows its label alone. */
    fun createChoiceView(context: Context, model: BaseTrackerFormModel, activity: Activity): View =
        if (model is TrackerSingleMultipleTypeModel) createMultipleChoiceView(context, model, activity)
        else getTrackerFormTypeLabel(model, context)

    /**
     * Lists a question's attachments under its attachment field (the current binding): those
     * already on the server (existing) or newly picked ones, which wait for their upload.
     */
    fun showAttachment(items: ArrayList<CustomGalleryItem>, activity: Activity, existing: Boolean, questionId: String) {
        val models = if (existing) attachmentModels else attachmentNewModels
        // Each question gets one list on first use, reused after that; items already in it, by
        // equals, are not added twice.
        val list = models.getOrPut(questionId) { ArrayList() }
        items.forEach { if (!list.contains(it)) list.add(it) }
        // The same list object goes into the answer-source map, so later additions reach
        // updateAttachmentAnswers.
        if (existing) attachmentItemsByQuestion[questionId] = list else attachmentItemsByKey[questionId] = list
        val adapter = formAdapters[questionId]
        // Once a question has an adapter, new items only refresh it.
        if (adapter != null) {
            adapter.attachmentList = list
            adapter.notifyDataSetChanged()
            return
        }
        // Without a current attachment binding the items are stored but not shown.
        val container = binding?.formLinearLayout ?: return
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Row taps go to handleViewClick with the host activity.
        val newAdapter = FormAttachmentAdapter(activity, list, true, false, questionId) { view ->
            handleViewClick(activity, view)
        }
        recyclerView.adapter = newAdapter
        formAdapters[questionId] = newAdapter
        container.addView(recyclerView)
        container.show()
    }

    /** Takes the error outline and message off every question of the form. */
    fun removeAllErrorOutlines(trackerFormModel: TrackerFormModel, formLinearLayout: LinearLayout) {
        for (formModel in trackerFormModel.trackerFormTypeList) {
            val view = formLinearLayout.findViewWithTag<View>(formModel.id) ?: continue
            view.findViewById<TextView>(R.id.errorText)?.hide()
            for (id in intArrayOf(R.id.insideLookHeadLayout, R.id.choiceLayout, R.id.attachmentLayout, R.id.editorLayout)) {
                // Only GradientDrawable backgrounds are reset, since setWhiteOutline casts to that
                // type.
                view.findViewById<View>(id)?.let { if (it.background is GradientDrawable) setWhiteOutline(it) }
            }
            for (id in intArrayOf(R.id.edtTextInputlayout, R.id.plainEdtTextInputLayout)) {
                view.findViewById<TextInputLayout>(id)?.let {
                    it.error = null
                    it.isErrorEnabled = false
                }
            }
        }
    }

    /** A date picked for a date question: shown in the question's format, stored as its answer. */
    fun handleDateChange(date: Date, context: Context, textView: TextInputEditText, model: TrackerEditableTypeModel, view: LinearLayout) {
        // Uses the pattern set by the last showDatePicker; time patterns end in a Z offset, so the
        // text includes the device's zone offset.
        val text = dateFormat.format(date)
        textView.setText(text)
        model.answerType = text
        modelsById[model.id] = model
        isFormEdited = true
        view.findViewById<TextInputLayout>(R.id.edtTextInputlayout)?.let {
            it.error = null
            it.isErrorEnabled = false
        }
        // Rules run with shouldNotify true, so in the mood dialog the question is reloaded.
        if (context is Activity) checkQuestionRule(context, model, true)
    }

    /**
     * Masks field text with * characters in place of the platform's default dots; only the drawn
     * characters change, the field's text stays as typed.
     */
    class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return AsteriskCharSequence(source)
        }

        /**
         * A CharSequence that replaces every character from another
         * CharSequence with asterisks (*).
         */
        internal inner class AsteriskCharSequence(private val mSource: CharSequence) : CharSequence {
            override fun get(index: Int): Char {
                return '*'
            }

            override val length: Int
                get() = mSource.length

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }
}
