/*
 * Routes clicks from many screens, adapters and widgets through one View.OnClickListener: the
 * integer action id picks which type the stored target is cast to and what is run on it. Because
 * the target is held as Any, a mismatched id and target only fails when clicked, with a
 * ClassCastException. Most branches forward to a member of the target. A few do real work: the
 * task filter is validated, saved and returned (8); the tracker form answers are built into a JSON
 * payload and submitted (14); and wiki options are routed by the clicked view's tag (19). Any id
 * not listed falls to the final branch, which treats the target as a Graphic and removes it from
 * its graphic manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.engage.ui.learns.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.chinalwb.are.AREditText
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.TrackerEditableTypeModel
import com.ms.engage.model.TrackerLookupsTypeModel
import com.ms.engage.model.TranscriptTemplateModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.MoveWiki
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.ProjectDetailsView
import com.ms.engage.ui.ShareDocumentLink
import com.ms.engage.ui.learns.AddTranscriptActivity
import com.ms.engage.ui.learns.QuestionReviewActivity
import com.ms.engage.ui.myrecordings.MyRecordingSearchAdapter
import com.ms.engage.ui.myrecordings.MyRecordingsFragment
import com.ms.engage.ui.myrecordings.RecordingMediaItem
import com.ms.engage.ui.status.CustomStatusListFragment
import com.ms.engage.ui.task.StateToggleAction
import com.ms.engage.ui.task.TaskDetailsFragment
import com.ms.engage.ui.task.TaskFilterActivity
import com.ms.engage.ui.task.TaskListActivity
import com.ms.engage.ui.task.TaskSummaryActivity
import com.ms.engage.ui.task.TaskSummaryClickAction
import com.ms.engage.ui.trackers.CommentListView
import com.ms.engage.ui.trackers.FormAttachmentAdapter
import com.ms.engage.ui.trackers.TrackerFormActivity
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.ui.vault.BaseVaultFragment
import com.ms.engage.ui.vault.VaultActivity
import com.ms.engage.ui.wikis.BaseWikiListFragment
import com.ms.engage.ui.wikis.WikiListView
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.colorpicker.ColorDialog
import com.ms.engage.widget.linkpreview.LinkPreview

import ja.burhanrashid52.photoeditor.Graphic

import java.io.File

import org.json.JSONObject

/**
 * Holds the receiver and the action code for one clickable view. target is typed Any so that
 * unrelated classes can share this listener, and actionId alone decides which cast and behaviour
 * apply.
 */
