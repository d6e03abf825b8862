/*
 * Builds its form in code: a toolbar, a text field prefilled with the current text, a save button,
 * a notes field and a remove button. It sends a save or a removal through RequestUtility with this
 * activity as the listener. The answer comes back in cacheModified, which passes it to handleUI as
 * a handler message. handleUI closes the progress dialog, then either marks UACRepoProvider dirty
 * and finishes with RESULT_OK, or shows the error and stays open. originalText is the baseline for
 * two checks: skipping an unchanged save, and asking before back throws away typed text.
 */
package com.ms.engage.ui.uac

import android.os.Bundle
import android.os.Message
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.feed.holder.ClickDispatcher
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Edit or remove an item of the approvals module ("model" the row and "feedDetails" its details,
 * both as JSON): the text can be changed and saved (request 804), or the item removed with a note
 * to its author (request 805). Either answer closes the screen with RESULT_OK, so the approval
 * screen and the list drop the item. Back with unsaved text asks first.
 */
class UACEditRemoveActivity : EngageBaseActivity() {

    lateinit var headerBar: MAToolBar
    lateinit var model: UACModuleModel
    lateinit var feedDetails: UACApprovalFeedDetails
    private lateinit var textField: EditText
    private lateinit var notesField: EditText
    /**
     * Save compares the trimmed text with this value, but back compares the untrimmed text. So
     * added trailing spaces alone trigger the discard question, yet the save button does nothing
     * for them.
     */
    private var originalText = ""

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // textField is lateinit; onMAMCreate assigns it before it registers this callback.
            if (textField.text.toString() != originalText) showDiscardDialog() else closeScreen()
        }
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val gson = Gson()
        // A missing extra is parsed as "{}", and a null result falls back to an empty model, so
        // model and feedDetails are never null.
        model = gson.fromJson(intent?.getStringExtra("model") ?: "{}", UACModuleModel::class.java) ?: UACModuleModel()
        feedDetails = gson.fromJson(intent?.getStringExtra("feedDetails") ?: "{}", UACApprovalFeedDetails::class.java)
            ?: UACApprovalFeedDetails()
        // Comments and learn ratings take feedDetails.comment, and course answers take
        // feedDetails.answer. Every other object type uses the row's description with its tags
        // decoded, or "" when decodeTags returns null.
        originalText = when (model.objectType) {
            "feedcomment" -> feedDetails.comment
            "coursequestionanswer" -> feedDetails.answer
            "learnrating" -> feedDetails.comment
            else -> Utility.decodeTags(model.description) ?: ""
        }

        // One vertical column, each child full width, in this order: toolbar, text, save, notes,
        // remove.
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        textField = EditText(this)
        textField.setText(originalText)
        root.addView(textField, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val saveButton = Button(this)
        // The save button is labelled with the edit string.
        saveButton.text = getString(R.string.str_edit)
        saveButton.setOnClickListener { saveChanges() }
        root.addView(saveButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        notesField = EditText(this)
        root.addView(notesField, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val removeButton = Button(this)
        removeButton.text = getString(R.string.str_remove)
        removeButton.setOnClickListener { removeItem() }
        root.addView(removeButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)

        // MAToolBar wraps the toolbar created in code above, not one from a layout.
        headerBar = MAToolBar(this, toolbar)
        headerBar.setActivityName(model.title, this, true, true)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    private fun saveChanges() {
        val text = textField.text.toString().trim()
        // Nothing is sent for blank text or unchanged text. For example, with an original of
        // "Hello", the input "  Hello " trims to "Hello" and returns here.
        if (text.isEmpty() || text == originalText) return
        // The network check runs before the progress dialog opens, so the dialog never shows
        // without a request behind it.
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.network_error), 0)
            return
        }
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, PROGRESS_TAG)
        // The item id and object type identify the item; the answer arrives in cacheModified.
        RequestUtility.editUACApprovalFeed(this, model.id, model.objectType, text)
    }

    private fun removeItem() {
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.network_error), 0)
            return
        }
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, PROGRESS_TAG)
        // The removal needs no text; an empty note is sent as "".
        RequestUtility.removeUACApprovalFeed(this, model.id, model.objectType, notesField.text.toString().trim())
    }

    /** Unsaved text: the discard question; yes closes the screen (ClickDispatcher kind 11). */
    private fun showDiscardDialog() {
        // Reuses the sign-out dialog's layout and style, with only the title and button texts
        // changed.
        val dialog = AppCompatDialog(this, R.style.customMaterialDialogNoTiitle)
        dialog.setContentView(R.layout.signout_dialog_layout)
        dialog.findViewById<android.widget.TextView>(R.id.title)?.text = getString(R.string.str_discard_text)
        // The shared layout's buttons say OK and cancel: here they answer the discard question.
        dialog.findViewById<android.widget.TextView>(R.id.signout_yes_btn_id)?.apply { text = getString(R.string.yes_txt) }?.setOnClickListener(ClickDispatcher(11, dialog, this))
        dialog.findViewById<android.widget.TextView>(R.id.signout_no_btn_id)?.apply { text = getString(R.string.no_txt) }?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Leaves without a change. */
    fun closeScreen() {
        // The same flag is set before every finish in this class.
        isActivityPerformed = true
        finish()
    }

    override fun cacheModified(transaction: MTransaction): MResponse {
        // The base class handles the transaction first, and its response is what this method
        // returns.
        val response = super.cacheModified(transaction)
        val requestType = transaction.requestType
        // Only these two request types are handled here; any other passes through super alone.
        if (requestType == 804 || requestType == 805) {
            // A null error means success. A failed response carries its message, or "" when it has
            // none.
            val error = if (transaction.mResponse.isError) transaction.mResponse.errorString ?: "" else null
            // The message has what 1, the request type in arg1, 3 for success or 4 for failure in
            // arg2, and the error in obj; handleUI reads those same fields.
            mHandler.sendMessage(mHandler.obtainMessage(1, requestType, if (error == null) 3 else 4, error))
        }
        return response
    }

    override fun handleUI(msg: Message) {
        if (msg.what == 1 && (msg.arg1 == 804 || msg.arg1 == 805)) {
            ProgressDialogHandler.dismiss(this, PROGRESS_TAG)
            // An arg2 of 3 is the success value set in cacheModified.
            if (msg.arg2 == 3) {
                UACRepoProvider.uacActionIsDirty = true
                setResult(RESULT_OK)
                isActivityPerformed = true
                finish()
            } else {
                // A failure with an empty message shows the network error string instead.
                val error = msg.obj as String?
                MAToast.makeText(this, if (error.isNullOrEmpty()) getString(R.string.network_error) else error, 0)
            }
            return
        }
        // Any other message goes to the base class.
        super.handleUI(msg)
    }

    companion object {
        private const val PROGRESS_TAG = "uac_edit_remove"
    }
}
