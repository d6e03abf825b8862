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

@SuppressLint("NotifyDataSetChanged")
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {

    const val DIALOG_CHOICE_PROCESSING = "1"

    private var dateFormat: SimpleDateFormat? = null

    /**
     * These maps are keyed by field id and live in a singleton, so their contents persist across
     * forms until they are cleared elsewhere.
     */
    var modelsById = HashMap<String, BaseTrackerFormModel>()
    var attachmentModels = HashMap<String, ArrayList<CustomGalleryItem>>()
    var attachmentNewModels = HashMap<String, ArrayList<CustomGalleryItem>>()
    var mapOfDocIDs = HashMap<String, Any>()
    var fieldViewsById = HashMap<String, Any>()
    var fieldValuesById = HashMap<String, Any>()
    var signaturesById = HashMap<String, Any>()
    var formulaValuesById = HashMap<String, Any>()
    var refreshSubmitButton: (() -> Unit)? = null

    var isDialogOpen = false
    var isFormEdited = false
    var isUploading = false
    var isSubmitEnabled = true
    private var hasUploadError = false
    private var isFirstLaunch = true

    // Position of the currently checked entry in the time zone dialog
    var selectedTimeZonePosition = 0

    var selectedOptions = ArrayList<Any>()
    var currentQuestionId = ""

    lateinit var attachmentBinding: TrackerAttachmentLayoutBinding
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    /**
     * Returns true only for these four exact patterns, which all end in an hour, minute and zone
     * part. Any other string, including an empty one, yields false.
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


    fun showDatePicker(
        model: BaseTrackerFormModel?,
        dateLayout: LinearLayout,
        editText: TextInputEditText,
        activity: Activity?
    ) {
        try {
            // Any activity that is not a MoodFormActivity is cast to TrackerFormActivity. A
            // different type throws ClassCastException, which the catch below absorbs.
            val mActivity = when (activity) {
                is MoodFormActivity ->
                    activity

                else ->
                    (activity as TrackerFormActivity)
            }

            val dateModel = model as TrackerEditableTypeModel

            val dateFormatString = convertDateFormat(dateModel.dateFormat)
            var is24HourFormat = false
            // Only the four patterns listed in checkDateFormatType set this flag. The same flag
            // makes the picker show time as well as date, because of
            // setShowDateOnly(!is24HourFormat).
            if (checkDateFormatType(dateFormatString)) {
                is24HourFormat = true
            }
            // This is stored in the shared object field, so the last picker opened decides the
            // pattern for later parsing.
            dateFormat = SimpleDateFormat(dateFormatString, Locale.ENGLISH)
            val datePicker: SlideDateTimePicker
            var dateFragmentBuilders = SlideDateTimePicker.Builder(mActivity.supportFragmentManager)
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
            // A non-empty field offers a clear action and reopens the picker on the current value
            // instead of today.
            if (editText.text.isNotEmpty()) {
                dateFragmentBuilders.setShowClear(true)
                // The existing text must parse with the same pattern that is stored in dateFormat
                // just above. If it doesn't, parse throws, the catch below swallows it, and no
                // picker is shown.
                dateFragmentBuilders.setInitialDate(dateFormat!!.parse(editText.text.toString()))
            }
            if (dateModel.minValue.isNotEmpty()) {
                // minValue is expected to carry a two-character suffix after epoch seconds. For
                // example "1700000000.0" becomes "1700000000", then 1700000000000 milliseconds. A
                // value shorter than two characters throws here, and the outer catch swallows it,
                // so no picker is shown.
                val min = dateModel.minValue.substring(0, dateModel.minValue.length - 2)
                val minDate = min.toLong() * 1000
                dateFragmentBuilders.setMinDate(minDate)
            }
            if (dateModel.maxValue.isNotEmpty()) {
                // Same trimming as the minimum: the last two characters are dropped, and the
                // remaining seconds are scaled to milliseconds before being wrapped in a Date.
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

    fun setErrorStroke(view: View) {
        (view.background as GradientDrawable?)?.setStroke(
            3,
            ContextCompat.getColor(view.context, R.color.red)
        )
    }

    fun setRangeHint(context: Context, e: TrackerEditableTypeModel, view: TextView) {
        var hint: String? = null
        if (e.minValue.isNotEmpty()) {
            // Both bounds drop their last two characters, the same way the date picker does. For
            // example, a min of "5.0" and a max of "100.0" on a column of type "S" give "Min 5
            // Max 100 characters".
            hint = context.getString(R.string.str_min) + " " + e.minValue.substring(
                0,
                e.minValue.length - 2
            )
        }
        if (e.maxValue.isNotEmpty()) {
            val max: String = if (e.columnType == "S") {
                e.maxValue.substring(0, e.maxValue.length - 2) + " " + context.getString(R.string.str_characters)
            } else e.maxValue.substring(0, e.maxValue.length - 2)
            hint = if (hint != null) "$hint  " else ""
            hint += context.getString(R.string.str_max) + " " + max
        }
        // When neither bound is set, hint stays null and the view is hidden rather than left
        // showing stale text.
        if (hint == null || hint.isEmpty()) view.hide() else {
            view.text = hint
            view.show()
        }
    }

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
        // This cast assumes the layout background is a GradientDrawable. Only the "DF" branch
        // mutates it, and the other branches remove the background entirely.
        val drawable = webViewLayout.background as GradientDrawable
        if (model.columnType == "DF") {
            if (borderColor.isEmpty() && backgroundColor.isEmpty()) {
                webViewLayout.background = null
                webViewLayout.setBackgroundResource(0)
            } else {
                if (borderColor.isNotEmpty()) {
                    // Color.parseColor throws IllegalArgumentException on malformed colour
                    // strings, and nothing here catches it.
                    drawable.setStroke(3, Color.parseColor(borderColor))
                } else {
                    drawable.setStroke(
                        0,
                        ContextCompat.getColor(webViewLayout.context, R.color.transparentColor)
                    )
                }
                if (backgroundColor.isNotEmpty()) {
                    drawable.setColor(Color.parseColor(backgroundColor))
                    // The WebView is painted too, otherwise its own default background would hide
                    // the drawable's fill.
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

        if (model.showLabel) {
            // A cached translation is used directly. Otherwise the original label is shown at once
            // and replaced if the asynchronous translation succeeds. Errors keep the original.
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

        var webSettings = binding.richTextWebView.settings
        CommonWebViewSettings.setWebViewSettings(webSettings, activity)

        webSettings.loadsImagesAutomatically = true
        webSettings.builtInZoomControls = false
        val manager = CookieManager.getInstance()!!
        manager.setAcceptCookie(true)
        val cookie = Utility.getCookie()
        if (cookie != null) {
            // The session cookie is set both for the bare url and for the tenant subdomain, so
            // that content loaded under the base URL below can send it.
            manager.setCookie(Engage.url, "$cookie  Domain=${Engage.url}")
            manager.setCookie("https://${Engage.domain}.${Engage.url}/", cookie)
            manager.flush()
        }
        manager.setAcceptThirdPartyCookies(binding.richTextWebView, true)

        // Dark mode is forced only when the content has no explicit background of its own. A "DF"
        // field with a background colour keeps its colours.
        if (model.columnType == "RT" ||
            (model.columnType == "DF" && model.backgroundColor.isEmpty())
        )
            KUtility.forceDarkMode(context, webView)

        // These Ref holders are shared with the chrome client, so it can keep the custom
        // full-screen view and the orientation to restore. A value of -1 means no orientation has
        // been saved yet.
        val customView = Ref.ObjectRef<Any>()

        val originalOrientation: Ref.IntRef = Ref.IntRef().apply {
            element = -1
        }

        val chromeClient: android.webkit.WebChromeClient = RichTextChromeClient(activity, customView, originalOrientation)

        binding.richTextWebView.setWebChromeClient(chromeClient)
        binding.richTextWebView.setWebViewClient(RichTextWebViewClient(activity))

        // defaultValue takes precedence. The description is used only for "DF" fields, and the
        // result is an empty page when neither is set.
        val text: String = if (model.defaultValue.isNotEmpty()) {
            Utility.decodeTags(model.defaultValue).toString()
        } else if (model.columnType == "DF" && model.description.isNotEmpty()) {
            Utility.decodeTags(model.description).toString()
        } else {
            ""
        }

        // This throws if the model was not registered in modelsById beforehand. Clearing
        // answerType keeps a display-only field from contributing an answer.
        modelsById[model.id]!!.answerType = ""
        // The base URL is the tenant origin, so relative links and images resolve against it and
        // receive the cookies set above.
        binding.richTextWebView.loadDataWithBaseURL(
            "https://${Engage.domain}.${Engage.url}",
            text,
            "text/html",
            "UTF-8",
            null
        )
    }

    @SuppressLint("PrivateResource")
    fun setTintColor(activity: Activity?, textInputLayout: TextInputLayout, tintColor: Int) {
        textInputLayout.setHintTextColor(ColorStateList.valueOf(tintColor))
        // The colours pair by index with the state arrays below: the resting state gets
        // sectionTxt, and the focused, pressed and selected states get the tint.
        val colorInt: IntArray = intArrayOf(
            ContextCompat.getColor(
                activity!!,
                R.color.sectionTxt
            ),
            tintColor,
            tintColor,
            tintColor
        )

        textInputLayout.boxStrokeColorStateList = ColorStateList(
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
        )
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

    private fun setWhiteOutline(view: View) {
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


    lateinit var uploadModel: MAUploadModel

    /**
     * Any operator other than the four listed throws. Division follows double rules, so dividing
     * by zero gives Infinity or NaN, not an exception.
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
     * Formulas are read from the fragment's model for MoodFormActivity, and from the activity
     * itself otherwise. Nothing runs when the model is null or has no formulas.
     */
    private fun checkFormulaFields(activity: Activity?) {
        if (activity is MoodFormActivity) {
            val moodFragment = activity.moodFragment
            if (moodFragment != null) {
                val trackerFormModel = (moodFragment as MoodFeedBackDialogFragmentDialog).trackerFormModel
                if (trackerFormModel != null) {
                    val formulas = trackerFormModel.formulas
                    val trackerFormTypeList = trackerFormModel.trackerFormTypeList
                    val values = HashMap<String, Any>()
                    if (!formulas.isNullOrEmpty()) {
                        calculateFormulas(formulas, trackerFormTypeList, values, activity)
                    }
                }
            }
        } else {
            val trackerFormModel = (activity as TrackerFormActivity).trackerFormModel
            if (trackerFormModel != null) {
                val formulas = trackerFormModel.formulas
                val trackerFormTypeList = trackerFormModel.trackerFormTypeList
                val values = HashMap<String, Any>()
                if (!formulas.isNullOrEmpty()) {
                    calculateFormulas(formulas, trackerFormTypeList, values, activity)
                }
            }
        }
    }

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
        // The checked row is remembered in the shared selectedTimeZonePosition, so reopening the
        // dialog shows the last choice.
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

    fun handleViewClick(activity: Activity, view: View?) {
        // Each branch reads the attachment key from the R.id.text tag and the index from the
        // R.id.position tag. The casts and lookups throw if the tags or the key are absent.
        when (view!!.id) {
            R.id.pinned_view -> {
                if (view.getTag(R.id.text) != null) {
                    val key: String = view.getTag(R.id.text) as String
                    val position: Int = view.getTag(R.id.position) as Int
                    isFormEdited = true
                    // Pinned views index into existing attachments, while upload status views
                    // below index into the newly added ones.
                    val itemToDelete: CustomGalleryItem = attachmentModels[key]!![position]
                    showDeleteAttachmentDialog(position, itemToDelete, activity, key)
                }
            }

            R.id.upload_status_view -> {
                // Removing a new upload resets the edited flag, whereas removing an existing
                // attachment sets it.
                isFormEdited = false
                val key: String = view.getTag(R.id.text) as String
                val position: Int = view.getTag(R.id.position) as Int
                val itemToDelete: CustomGalleryItem = attachmentNewModels[key]!![position]
                showDeleteAttachmentDialog(position, itemToDelete, activity, key)
            }

            R.id.views_count_view -> {
                deleteAttachmentFromView(view)
            }

            R.id.retry -> {
                deleteAttachmentFromView(view)
            }

            R.id.media_image_fixed -> {
                val key: String = view.getTag(R.id.text) as String
                val position: Int = view.getTag(R.id.position) as Int
                val itemToOpen: CustomGalleryItem = attachmentModels[key]!![position]
                // An attachment opens only when its document is already in the master docs cache.
                // Otherwise the click does nothing.
                val masterModel: MFile? =
                    DocsCache.masterDocsList.get(itemToOpen.attachmemt.id) as MFile?
                masterModel?.let { mMFile ->
                    openAttachment(activity, mMFile)
                }
            }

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
     * This listener adapts the picker callback to handleDateChange, carrying along the field,
     * model and layout that the picker was opened for.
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
}
