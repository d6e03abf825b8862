package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import callbacks.DialogDismissListener
import callbacks.PostFocusRunnable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.common.base.Splitter
import com.google.common.collect.Lists
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.engage.AppResources
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.TrackerAttachmentLayoutBinding
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.TrackerChoiceModel
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.ui.DialogButtonListener
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.FlowLayout
import com.ms.engage.ui.LocationSelection
import com.ms.engage.ui.MoodFormActivity
import com.ms.engage.ui.SignPadBottomSheet
import com.ms.engage.ui.feed.holder.ClickDispatcher
import com.ms.engage.ui.picker.SelectTrackerDialog
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import listeners.ComposeCancelListener
import ms.imfusion.comm.ICacheModifiedListener

/**
 * Process-wide singleton, so every field here is shared by whichever tracker form is open; values
 * left from one form carry into the next unless reset.
 */
@SuppressLint("NotifyDataSetChanged")
@StabilityInferred(parameters = 0)
object TrackerFormUtility : ICacheModifiedListener, SignPadBottomSheet.SignUploadResultListener {


    var flagW: Boolean = false
    var flagU: Boolean = true
    var attachmentsUploadComplete = true
    var modelsById: HashMap<String, TrackerLookupsTypeModel> = HashMap()
    var pendingItems: ArrayList<String> = ArrayList()
    var attachmentItemsByQuestion: HashMap<String, Any> = HashMap()
    var dateFormatReady: Boolean = false
    var attachmentsReady: Boolean = false

    var uploadModel: MAUploadModel? = null

    var currentFormId: String = ""
    var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    var attachmentBinding: TrackerAttachmentLayoutBinding? = null