class ActionClickListener(
    val target: Any,
    val actionId: Int
) : View.OnClickListener {

    /**
     * The clicked view is used only by some branches. Its tag carries data for ids 1, 2 and 19,
     * and the view itself is passed on for ids 7, 10, 13, 15 and 16.
     */
    override fun onClick(view: View) {
        when (actionId) {
            // Launches QuestionReviewActivity in its add-answer mode with the fragment's question
            // and course ids and an empty comment. The result comes back through the fragment's
            // resultLauncher.
            0 -> (target as QuestionDetailsFragment).apply {
                val intent = Intent(context, QuestionReviewActivity::class.java)
                intent.putExtra("tag", "QuestionAnswerEditFragment")
                intent.putExtra("subTag", "ADD_ANSWER")
                intent.putExtra("questionId", questionId)
                intent.putExtra("courseId", courseId)
                intent.putExtra("msgComment", "")
                (activity as QuestionReviewActivity).isActivityPerformed = true
                resultLauncher.launch(intent)
            }
            1 -> (target as TranscriptTemplatesFragment).apply {
                // The clicked row's tag must be a TranscriptTemplateModel. Its id becomes both the
                // fragment's selection and the cached selection, and only then is the host's
                // toggleButton called.
                val model = view.tag as TranscriptTemplateModel
                selectedTemplateId = model.id
                Cache.selectedTranscriptTemplate = selectedTemplateId
                (activity as AddTranscriptActivity).toggleButton()
            }
            // The row tag must be a RecordingMediaItem, which is handed to the adapter's owning
            // activity.
            2 -> (target as MyRecordingSearchAdapter).recordingsActivity.onItemClick(view.tag as RecordingMediaItem)
            3 -> (target as MyRecordingsFragment).apply {
                toggleFilterView(false)
                // Hides the filter panel first, then asks the parent activity to filter with the
                // fixed string "4,6".
                parentActivity.filterResults("4,6")
            }
            4 -> (target as CustomStatusListFragment).apply {
                // The selection is cleared before setCustomStatusFragment runs, so that call sees
                // no selected custom status.
                getCustomStatusActivity().selectedCustomStatus = null
                getCustomStatusActivity().setCustomStatusFragment()
            }
            // Ids 5 and 9 both hold callable actions and simply invoke them.
            5 -> (target as TaskSummaryClickAction).invoke()
            6 -> (target as MAToolBar).apply {
                activateSearch()
                // Search mode is activated before the keyboard is shown, and the keyboard is aimed
                // at the toolbar's editQuery field.
                KUtility.showKeyboard(toolbar.findViewById<EditText>(R.id.editQuery))
            }
            7 -> (target as TaskDetailsFragment).showMoreOptionsDialog(view)
            // Validation sets isValid, and every later step depends on it: nothing is saved or
            // returned unless all checks pass.
            8 -> (target as TaskFilterActivity).apply {
                var isValid: Boolean
                // A custom date range needs both dates. The from date is checked first, so when
                // both are empty only the "select from date" toast appears.
                if (viewModel!!.selectedTimePeriodState == "CUSTOM_DATE_RANGE") {
                    if (viewModel!!.selectedFromDatePicker.isEmpty()) {
                        MAToast.makeText(
                            instance.get(),
                            getString(R.string.str_select_from_date),
                            Toast.LENGTH_SHORT
                        )
                        isValid = false
                    } else if (viewModel!!.selectedToDatePicker.isEmpty()) {
                        MAToast.makeText(
                            instance.get(),
                            getString(R.string.str_select_to_date),
                            Toast.LENGTH_SHORT
                        )
                        isValid = false
                    } else {
                        isValid = true
                    }
                } else {
                    isValid = true
                }
                // The team check runs after the date checks and can only turn isValid to false.
                // With a missing date and no team chosen under team state 1, two toasts are shown.
                if (viewModel!!.selectedTeamState == 1 && viewModel!!.selectedSpecificSelectedTeam.isEmpty()) {
                    MAToast.makeText(
                        instance.get(),
                        getString(R.string.str_plz_select_team),
                        Toast.LENGTH_SHORT
                    )
                    isValid = false
                }
                // Persists the filter as JSON under "Module_Task_Filter", but only when ccTeam is
                // false and the input is valid. The keys match the result extras below.
                if (!ccTeam && isValid) {
                    val editPreferences =
                        SettingPreferencesUtility.get(instance.get()!!).edit()
                    val jsonObject = JSONObject()
                    jsonObject.put("filterState", viewModel!!.selectedFilterState)
                    jsonObject.put("sortingState", viewModel!!.selectedSortingState)
                    jsonObject.put("timePeriod", viewModel!!.selectedTimePeriodState)
                    jsonObject.put("selectedFromDate", viewModel!!.selectedFromDatePicker)
                    jsonObject.put("selectedToDate", viewModel!!.selectedToDatePicker)
                    jsonObject.put("teamState", viewModel!!.selectedTeamState)
                    jsonObject.put(
                        "selectedSpecificSelectedTeam",
                        viewModel!!.selectedSpecificSelectedTeam
                    )
                    jsonObject.put("sortOrder", viewModel!!.selectedSortOrderState)
                    editPreferences.putString("Module_Task_Filter", jsonObject.toString())
                    // apply() commits the preference edit in the background, so the finish below
                    // does not wait for the write.
                    editPreferences.apply()
                }
                // When valid, the same eight values are returned as RESULT_OK extras and the
                // activity finishes. When invalid, it stays open with the toasts shown.
                if (isValid) {
                    val resultIntent = Intent()
                    resultIntent.putExtra("filterState", viewModel!!.selectedFilterState)
                    resultIntent.putExtra("sortingState", viewModel!!.selectedSortingState)
                    resultIntent.putExtra("timePeriod", viewModel!!.selectedTimePeriodState)
                    resultIntent.putExtra("selectedFromDate", viewModel!!.selectedFromDatePicker)
                    resultIntent.putExtra("selectedToDate", viewModel!!.selectedToDatePicker)
                    resultIntent.putExtra("teamState", viewModel!!.selectedTeamState)
                    resultIntent.putExtra(
                        "selectedSpecificSelectedTeam",
                        viewModel!!.selectedSpecificSelectedTeam
                    )
                    resultIntent.putExtra("sortOrder", viewModel!!.selectedSortOrderState)
                    setResult(Activity.RESULT_OK, resultIntent)
                    isActivityPerformed = true
                    finish()
                }
            }
            9 -> (target as StateToggleAction<*>).invoke()
            10 -> (target as TaskListActivity).apply {
                // parent is the activity's embedding parent. When one exists, it is cast to
                // ProjectDetailsView and handles the click; otherwise the drawer is toggled.
                if (parent != null) {
                    (parent as ProjectDetailsView).onClick(view)
                } else {
                    toggleDrawerLayoutNew()
                }
            }
            11 -> (target as TaskSummaryActivity).apply {
                // Only sets the value returned by isOrderByDialogShown() to true; showing the
                // dialog is left to whatever observes that value.
                viewModel!!.isOrderByDialogShown().value = true
            }
            12 -> (target as CommentListView).apply {
                // Safe-call dismiss: nothing happens when no dialog has been built.
                alertDialogBuilder?.dismiss()
            }
            // Forwards to the adapter's own clickListener with the same view.
            13 -> (target as FormAttachmentAdapter).clickListener.onClick(
                view
            )
            14 -> (target as TrackerFormActivity).apply {
                // Editor monitoring is stopped before the editors' html is read into the answers.
                AREditText.stopMonitor()
                // Nothing is shown or sent unless checkMandatoryQuestionAnswered returns true for
                // the current form.
                if (TrackerFormUtility.checkMandatoryQuestionAnswered(
                        instance.get()!!,
                        trackerFormModel!!,
                        binding.formLinearLayout,
                        binding.nestedScrollForm,
                        instance.get()!!
                    )
                ) {
                    // The progress dialog is shown before building and sending the request; this
                    // branch never dismisses it.
                    ProgressDialogHandler.show(instance.get(), "", true, false, "1")

                    // Copy the latest html of each rich text editor into its answer model
                    for (tag in TrackerFormUtility.richTextEditors.keys) {

                        // Editors are matched to answers by the same key. A key with no answer
                        // model is skipped, and a null editor leaves an empty answer.
                        val textEditor = TrackerFormUtility.richTextEditors[tag]
                        val model = TrackerFormUtility.answerHashmap[tag]
                        if (model != null) {
                            model.answerType = textEditor?.html ?: ""
                        }
                    }

                    // Add all columns' data in Final String
                    var answerInJson1 = ""
                    // k and logo are reassigned on every pass; k always ends up as either one
                    // complete "key":value, pair or an empty string.
                    var k: String
                    var logo: String
                    // Builds the body of a JSON object by hand, one "key":value, pair per answer.
                    // For columns C and R the answer is inserted raw, so it must already be valid
                    // JSON; other types are written as quoted, escaped JSON strings. Example: key "7"
                    // with answer abc gives "7":"abc",
                    for ((key, value) in TrackerFormUtility.answerHashmap) {
                        if (value.columnType == "C" || value.columnType == "R") {
                            // For C and R, a visible answer with content is inserted unquoted.
                            // Empty visible answers become an empty string value, and answers that
                            // are not visible add nothing.
                            k = if (value.isVisible) {
                                if (value.answerType.isNotEmpty()) {
                                    "\"" + key + "\":" + value.answerType + ","
                                } else if (value.columnType == "RT" || value.columnType == "DF") {
                                    if ((value as TrackerEditableTypeModel).isRichTextWithContent) {
                                        ""
                                    } else {
                                        "\"" + key + "\":\"\","
                                    }
                                } else {
                                    "\"" + key + "\":\"\","
                                }
                            } else {
                                if (value.isVisible && trackerEntryId.isNotEmpty()) {
                                    "\"" + key + "\":\"\","
                                } else {
                                    ""
                                }
                            }
                        } else {
                            // Every other column type is quoted and escaped with JSONObject.quote,
                            // so quotes or newlines in the answer cannot break the payload.
                            k = if (value.isVisible) {
                                if (value.answerType.isNotEmpty()) {
                                    // Signature answers are split on ":". Only an exactly two-part
                                    // answer yields a logo. For example, answer "a:b" with
                                    // signAttachmentId 5 is sent as "a:b___b___5", while "abc"
                                    // gives "abc______5".
                                    if (value.columnType == "SIG") {
                                        val array = value.answerType.split(":")
                                        logo = if (array.isNotEmpty() && array.size == 2) {
                                            array[1]
                                        } else {
                                            ""
                                        }
                                        "\"" + key + "\":" + JSONObject.quote(value.answerType + "___" + logo + "___" + (value as TrackerLookupsTypeModel).signAttachmentId) + ","
                                    } else {
                                        "\"" + key + "\":" + JSONObject.quote(value.answerType) + ","
                                    }
                                } else if (value.columnType == "RT" || value.columnType == "DF") {
                                    // An empty RT or DF answer is left out entirely when
                                    // isRichTextWithContent is set, and sent as an empty string
                                    // otherwise. The cast requires these models to be
                                    // TrackerEditableTypeModel.
                                    if ((value as TrackerEditableTypeModel).isRichTextWithContent) {
                                        ""
                                    } else {
                                        "\"" + key + "\":\"\","
                                    }
                                } else {
                                    "\"" + key + "\":\"\","
                                }
                            } else {
                                if (value.isVisible && trackerEntryId.isNotEmpty()) {
                                    "\"" + key + "\":\"\","
                                } else {
                                    ""
                                }
                            }
                        }
                        // Each emitted pair ends with a comma, so the string always has one
                        // trailing comma once anything has been added.
                        answerInJson1 += k
                    }
                    // Drops that trailing comma. For example, "\"7\":\"abc\"," becomes
                    // "\"7\":\"abc\"". No braces are added here, and an empty string is passed on
                    // when there are no pairs.
                    if (answerInJson1.trim().isNotEmpty()) {
                        answerInJson1 = answerInJson1.substring(0, answerInJson1.length - 1)
                    }

                    // A non-empty trackerEntryId means an existing entry is being edited and is
                    // saved with encodedIds. Otherwise a new entry is submitted with the tracker,
                    // view, row and step ids.
                    if (trackerEntryId.isNotEmpty()) {
                        RequestUtility.saveEditedFormEntry(
                            instance.get(),
                            trackerFormModel!!.dtUpdated,
                            encodedIds,
                            answerInJson1
                        )
                    } else {
                        // A feed refresh is forced only when the form was opened with a feed id,
                        // and the flag is set before the request is sent.
                        if (!feedId.isNullOrEmpty()) {
                            Cache.forceFeedRefresh = true
                        }
                        RequestUtility.addMoodFeedBackOption(
                            instance.get(),
                            trackerFormModel!!.trackerId.toInt(),
                            trackerFormModel!!.trackerViewId.toInt(),
                            answerInJson1,
                            feedId,
                            trackerFormModel!!.trackerDataRowId,
                            trackerFormModel!!.stepID,
                            trackerFormModel!!.dtUpdated
                        )
                    }
                }
            }

            // Ids 15 and 16 share one helper; 15 requires an EngageBaseActivity target, while 16
            // accepts any Activity.
            15 -> TrackerFormUtility.handleViewClick(target as EngageBaseActivity, view)
            16 -> TrackerFormUtility.handleViewClick(target as Activity, view)

            17 -> (target as BaseVaultFragment).apply {
                // The options sheet is closed before acting on the vault item that was selected
                // when the sheet was opened.
                if (optionsBottomSheet != null)
                    optionsBottomSheet?.dismiss()
                // The file is shared only when it exists at localPath and the model is marked
                // downloaded. In any other case handleSaveFile(false) is called instead.
                val f = File(vaultAdapter!!.selectModel!!.localPath)
                if (f.exists() && vaultAdapter!!.selectModel!!.isDownloaded) {
                    // If the fragment is no longer attached to an activity, nothing is shared.
                    if (activity != null) {
                        (activity as VaultActivity).shareFile(f)
                    }
                } else {
                    vaultAdapter!!.handleSaveFile(false)
                }
            }
            18 -> (target as VaultActivity).apply {
                // Search is ignored while the activity's progress bar is visible.
                if (binding.activityProgressBar.visibility != View.VISIBLE) {
                    headerBar.activateSearch()
                }
            }
            19 -> (target as BaseWikiListFragment).apply {
                if (optionsBottomSheet != null)
                    optionsBottomSheet?.dismiss()

                // The item comes from selectedPosition, and the option to run comes from the
                // clicked view's Int tag. Tags not listed below do nothing.
                val item = wikiAdapter!!.getItem(selectedPosition)
                val id = (view.tag as Int)
                when (id) {
                    // 101 opens the share-link screen with the wiki's name and link.
                    101 -> {
                        val shareDocLink = Intent(context, ShareDocumentLink::class.java)
                        shareDocLink.putExtra("fromWiki", true)
                        shareDocLink.putExtra("wiki_name", item.name)
                        shareDocLink.putExtra("docLink", item.mLink)
                        startActivity(shareDocLink)
                    }
                    102 -> {
                        // 102 sends a pin request for the item.
                        RequestUtility.sendPinWikiRequest(parentActivity, item, context)
                    }
                    103 -> {
                        val intent = Intent(
                            parentActivity,
                            WikiListView::class.java
                        )
                        intent.putExtra("id", item.id)
                        intent.putExtra("action", "Wikis")
                        intent.putExtra("WikiName", item.name)
                        // The item's own type is the default, but a "type" extra on the launching
                        // intent overrides it and adds fromDetails. For type 1, the conversation
                        // id is also sent as a team_id string.
                        var type: Int = item.type
                        if (parentActivity.intent.extras != null && parentActivity.intent.extras!!
                                .containsKey("type")
                        ) {
                            type = parentActivity.intent.extras!!.getInt("type")
                            intent.putExtra("fromDetails", true)
                            if (type == 1) {
                                intent.putExtra("team_id", "" + item.conversation_id)
                            }
                        }
                        intent.putExtra("type", type)
                        intent.putExtra("showHeader", true)
                        intent.putExtra("isSubWiki", true)
                        parentActivity.isActivityPerformed = true
                        resultLauncher.launch(
                            intent
                        )
                    }
                    107 -> {
                        // 107 opens the move screen, and the result returns through
                        // resultLauncher.
                        val moveWiki = Intent(context, MoveWiki::class.java)
                        moveWiki.putExtra("wikiID", item.id)
                        moveWiki.putExtra("type", item.type)
                        parentActivity.isActivityPerformed = true
                        resultLauncher.launch(moveWiki)
                    }
                    106 -> {
                        // 106 asks the server to duplicate the wiki by id.
                        RequestUtility.sendDuplicateWiki(parentActivity, item.id, context)
                    }
                    105 -> {
                        // 105 opens the rename flow, passing "3" as the post kind argument.
                        UiUtility.handleRenamePost(context, "3", item, parentActivity)
                    }
                    110 -> {
                        // 110 edits only items of type 3; other types ignore the option.
                        if (item.type == 3) {
                            editWiki(item)
                        }
                    }
                    108 -> {
                        // 108 builds a confirmation dialog with this fragment, and the yes
                        // button's tag carries the wiki id so the confirming click knows which
                        // wiki to delete.
                        deleteDialog = UiUtility.getDialogBox(
                            activity,
                            this,
                            getString(R.string.str_delete),
                            getString(R.string.delete_alert_are_you_sure_you) + " " +
                                getString(R.string.str_wiki) + "?"
                        )
                        val yesButton = deleteDialog!!.findViewById<View>(
                            R.id.signout_yes_btn_id
                        )!!
                        yesButton.tag = item.id
                        // Wikis that have children show an extra warning line in the same dialog.
                        if (item.children_count > 0) {
                            (deleteDialog!!.findViewById<View>(R.id.message_txt2) as TextView).setText(
                                R.string.deleted_wiki_warning
                            )
                            deleteDialog!!.findViewById<View>(R.id.message_txt2)!!.visibility =
                                View.VISIBLE
                        }
                        deleteDialog!!.show()
                    }
                    109 -> {
                        // 109 shows the header loader first, then sends the discard-draft request.
                        parentActivity.headerBar.showProgressLoaderInUI()
                        RequestUtility.sendDiscardDraftWikiRequest(parentActivity, item.id)
                    }
                }
            }

            // performClick on a SwitchCompat toggles its checked state, so clicking the
            // surrounding view flips the switch.
            20 -> (target as SwitchCompat).performClick()
            // Closes the colour picker without any other action.
            21 -> (target as ColorDialog).dismiss()
            22 -> (target as LinkPreview).apply {
                // Clicks are ignored unless the preview is marked clickable.
                if (isLinkClickable) {
                    try {
                        // An empty url falls back to the one in the preview response, and that
                        // value is written back into the field.
                        if (url.isEmpty()) {
                            if (linkPreviewResponse.url != null) {
                                url = linkPreviewResponse.url!!
                            }
                        }
                        val uri: Uri = Uri.parse(url)
                        // Create an Intent with the action to view the URI
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // The current base activity, if still alive, is flagged before the link is
                        // opened.
                        if (BaseActivity.baseIntsance != null) {
                            val instance = BaseActivity.baseIntsance!!.get()
                            instance?.isActivityPerformed = true
                        }
                        val linkifyWithMangoApps = LinkifyWithMangoApps(context, intent)
                        // URLs containing the app's server URL are handled inside the app; all
                        // others open in a custom tab.
                        if (url.contains(Utility.getServerUrl(context))) {
                            linkifyWithMangoApps.handleLinkifyText()
                        } else {
                            linkifyWithMangoApps.showCustomTab(url)
                        }
                    } catch (e: Exception) {
                        // Show an error message if the link can't be opened
                        MAToast.makeText(
                            context,
                            context.getString(R.string.url_app_not_available),
                            Toast.LENGTH_SHORT
                        )
                    }
                }
            }

            else -> (target as Graphic).graphicManager?.removeView(target)
        }
    }
}
