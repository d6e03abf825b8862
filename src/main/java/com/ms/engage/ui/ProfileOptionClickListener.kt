/*
 * Handles a tap on a dialog button or list item for many screens by branching on an integer kind,
 * then casting the untyped host and payload to whatever that kind expects. Each branch does its
 * own work and most dismiss the dialog, so the caller only needs to build the listener with a
 * matching kind, host and payload. The kinds 10 and 11 are checked before the catch-all range
 * test, so only values outside 0 to 11 reach the share-permission branch. No state is kept between
 * clicks apart from the fields set on the host objects.
 */
package com.ms.engage.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.MetadataDescLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.FileSubfieldModel
import com.ms.engage.model.LoginProviderModel
import com.ms.engage.model.Transaction
import com.ms.engage.ui.status.CustomStatusScreen
import com.ms.engage.utils.Constants
import com.ms.engage.utils.MenuAdapterState
import com.ms.engage.utils.MenuAdapterViewModel
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import java.util.Locale
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The kind picks the branch, and the host and payload must be of the types that branch casts to,
 * or the cast fails with a ClassCastException when the button is clicked.
 */
class ProfileOptionClickListener(
    val kind: Int,
    val host: Any,
    val payload: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 10) { // SSOAppsWebView: close the alert and leave the screen
            val host = this.host as SSOAppsWebView
            val dialogue = this.payload as AlertDialog

            dialogue.dismiss()
            host.isActivityPerformed = true
            host.finish()
            return
        }
        if (kind == 11) { // ShareScreen: open the image upload menu
            val host = this.host as ShareScreen
            val blogSettingFragment = this.payload as BlogSettingFragment

            dialog.dismiss()
            blogSettingFragment.showPopupMenu(host.findViewById<View>(R.id.uploadImageBtn))
            return
        }
        // This branch catches every kind below 0 or above 11. The which index 0, 1 or 2 maps to
        // editor, viewer or viewer-without-download, and any other index gives an empty label, so
        // the text reads "Permission : " with nothing after it. The host's lastPosition is saved
        // before the label is built.
        if (kind !in 0..11) { // ShareScreen: pick the share permission
            val host = this.host as ShareScreen
            val shareUserTV = this.payload as TextView

            host.lastPosition = which
            val permission: String = when (which) {
                0 -> host.getString(R.string.str_editor)
                1 -> host.getString(R.string.str_viewer)
                2 -> host.getString(R.string.str_viewer_no_download)
                else -> ""
            }
            val text = host.getString(R.string.permission) + " : " + permission
            shareUserTV.text = text
            dialog.dismiss()
            return
        }
        if (kind == 0) { // AttachmentPreviewActivity: save the attachment in the background
            val host = this.host as AttachmentPreviewActivity
            val attachment = this.payload as String

            dialog.dismiss()
            // The progress dialog is shown before the worker thread starts, so the saving
            // indicator is already visible while the runnable works off the UI thread.
            ProgressDialogHandler.show(host._instance.get(), host.getString(R.string.str_saving), true, false, "111")
            val multiTaskRunnable = MultiTaskRunnable(0, host, attachment)
            val thread = Thread(multiTaskRunnable)
            thread.start()
            return
        }
        if (kind == 1) { // MediaGalleryListActivity: copy the gallery share link
            val host = this.host as MediaGalleryListActivity
            val payload = this.payload
            var filterURL = "https://" + Engage.domain + "." + Engage.url
            filterURL += "/mlink/mg/"
            if (host.isFilterApplied) {
                if (host.projectId != null) {
                    filterURL += host.getFilterQuery(Cache.teamSelectedFilterHashMap)
                } else {
                    filterURL += host.getFilterQuery(Cache.selectedFilterHashMap)
                }
            } else {
                // When no filter is applied, a small filter map is built by hand. For example,
                // project 42 with default media types gives {"team_id"=>42,"media_types"=>"..."}.
                // Project 42 with no defaults gives {"team_id"=>42}. With neither, the filter is
                // left empty and nothing is appended.
                var isAdded = false
                var filter = "{"
                if (host.projectId != null) {
                    isAdded = true
                    filter += "\"team_id\"=>${host.projectId}"
                }
                if (!host.defaultValues.isEmpty()) {
                    if (isAdded) {
                        filter += ","
                    }
                    val mediaType = TextUtils.join(",", host.getSelectedMediaTypes())
                    filter += "\"media_types\"=>\"${mediaType}\"}"
                    isAdded = true
                } else if (isAdded) {
                    filter += "}"
                }
                if (isAdded) {
                    // Only a non-empty filter is Base64-encoded, and NO_WRAP keeps it on one line
                    // so it can sit inside the URL path.
                    filter = Base64.encodeToString(filter.toByteArray(), Base64.NO_WRAP)
                } else {
                    filter = ""
                }
                filterURL += filter
            }
            // The query string reads the current switch states and the spinner's selected label,
            // lowercased, from the payload view, so that view must contain all three widgets.
            filterURL += "?auto_scroll=${(payload as View).findViewById<SwitchCompat>(R.id.auto_scroll_switch).isChecked}"
            filterURL += "&auto_rotate=${payload.findViewById<SwitchCompat>(R.id.auto_rotate_switch).isChecked}"
            filterURL += "&view=${payload.findViewById<AppCompatSpinner>(R.id.link_share_view_spinner).getItemAtPosition(payload.findViewById<AppCompatSpinner>(R.id.link_share_view_spinner).selectedItemPosition).toString().lowercase(Locale.getDefault())}"
            // The toast is shown only when the copy reports success, and the dialog is dismissed
            // either way.
            if (Utility.copytext(filterURL, host.contextRef.get() as Context))
                MAToast.makeText(host.contextRef.get() as Context, host.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT)
            dialog.dismiss()
            return
        }
        if (kind == 2) { // AdvancedTaskAddEdit: remove a checklist item
            val host = this.host as AdvancedTaskAddEdit
            val radioLayout = this.payload as LinearLayout

            host.binding.checklistContainer.removeView(radioLayout)
            dialog.dismiss()
            return
        }
        if (kind == 3) { // BaseActivity: close the alert post dialog
            val host = this.host as BaseActivity
            val dialogue = this.payload as AlertDialog

            // The shown flag is cleared before the next dialog is chosen. When cached alert post
            // details are null or empty, the rating and mood feedback dialog follows; otherwise
            // the cached alert post is shown again.
            host.isAlertPostDialogShown = false
            dialogue.dismiss()
            val currentAlertPostDetails = Cache.currentAlertPostDetails
            if (currentAlertPostDetails == null || currentAlertPostDetails.isEmpty()) {
                host.showRRAndMoodFeedBackDialog()
            } else {
                host.showAlertPostDialog(Cache.alertPostID, true)
            }
            return
        }
        if (kind == 4) { // DocMetadataView: clear the selected value
            val host = this.host as MetadataDescLayoutBinding
            val meta = this.payload as FileSubfieldModel

            // Both the visible field and the model's selected value and options are cleared, so
            // the screen and the data stay in step.
            host.value.setText("")
            meta.userSelectedValue = ""
            meta.userSelectedOptions.clear()
            return
        }
        if (kind == 5) { // EngageBaseActivity: profile and status options
            val host = this.host as EngageBaseActivity
            val stringArray = this.payload as ArrayList<String>
            // The tapped entry is matched by its localized label rather than by position, so the
            // list order may change without breaking the matching.
            val s = stringArray[which]

            if (s == host.getString(R.string.str_status_txt)) {
                val intent = Intent(BaseActivity.baseIntsance.get(), CustomStatusScreen::class.java)
                host.isActivityPerformed = true
                host.startActivity(intent)
                host.isOverridePendingTransition = true
                host.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
            } else if (s == host.getString(R.string.str_edit_status_txt)) {
                val intent = Intent(BaseActivity.baseIntsance.get(), CustomStatusScreen::class.java)
                intent.putExtra("isEdit", true)
                intent.putExtra("status", Engage.myCustomStatus)
                host.isActivityPerformed = true
                host.startActivity(intent)
                host.isOverridePendingTransition = true
                host.overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
            } else if (s == host.getString(R.string.clear_status)) {
                // Clearing sends the server request, empties the stored status in preferences, and
                // pushes an empty update to the menu state flow so open menus refresh.
                RequestUtility.clearCustomStatus(BaseActivity.baseIntsance.get())
                PulsePreferencesUtility.get(BaseActivity.baseIntsance.get()).edit().putString("my_custom_status", "").commit()
                MenuAdapterViewModel._userFlow.value = MenuAdapterState.UPDATE("", "")
            } else if (s == host.getString(R.string.str_show_profile)) {
                val intent = Intent(BaseActivity.baseIntsance.get(), SelfProfileView::class.java)
                intent.putExtra("felixId", Engage.felixId)
                intent.putExtra("currentTabNumber", 1)
                BaseActivity.baseIntsance.get()!!.isActivityPerformed = true
                host.startActivity(intent)
            } else if (s == host.getString(R.string.str_change_profile_photo)) {
                // Ignore repeated taps
                if (SystemClock.elapsedRealtime() - host.lastClickTime < host.clickDebounceMs) {
                    // A tap inside the debounce window returns here before the dismiss at the end
                    // of this branch, so the photo dialog opens at most once per window.
                    return
                }
                host.lastClickTime = SystemClock.elapsedRealtime()
                host.showProfilePhotoDialog()
            }
            dialog.dismiss()
            return
        }
        if (kind == 6) { // FeedDetailsView: change the feed visibility
            val host = this.host as FeedDetailsView
            val privacyLabels = this.payload as Array<String>
            // Only the employees-only label, compared without regard to case, selects
            // EMPLOYEE_ONLY; every other choice maps to DEFAULT.
            val field = 
                    if (privacyLabels[which].equals(host.getString(R.string.str_only_employees), ignoreCase = true)) 
                        "EMPLOYEE_ONLY"
                    else 
                        "DEFAULT"

            // The data array holds the feed id, the new visibility and the current visibility. It
            // is filled before the feed field is overwritten below, so the old value is still
            // kept.
            val dataTR = arrayOf("", "", "")
            dataTR[0] = host.feed.feedId
            dataTR[1] = field
            dataTR[2] = host.feed.prjFeedVisibility
            
            val url = Constants.JSON_GET_URL + "feeds/change_feed_visibility.json?id=" + host.feed.id + "&visibility=" + field
            
            // Queue transaction
            val dto = Transaction(
                1, 
                "PUT", 
                url, 
                Utility.getCookie(), 
                128, 
                dataTR, 
                Cache.responseHandler, 
                host.activityRef.get() as ICacheModifiedListener, 
                dataTR, 
                1
            )
            // The request is queued rather than sent inline. The feed is updated locally right
            // away and the handler is messaged, so the screen shows the new visibility without
            // waiting for the server.
            TransactionQManager.getInstance().addRoRToQueue(dto)
            
            host.feed.prjFeedVisibility = field
            val msg = host.mHandler.obtainMessage(2, -141, -141, host.feed)
            host.mHandler.sendMessage(msg)
            dialog.dismiss()
            return
        }
        if (kind == 7) { // LoginView: log in with the chosen provider
            val host = this.host as LoginView
            val dialogue = this.payload as ArrayList<LoginProviderModel>

            dialog.dismiss()
            val dialogAlert = dialog as AlertDialog
            // The provider comes from the list view's checked position, not from which, so this
            // branch relies on the dialog being a single-choice AlertDialog.
            val selectedPosition = dialogAlert.listView.checkedItemPosition
            host.loginCommunity(dialogue[selectedPosition].domain, dialogue[selectedPosition].cookies, false)
            return
        }
        if (kind == 8) { // MFALoginAuthentication: send the request again
            val host = this.host as MFALoginAuthentication
            val hashMap = this.payload as HashMap<String, String>
            dialog.dismiss()
            // The same parameter map that was used before is sent again.
            host.sendAuthenticationRequest(hashMap, false)
            return
        }
        if (kind == 9) { // MFALoginAuthentication: handle the verification response
            val host = this.host as MFALoginAuthentication
            val responseStr = this.payload as String
            dialog.dismiss()
            // This is the last branch, so it needs no return. A kind that matches no branch does
            // nothing.
            host.handleVerificationResult(responseStr)
        }
    }
}