    /**
     * Shows a phone entry dialog with a country-code picker, pre-selecting the entry whose "+code"
     * equals code, or one chosen from the device time zone when code is empty.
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
        val dialogView: View = inflater.inflate(AppResources.layout.url_link_layout, null)
        val okButton = dialogView.findViewById<TextView>(AppResources.ViewIds.ok_btn)
        val cancelButton = dialogView.findViewById<TextView>(AppResources.ViewIds.cancel_btn)
        val title = dialogView.findViewById<TextView>(AppResources.ViewIds.title_url_req)
        title.text = activity.resources.getString(R.string.str_enter_phone_number)
        title.setTextColor(MAThemeUtil.getThemeColor(activity))
        dialogView.findViewById<TextInputLayout>(AppResources.ViewIds.textInputLayoutDisplay)
            .hide()
        val urlTextInputLayout =
            dialogView.findViewById<TextInputLayout>(AppResources.ViewIds.textInputLayoutUrl)
        setTintColor(activity, urlTextInputLayout, MAThemeUtil.getThemeColor(activity))
        urlTextInputLayout.hint = activity.resources.getString(R.string.str_enter_phone_number)

        val dropDown = dialogView.findViewById<TextView>(AppResources.ViewIds.are_insert_link_prefix)
        val etPhone = dialogView.findViewById<EditText>(AppResources.ViewIds.are_insert_link_edit)
        etPhone.inputType = InputType.TYPE_CLASS_PHONE
        dropDown.isFocusable = false
        val countryData = activity.resources.getStringArray(AppResources.array.country_code)
        if (code.isNotEmpty()) {
            // Entries look like "Name(+code)"; pick the one whose "+code" part matches
            for (item in countryData) {
                // For an entry such as "Name(+44)", substring(front, end) yields "+44", so code
                // must include the leading "+" to match.
                val front = item.indexOf("+")
                val end = item.indexOf(")")
                val frontCode = if ((front != -1) || (end != -1)) {
                    item.substring(front, end)
                } else if (item.isNotEmpty()) item else "1"
                if (frontCode == code) {
                    dropDown.text = item
                    break
                }
            }
        } else {
            var itemString: String
            // If the time zone has no mapped entry, indexOf returns -1 and the array access
            // throws, landing in the fallback below.
            try {
                itemString =
                    countryData[countryData.indexOf(KUtility.countryMapCode[Engage.timeZone])]
                dropDown.text = itemString
            } catch (_: Exception) {
                // Fallback entry when no country can be derived from the time zone.
                itemString = "United States & Canada(+1)"
                dropDown.text = itemString
            }
        }
        // The prefix view is not focusable, so a tap opens the country list instead of letting the
        // user type.
        dropDown.setOnClickListener(ComposeCancelListener(activity, 13, dropDown, countryData))
        if (displayText.isNotEmpty()) {
            etPhone.setText(displayText)
            etPhone.setSelection(displayText.length)
            etPhone.requestFocus()
        } else {
            etPhone.requestFocus()
        }
        // Posted so the focus and keyboard request runs after the dialog view is laid out.
        etPhone.post(PostFocusRunnable(etPhone, 4))
        dialog.setView(dialogView)
        var alertDialog = dialog.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the dialog is shown, so it sits before show().
            alertDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        alertDialog.show()
        okButton.setTextColor(MAThemeUtil.getThemeColor(activity))
        okButton.text = activity.resources.getString(R.string.ok)

        cancelButton.text = activity.resources.getString(R.string.cancel_txt)
        // Mode 2 makes the shared listener treat the input as a phone number; the link dialog
        // below passes 1.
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

    /**
     * Shows a link dialog with a protocol prefix, URL and display text; the display text falls
     * back to url when none is given.
     */
    fun showLinkDialog(
        activity: Activity,
        editText: TextInputEditText,
        model: TrackerEditableTypeModel,
        url: String,
        displayText: String
    ) {
        val dialog = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(AppResources.layout.url_link_layout, null)
        val dropDown = dialogView.findViewById<EditText>(AppResources.ViewIds.are_insert_link_prefix)
        val title = dialogView.findViewById<TextView>(AppResources.ViewIds.title_url_req)
        val okButton = dialogView.findViewById<TextView>(AppResources.ViewIds.ok_btn)
        val cancelButton = dialogView.findViewById<TextView>(AppResources.ViewIds.cancel_btn)
        val etDisplay =
            dialogView.findViewById<EditText>(AppResources.ViewIds.are_insert_link_display_text_edit)
        val displayTextInputLayout =
            dialogView.findViewById<TextInputLayout>(AppResources.ViewIds.textInputLayoutDisplay)
        val urlTextInputLayout =
            dialogView.findViewById<TextInputLayout>(AppResources.ViewIds.textInputLayoutUrl)
        val etUrl = dialogView.findViewById<EditText>(AppResources.ViewIds.are_insert_link_edit)
        val protocolTextInputLayout =
            dialogView.findViewById<TextInputLayout>(AppResources.ViewIds.textInputLayoutPrefix)
        title.text = activity.resources.getString(R.string.link_txt)
        title.setTextColor(MAThemeUtil.getThemeColor(activity))
        okButton.setTextColor(MAThemeUtil.getThemeColor(activity))
        setTintColor(activity, urlTextInputLayout, MAThemeUtil.getThemeColor(activity))
        setTintColor(activity, displayTextInputLayout, MAThemeUtil.getThemeColor(activity))
        urlTextInputLayout.hint = activity.resources.getString(R.string.str_enter_url_here)
        setTintColor(activity, protocolTextInputLayout, MAThemeUtil.getThemeColor(activity))
        protocolTextInputLayout.hint = "Protocol"
        // Paste handling splits a pasted protocol into the prefix field, so both the watcher and
        // the selection callback are attached.
        etUrl.addTextChangedListener(HandlePasteEventTextWatcher(etUrl, dropDown))
        etUrl.customSelectionActionModeCallback = HandlePasteEventActionCallback()
        // Default protocol; the watcher above may replace it when a full URL is pasted.
        dropDown.setText("https://")
        dialog.setView(dialogView)
        if (url.isNotEmpty()) {
            // Marks that an existing URL was supplied before the text change listeners are
            // attached.
            dateFormatReady = true
            etUrl.setText(url)
        }

        etUrl.requestFocus()
        etUrl.post(PostFocusRunnable(etUrl, 3))
        displayTextInputLayout.hint = activity.resources.getString(R.string.str_enter_display_text_here)
        if (displayText.isNotEmpty()) {
            etDisplay.setText(displayText)
        } else {
            etDisplay.setText(url)
        }
        // Added after the initial setText, so pre-filling the URL does not trigger this watcher.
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
        // Not focusable, so a tap goes to the click dispatcher, which offers protocol choices,
        // rather than to text entry.
        dropDown.isFocusable = false
        dropDown.setOnClickListener(ClickDispatcher(10, activity, dropDown))
    }

    /**
     * Opens location selection for a lookup column, passing the current pendingItems as the
     * preselection.
     */
    fun launchLocationSelection(model: BaseTrackerFormModel, activity: Activity) {
        val hostActivity: Activity = if (activity is MoodFormActivity) {
            activity
        } else {
            activity as TrackerFormActivity
        }
        // The model must already be registered in modelsById, which populateChips does; otherwise
        // the cast of a missing entry throws.
        val trackerModel = modelsById[model.id] as TrackerLookupsTypeModel
        val location =
            Intent(activity, LocationSelection::class.java)
        location.putExtra(Constants.SELECTED_LOCATION, pendingItems)
        // singleChoice and action both derive from isMultiChoice: single choice sends action 0,
        // multi choice sends action 1.
        location.putExtra("singleChoice", !trackerModel.isMultiChoice)
        location.putExtra("action", if (trackerModel.isMultiChoice) 1 else 0)
        location.putExtra("fromTrackerForm", true)
        location.putExtra("defaultValue", model.defaultValue)
        (hostActivity as EngageBaseActivity).isActivityPerformed = true
        // When no launcher has been registered, nothing is launched.
        activityResultLauncher?.launch(location)
    }


    /**
     * Opens the tracker item picker; the activity must be a MoodFormActivity or
     * TrackerFormActivity, or the cast throws.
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
        // requestCode is passed through as TYPE so the result can be routed back to the right
        // column.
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
     * Works only when the view background is a GradientDrawable; otherwise the safe cast gives
     * null and nothing changes.
     */
    fun applyStrokeBorder(profileImageLayBinding: View) {
        val backgroundDrawable = profileImageLayBinding.background as GradientDrawable?
        backgroundDrawable?.setStroke(
            3,
            ContextCompat.getColor(
                profileImageLayBinding.context,
                AppResources.color.whiteDark
            )
        )
    }

    /**
     * Renders a column's default value as chips, records it as the answer, and registers the model
     * in modelsById.
     */
    fun populateChips(model: TrackerLookupsTypeModel, flowLayout: FlowLayout?, titleTV: TextView) {
        var choiceModel: TrackerChoiceModel? = null
        // "O" columns hold one choice, so at most one chip is created.
        if (model.columnType == "O") {
            // Default value is either an index into the choices or a choice id
            try {
                // A non-numeric value throws NumberFormatException and an out-of-range index
                // throws too; both fall through to the id search.
                choiceModel = model.choiceArraylist!!.get(model.defaultValue.toInt())
            } catch (e: Exception) {
                for (choice in model.choiceArraylist!!) {
                    if (choice.id == model.defaultValue) {
                        choiceModel = choice
                        break
                    }
                }
            }
            // If neither the index nor the id matches, no chip is shown and answerType keeps its
            // prior value.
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
            // "TL" values join "id:name" pairs with "___"; other types join them with commas.
            if ((model.columnType == "TL") && (defaultValues.contains("___"))) {
                val defaultValeMoreThanOne = Lists.newArrayList<String>(
                    Splitter.on("___").split(defaultValues)
                )
                if (defaultValeMoreThanOne.isNotEmpty()) {
                    val valueslist = ArrayList(defaultValeMoreThanOne)
                    var count = 0
                    // At most 10 entries are consumed; any entry without exactly one ":" is
                    // counted but gets no chip.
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
                    // For 13 entries, 10 chips are shown followed by a "+3" label.
                    if (valueslist.size > 10) {
                        val type = MAMTextView(
                            flowLayout!!.context
                        )
                        type.setPadding(25, 15, 25, 15)
                        type.text = "+" + (valueslist.size - 10)
                        type.setTextColor(
                            ContextCompat.getColor(
                                flowLayout.context,
                                AppResources.color.black_dark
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
                                AppResources.color.black_dark
                            )
                        )
                        flowLayout.addView(type)
                    }
                }
            } else {
                // A single "id:name" value; anything without exactly one ":" shows no chip.
                val values = model.defaultValue.split(":")
                if (values.isNotEmpty() && (values.size == 2)) {
                    createChip(values[1], flowLayout, true)
                }
            }
            // For non-"O" columns the raw default string is stored as the answer, not just the
            // ids.
            model.answerType = model.defaultValue
        }
        // Registered so later lookups such as launchLocationSelection can find this model by id.
        modelsById[model.id] = model
        if (flowLayout != null) {
            flowLayout.show()
        }
        // The title is hidden once chips are populated, even when no chip was created.
        titleTV.hide()
    }

}
