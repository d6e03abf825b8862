/*
 * Shows one advanced task's full details inside NewAdvancedTaskDetails and lets the user act on
 * it: run workflow actions such as Start, Accept or Finish, edit, delete, copy its link and
 * reassign it. setTaskDetails draws every section from parentActivity.adTask and getParentAdTask;
 * while adTask is still null it shows a progress bar and requests the task instead. Each request
 * sent here passes this fragment as listener, so replies come back through cacheModified, which
 * branches on requestType to redraw, reload, report or close the activity. Actions come from the
 * first button, the overflow popup (CustomItemClickListener) or showPopupMenu and all pass through
 * performTaskAction, which may first open a comment dialog or TaskAttachmentDialog. Upload
 * callbacks are forwarded to that dialog through the fragment field.
 */
package com.ms.engage.ui.task

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Message
import android.provider.Browser
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textview.MaterialTextView
import com.microsoft.intune.mam.client.widget.MAMPopupMenu
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Cache.Reviewer
import com.ms.engage.Cache.TaskCache
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.callback.IFileUploadListener
import com.ms.engage.databinding.TaskDetailsFragmentLayoutBinding
import com.ms.engage.ui.AdvancedTaskDetails
import com.ms.engage.ui.MentionPickerAdapter
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.calendar.CalendarUtils.getParentAdTask
import com.ms.engage.ui.picker.SelectPeopleDialog
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.utils.ExoPlayerUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.toHtml
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MentionMultiAutoCompleteTextView

import java.util.Calendar
import java.util.Locale
import java.util.Vector

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction
import ms.imfusion.model.MConversation

class TaskDetailsFragment : Fragment(), ICacheModifiedListener,
    SelectProjectCallBack, SelectPeopleCallBack, IFileUploadListener {
    /**
     * Backing field for the view binding; it is filled in onCreateView.
     */
    private var _binding: TaskDetailsFragmentLayoutBinding? = null
    /**
     * Reading binding before onCreateView has inflated the layout throws a NullPointerException
     * from the !! operator.
     */
    val binding: TaskDetailsFragmentLayoutBinding
        get() = _binding!!
    /**
     * Set to true by setTaskDetails when Engage.felixId matches a reviewer's userId;
     * showMoreOptionsDialog then keeps the Delete item for this user.
     */
    private var isReviewer = false
    /**
     * Holds the delete confirmation built in the overflow menu's Delete branch.
     */
    var discardDialog: Dialog? = null
    /**
     * The attachment dialog last created by showTaskAttachmentDialog; every upload callback and
     * the mention search handling check isInitialized before touching it, because it exists only
     * after a Finish has opened it.
     */
    lateinit var fragment: TaskAttachmentDialog
    /**
     * Set to true when the edit screen is opened and whenever the task is reloaded.
     */
    var isDirty: Boolean = false
    /**
     * Set to true after a successful Start reply in cacheModified.
     */
    var isTaskStarted: Boolean = false
    /**
     * Set to true after a successful Finish reply in cacheModified.
     */
    var isTaskFinish: Boolean = false
    lateinit var mentionPickerAdapter: MentionPickerAdapter
    /**
     * True when the last page of project members had 500 or more entries, which matches the page
     * size of 500 that showSelectPeopleDialog requests.
     */
    var isFooter: Boolean = false
    /**
     * Created only by performTaskAction for Accept, Reject and Reopen; sendTaskAction dismisses it
     * only if it was ever created.
     */
    lateinit var actionCommentDialog: AppCompatDialog

    /**
     * Current people-picker selection; the picker reads it through getSelectedList and replaces it
     * through setSelectedList.
     */
    private var selectedList : ArrayList<EngageUser> = arrayListOf()
    /**
     * Ids of selectedList in the same order; only the first id is sent when reassigning.
     */
    private var selectedUserIds: ArrayList<String> = arrayListOf()


    companion object {
        const val TASK_RESPONSIBLE_USER = 0
        const val TAG = "TaskDetailsFragment"

        // Last fragment made by getInstance.
        private var instance: TaskDetailsFragment? = null

        // Makes a new fragment on every call and stores it in instance, so instance holds only the
        // most recent one.
        fun getInstance(): TaskDetailsFragment {
            instance = TaskDetailsFragment()
            return instance!!
        }
    }

    /**
     * Forwarded to the attachment dialog; ignored when no dialog has been created yet.
     */
    override fun OnUploadCancel() {
        if (::fragment.isInitialized) {
            fragment.onUploadCancel()
        }
    }

    /**
     * The error text is not passed on; the dialog is only told that the upload failed.
     */
    override fun OnUploadFailure(error: String?) {
        if (::fragment.isInitialized) {
            fragment.onUploadFailure()
        }
    }

    override fun OnUploadStarted(requestUID: Any?, from: Any?) {
        if (::fragment.isInitialized) {
            fragment.onUploadStarted()
        }
    }

    override fun OnUploadSuccess(requestUID: Any?) {
        if (::fragment.isInitialized) {
            fragment.onUploadSuccess()
        }
    }

    /**
     * registerForActivityResult is called at construction because the AndroidX API needs
     * registration before the fragment reaches the CREATED state. When the launched screen returns
     * RESULT_OK, the host activity is marked as performed, gets RESULT_OK as its own result and
     * finishes.
     */
    init {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val resultCode = result.resultCode
            if (resultCode == RESULT_OK) {
                parentActivity.isActivityPerformed = true
                parentActivity.setResult(RESULT_OK)
                parentActivity.finish()
            }
        }
    }

    /**
     * Kept so each overflow menu branch can dismiss the popup after acting.
     */
    var moreOptionsPopup: PopupWindow? = null

    /**
     * Handles taps in the overflow popup built by showMoreOptionsDialog; only the list with id
     * more_option_list is handled.
     */
    inner class CustomItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            if (parent.id == R.id.more_option_list) {
                // Each row's tag holds the string resource id it was built from, so the tapped
                // item is matched by resource id; a tag that matches no branch does nothing and
                // leaves the popup open.
                when (view.tag as Int) {
                    R.string.str_get_link -> {
                        moreOptionsPopup?.dismiss()
                        copyLink()
                    }

                    R.string.str_edit -> {
                        moreOptionsPopup?.dismiss()
                        openEditView()
                    }

                    // This branch only shows a confirmation dialog titled with the task's singular
                    // name; it sends no delete request itself.
                    R.string.str_delete -> {
                        moreOptionsPopup?.dismiss()
                        discardDialog = UiUtility.getDialogBox(
                            activity, parentActivity,
                            getString(R.string.str_delete),
                            getString(R.string.str_delete) + " " + TaskCache.taskNameSingular + "?"
                        )
                        discardDialog?.show()
                    }
                    R.string.str_start -> {
                        // Start in the overflow menu does nothing, and the menu stays open, until
                        // the start date is reached, unless the task may start at any time.
                        if (getParentAdTask(this@TaskDetailsFragment).whenToStartTheTask == "any_time" || isStartDateReached) {
                            // The action uses the parent task's id but the bucket of
                            // parentActivity.adTask, as every action branch below does.
                            val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                            performTaskAction(
                                "Start",
                                currentTask.id,
                                parentActivity.adTask!!.bucket,
                                false
                            )
                            moreOptionsPopup?.dismiss()
                        }
                    }
                    // Accept opens a comment dialog inside performTaskAction rather than sending
                    // at once; the popup is dismissed either way.
                    R.string.str_accept -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Accept",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    // Reject, like Accept and Reopen, asks for a comment before it is sent.
                    R.string.reject_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Reject",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    // Finish may open TaskAttachmentDialog instead of sending, depending on the
                    // rule in performTaskAction.
                    R.string.finish_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Finish",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    R.string.revert_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Revert",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    // Assign, Deliver, Restart, Complete and Revert are sent directly with an
                    // empty comment.
                    R.string.assign_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Assign",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    R.string.deliver_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Deliver",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    R.string.restart_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Restart",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    R.string.complete_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Complete",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                    // Reopen goes through the comment dialog in performTaskAction.
                    R.string.reopen_task_action_txt -> {
                        val currentTask = CalendarUtils.getParentAdTask(this@TaskDetailsFragment)
                        performTaskAction(
                            "Reopen",
                            currentTask.id,
                            parentActivity.adTask!!.bucket,
                            false
                        )
                        moreOptionsPopup?.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Copies the parent task's mLink to the clipboard; only when Utility.copytext reports success
     * is the copy_to_clipboard text handed to the activity's handler with what = -1.
     */
    private fun copyLink() {
        if (Utility.copytext(
                CalendarUtils.getParentAdTask(this@TaskDetailsFragment).mLink,
                requireContext()
            )
        ) {
            val msgToUI = parentActivity.mHandler.obtainMessage(
                -1,
                0,
                0,
                getString(R.string.copy_to_clipboard)
            )
            parentActivity.mHandler.sendMessage(msgToUI)
        }
    }

    /**
     * Opens the add/edit activity class that Utility picks for this context, in edit mode for the
     * current task id. The intent is not ACTION_VIEW, so the overridden startActivity passes it
     * straight to the platform.
     */
    private fun openEditView() {
        val intent = Intent(
            requireContext(),
            Utility.openAdvancedTaskAddEditActivity(requireContext())
        )
        // Concatenating with "" makes the extra a String; a null taskIdString becomes the text
        // "null".
        intent.putExtra("task_id", "" + parentActivity.taskIdString)
        intent.putExtra("forEdit", true)
        intent.putExtra("FROM_LINK", true)
        parentActivity.isActivityPerformed = true
        startActivity(intent)
        // Marked dirty as soon as the edit screen opens, before any change is saved.
        isDirty = true
    }

    /**
     * Does nothing while adTask is null. The progress dialog uses tag "3", the same tag
     * cacheModified dismisses when the reply arrives; AdvancedTaskDetails.isChanged is set before
     * that reply comes.
     */
    fun deleteTask() {
        if (parentActivity.adTask != null) {
            ProgressDialogHandler.show(
                activity,
                getString(R.string.processing_str),
                true,
                false,
                "3"
            )
            val parentTask = getParentAdTask(this)
            RequestUtility.deleteAdvanceTask(parentTask.id, this, parentActivity.adTask)
            AdvancedTaskDetails.isChanged = true
        }
    }

    /**
     * Runs in two modes. With no task loaded it only hides the details, shows the progress bar and
     * requests the task; the reply (requestType 107 in cacheModified) loads adTask from
     * TaskCache.master and calls this again. With a task it fills title, description, attachments,
     * buttons, dates, checklist, people, visibility, estimates, milestone, priority and status,
     * then reveals the details.
     */
    private fun setTaskDetails() {
        if (parentActivity.adTask == null) {
            binding.progressBar.show()
            binding.taskFullDetails.hide()
            RequestUtility.getAdvancedTaskRequest(
                parentActivity.taskIdString, this@TaskDetailsFragment
            )
        } else {
            // The title source depends on the server version check: on 17_2 servers it is the
            // parent task's taskTitle, otherwise the decoded name of adTask.
            val sTaskTitle = if (Utility.isServerVersion17_2(
                    requireContext()
                )
            ) {
                getParentAdTask(this@TaskDetailsFragment).taskTitle.toHtml().trim().toString()
            } else {
                Utility.decodeTags(parentActivity.adTask!!.name.trim()).toHtml().toString()
            }
            // If already translated, load from cache
            if (Utility.checkTranslatedStringIfAvailable(sTaskTitle)) {
                val translated = Utility.getTranslatedStringIfAvailable(sTaskTitle)
                binding.taskTitle.text = translated.toHtml()
            } else {
                // The untranslated title is shown first; the translation callback replaces it
                // later.
                binding.taskTitle.text = sTaskTitle.toHtml()
                    TranslationUtility.getTranslationText(
                        TranslationModel(
                            sTaskTitle,
                            parentActivity.applicationContext,
                            sTaskTitle,
                            "",
                            // A failed translation is told as "": the title stays as it is.
                            { translatedText -> if (translatedText.isNotEmpty()) binding.taskTitle.text = translatedText.toHtml() },
                        )
                    )
            }

            // The description shows only when the parent task's title is non-null and not blank
            // once characters up to ' ' are trimmed; a null title takes the else branch.
            if (getParentAdTask(this@TaskDetailsFragment).title?.trim { it <= ' ' }?.isNotEmpty() == true) {
                binding.descriptionAttachmentCard.show()
                binding.taskDescView.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.cardWhite)
                )
                binding.taskDescView.show()
                // The description is tag-decoded before the translation lookup; when no
                // translation is cached, the decoded text is decoded once more before being
                // rendered as HTML.
                var description = Utility.decodeTags(getParentAdTask(this@TaskDetailsFragment).title)
                if (Utility.checkTranslatedStringIfAvailable(description)) {
                    description = Utility.getTranslatedStringIfAvailable(description)
                    binding.taskDescView.setText("")
                    binding.taskDescView.fromHtml(description)
                } else {
                    binding.taskDescView.fromHtml(Utility.decodeTags(description))
                        // As with the title, the decoded description stays on screen until a
                        // non-empty translation arrives and replaces it.
                        TranslationUtility.getTranslationText(
                            TranslationModel(
                                description,
                                parentActivity.applicationContext,
                                description,
                                "",
                                { translatedText ->
                                    if (translatedText.isNotEmpty()) {
                                        description = translatedText
                                        binding.taskDescView.fromHtml(description)
                                    }
                                },
                            )
                        )
                }

                // The cursor is moved to the end of the rendered text before links are applied
                // over the whole text.
                binding.taskDescView.setSelection(binding.taskDescView.text.length)
                binding.taskDescView.setTextSize(2,16f)
                KUtility.linkifyRichTextView(
                    binding.taskDescView, binding.taskDescView.text,
                    requireContext(), false, true, true, true
                )
                // Focus is turned off so the description view does not take keyboard focus on this
                // read-only screen.
                binding.taskDescView.isFocusable = false
                binding.taskDescView.isFocusableInTouchMode = false
            } else {
                // With no description the shared card stays visible if adTask still has
                // attachments to show in it.
                binding.taskDescView.hide()
                if (parentActivity.adTask!!.attachments.isEmpty()) {
                    binding.descriptionAttachmentCard.hide()
                }
            }
            // Show attachments when the task has an attachment list
            if (parentActivity.adTask != null && getParentAdTask(
                    this@TaskDetailsFragment
                ).attachments != null
            ) {
                binding.attachmentsLayout.show()
                binding.fileReferencesSeperator.show()
                // Attachments come from the parent task, while the card-hiding check above reads
                // adTask's list.
                Utility.filterReaderAttachments(
                    binding.attachmentsLayout, getParentAdTask(
                        this@TaskDetailsFragment
                    ).attachments,
                    parentActivity, parentActivity.mHandler,
                    getParentAdTask(this@TaskDetailsFragment).id, binding.nestedScroll
                )
            }
            //task Actions
            if (parentActivity.adTask != null) {
                // The action buttons show only when the task has actions and the stored
                // CurrentViewTask preference is null, empty or exactly "user"; any other stored
                // value hides btnLayout.
                val pref =
                    PulsePreferencesUtility.get(requireContext())
                val viewtaskString =
                    pref.getString("CurrentViewTask", "")
                val task = parentActivity.adTask!!
                val actions = task.actions
                if (actions.isNotEmpty() && (viewtaskString == null || viewtaskString.isEmpty()
                            || viewtaskString.isNotEmpty() && viewtaskString == "user")
                ) {
                    binding.btnLayout.show()
                    // The first action becomes the primary button; the overflow popup and
                    // showPopupMenu both skip index 0, so this action is not listed twice.
                    val action = task.actions[0]
                    // When Start is among the actions and the task may only start after its start
                    // date, the first button is dimmed to 0.5 alpha until that date; it stays
                    // clickable, and performTaskAction then shows a message instead of sending.
                    if (parentActivity.adTask!!.actions.contains("Start")) {
                        if (getParentAdTask(this@TaskDetailsFragment).whenToStartTheTask == "after_start_date") {
                            if (isStartDateReached) {
                                binding.firstBtn.alpha = 1.0f
                            } else {
                                binding.firstBtn.alpha = 0.5f
                            }
                        } else {
                            binding.firstBtn.alpha = 1.0f
                        }
                    }
                    binding.secondBtn.hide()
                    binding.firstBtn.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme_color))
                    binding.firstBtn.text = KUtility.getTaskOptionsString(action, requireContext())
                    binding.firstBtn.setOnClickListener {
                        performTaskAction(action, task.id, task.bucket, false)
                    }
                    binding.moreMenu.hide()
                } else {
                    binding.btnLayout.hide()
                }

                // The header's ellipsis icon opens the overflow popup whenever a task is loaded,
                // whatever the button rules above decided.
                parentActivity.headerBar.showCustomIconMoreMenu(
                    R.string.far_fa_circle_ellipsis
                ) { showMoreOptionsDialog(it) }
                // Project tasks with status "Not yet assigned" get a second Assign button;
                // TaskDetailsClickListener receives this fragment and the task.
                if (task.status == "Not yet assigned" && task.isProject) {
                    binding.btnLayout.show()
                    binding.secondBtn.show()
                    binding.secondBtn.setText(R.string.assign_task_action_txt)
                    binding.secondBtn.setOnClickListener(
                        TaskDetailsClickListener(
                            this@TaskDetailsFragment,
                            task
                        )
                    )
                }
            }
            // Perform Task Action - CTA For READER
            if (parentActivity.adTask != null) {
                val task = parentActivity.adTask!!
                // A call-to-action needs ctaEnabled plus a non-empty label and URL; it then
                // replaces the first and second buttons and the more menu with a single CTA
                // button.
                if (task.ctaEnabled && !TextUtils.isEmpty(task.ctaLabel) && !TextUtils.isEmpty(task.ctaActionUrl)) {
                    binding.ctaActionButton.show()
                    binding.firstBtn.hide()
                    binding.secondBtn.hide()
                    binding.moreMenu.hide()

                    binding.ctaActionButton.text = task.ctaLabel
                    binding.ctaActionButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme_color))

                    binding.ctaActionButton.setOnClickListener(
                        TaskDetailsClickListener(
                            task,
                            this@TaskDetailsFragment
                        )
                    )
                } else {
                    binding.ctaActionButton.hide()
                }
            }


            // The inline span colour follows dark mode so the value part of "Due: ..." stays
            // readable.
            val textColor = if (KUtility.isDarkModeOn(requireContext())) {
                "white"
            } else {
                "black"
            }
            val dueDate11 = getParentAdTask(this@TaskDetailsFragment).date
            if (dueDate11 != null && dueDate11.isNotEmpty()) {
                val dueDate = getParentAdTask(this@TaskDetailsFragment).date
                // The due date string is read as a Long and formatted with the user-date
                // formatter; with no date the text reads not_specified.
                val dueDateString = TimeUtility.formatTimeOfByUserDate(dueDate.toLong())
                binding.dueDate.text = KUtility.fromHtml(
                    "${getString(R.string.str_due)}: <span style=\"color:$textColor;" + "\">"
                            + dueDateString + "</span>"
                )
                binding.dueDateText.text = dueDateString
            } else {
                binding.dueDate.text = KUtility.fromHtml(
                    "${getString(R.string.str_due)}: <span style=\"color:$textColor;" + "\">"
                            + getString(R.string.not_specified) + "</span>"
                )
                binding.dueDateText.text = getString(R.string.not_specified)
            }


            // A startedDate of "0" is treated like a missing one and shows " -".
            val startedDate = getParentAdTask(this@TaskDetailsFragment).startedDate
            if (startedDate != null && startedDate.isNotEmpty() && getParentAdTask(
                    this@TaskDetailsFragment
                ).startedDate != "0"
            ) {
                val startDate = getParentAdTask(this@TaskDetailsFragment).startedDate
                val startDateString = TimeUtility.formatTimeOfByUserDate(startDate.toLong())
                binding.startDateText.text = startDateString
            } else {
                binding.startDateText.text = " -"
            }
            // The header chat counter is reused to show the checklist size; for example, 3
            // checklist items show "3" on the icon and the checklist label is formatted with 3.
            val tvChatCount = parentActivity.headerBar.getChatIconLayout()
                .findViewById<TextView>(R.id.updateChatCountIcon)
            val checklist = getParentAdTask(this@TaskDetailsFragment).checkList
            if(checklist.isNotEmpty()) {
                tvChatCount.text = "" + getParentAdTask(this@TaskDetailsFragment).checkList.size
                tvChatCount.show()
                binding.checklistLabel.text = String.format(
                    getString(R.string.str_checklist_count),
                    parentActivity.adTask!!.checkList.size
                )
                binding.checklistLabel.show()
                binding.checklistCardView.show()
                val linearLayoutManager = LinearLayoutManager(requireContext())
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.checkList.setLayoutManager(linearLayoutManager)
                val adapter = TaskCheckListAdapter(
                    requireContext(),
                    parentActivity.adTask!!,
                )
                binding.checkList.setAdapter(adapter)
                // Checkboxes are enabled only when the task has a status and the parent task's
                // assigneeId equals Engage.felixId; other users see the list read-only.
                adapter.isShowCheckBox = (
                    parentActivity.adTask!!.status != null && getParentAdTask(
                        this@TaskDetailsFragment
                    ).assigneeId.equals(Engage.felixId)
                )
                parentActivity.headerBar.getChatIconLayout().show()
            } else {
                tvChatCount.hide()
                binding.checklistLabel.hide()
                binding.checklistCardView.hide()
                // With no checklist the whole chat icon layout in the header is hidden, not only
                // its counter.
                parentActivity.headerBar.getChatIconLayout().hide()
            }

            //ID
            if (getParentAdTask(this@TaskDetailsFragment).id != null && getParentAdTask(
                    this@TaskDetailsFragment
                ).id.isNotEmpty()
            ) {
                // The displayed value is taskIdentifier, shown only when the internal id is
                // non-empty; otherwise "-".
                binding.idText.text = getParentAdTask(this@TaskDetailsFragment).taskIdentifier
            } else {
                binding.idText.text = "-"
            }

            //Project Name
            if (getParentAdTask(this@TaskDetailsFragment).projectName != null && getParentAdTask(
                    this@TaskDetailsFragment
                ).projectName.isNotEmpty()
            ) {
                binding.inTeamText.text =
                    getParentAdTask(this@TaskDetailsFragment).projectName
            } else {
                binding.inTeamText.text = "-"
            }


            //check if type and stage are available and not "unspecified"
            var typeToShow = "Not Specified"
            val type = getParentAdTask(this@TaskDetailsFragment).type
            if (type != null && type.isNotEmpty() && !type.equals(
                    "unspecified",
                    true
                ) && !type.equals("null", true)
            ) {
                // The type is normalised to a leading capital and lowercase rest before the
                // lookup; for example "BUG" becomes "Bug". substring(0, 1) is reached only after
                // the non-empty check.
                val value = type.substring(0, 1).uppercase(Locale.getDefault()) +
                        type.substring(1).lowercase(Locale.getDefault())
                val typeValues = TaskCache.taskTypeList[value]
                if (typeValues != null && typeValues.isNotEmpty()) {
                    // The first entry of the type's list is its display name; a type missing from
                    // taskTypeList keeps "Not Specified".
                    typeToShow = typeValues[0] ?: "Not Specified"
                    val stageName = getParentAdTask(this@TaskDetailsFragment).stageName
                    // The stage is shown only when the type was found in taskTypeList and the
                    // stage name is present and not "unspecified" or "null".
                    if (stageName != null && stageName.isNotEmpty() && !stageName.equals(
                            "unspecified",
                            true
                        ) && !stageName.equals("null", true)
                    ) {
                        binding.stageLabel.show()
                        binding.stageText.show()
                        binding.stageText.text = stageName
                    }
                }
            }
            binding.typeText.text = typeToShow

            val textColor1 = if (KUtility.isDarkModeOn(requireContext())) {
                "white"
            } else {
                "black"
            }
            //Responsible
            if (getParentAdTask(this@TaskDetailsFragment).assigneeName != null &&
                getParentAdTask(this@TaskDetailsFragment).assigneeName.isNotEmpty()
            ) {
                binding.responsiblePerson.text = KUtility.fromHtml(
                    "${getString(R.string.str_responsible)}: <span style=\"color:$textColor1;" + "\">"
                            + getParentAdTask(this@TaskDetailsFragment).assigneeName + "</span>"
                )
                binding.responsiblePersonText.text =
                    getParentAdTask(this@TaskDetailsFragment).assigneeName
            } else {
                binding.responsiblePerson.text = KUtility.fromHtml(
                    "${getString(R.string.str_responsible)}: <span style=\"color:$textColor1;" + "\">"
                            + getString(R.string.not_specified) + "</span>"
                )
                binding.responsiblePersonText.text =
                    getString(R.string.not_specified)
            }

            //Creator Name
            if (getParentAdTask(this@TaskDetailsFragment).assignerName != null && getParentAdTask(
                    this@TaskDetailsFragment
                ).assignerName.isNotEmpty()
            ) {
                binding.createdByText.text = getParentAdTask(
                    this@TaskDetailsFragment
                ).assignerName
            } else {
                binding.createdByText.text = "-"
            }

            // Approvers - Reviewers Name
            var approversName = ""
            // A reviewer list entry that is not a Reviewer throws ClassCastException here; the
            // stack trace is printed and whatever names were joined so far are still shown.
            try {
                val reviewers = parentActivity.adTask!!.reviewerList
                if (reviewers != null && reviewers.isNotEmpty()) {
                    for (item in parentActivity.adTask!!.reviewerList) {
                        val reviewer = item as Reviewer
                        if (reviewer.userId == Engage.felixId) {
                            isReviewer = true
                        }
                        approversName =
                            "$approversName${reviewer.userName.trim { it <= ' ' }}" + " , "
                    }
                    if (approversName.isNotEmpty()) {
                        approversName = approversName.substring(
                            0, approversName.length - 2
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (approversName.isNotEmpty()) {
                binding.taskApproverText.text = approversName
            } else {
                binding.taskApproverText.text = "-"
            }

            //Task Visibility
            if (parentActivity.adTask != null) {
                // Private non-project tasks read "Private"; project tasks read str_only_employees
                // when private and str_project_task_visibility otherwise; all remaining tasks read
                // "EveryOne in Network".
                if (getParentAdTask(this@TaskDetailsFragment).isPrivate
                    && !getParentAdTask(this@TaskDetailsFragment).isProject
                ) {
                    binding.visibilityText.text = "Private"
                } else if (getParentAdTask(this@TaskDetailsFragment).isProject) {
                    if (getParentAdTask(this@TaskDetailsFragment).isPrivate) {
                        binding.visibilityText.text =
                            getString(R.string.str_only_employees)
                    } else {
                        binding.visibilityText.text =
                            getString(R.string.str_project_task_visibility)
                    }
                } else {
                    binding.visibilityText.text = "EveryOne in Network"
                }
            } else {
                binding.visibilityText.text = "Private"
            }

            //best case and worst case
            if(getParentAdTask(this@TaskDetailsFragment).bestCase>0){
                val bestCaseText = getParentAdTask(this@TaskDetailsFragment).bestCase.toString() + " "+ getParentAdTask(this@TaskDetailsFragment).bestCaseUnit
                binding.bestCaseText.text = bestCaseText
            }
            else {
                binding.bestCaseText.hide()
                binding.bestCaseLabel.hide()
            }
            if(getParentAdTask(this@TaskDetailsFragment).worstCase>0){
                val worstCaseText = getParentAdTask(this@TaskDetailsFragment).worstCase.toString() + " "+ getParentAdTask(this@TaskDetailsFragment).worstCaseUnit
                binding.worstCaseText.text = worstCaseText
            }
            else {
                binding.worstCaseText.hide()
                binding.worstCaseLabel.hide()
            }

            //Milestone
            if(getParentAdTask(this@TaskDetailsFragment).mileStoneName !=null && getParentAdTask(this@TaskDetailsFragment).mileStoneName.isNotEmpty())
             {
                 binding.milestoneText.text = getParentAdTask(this@TaskDetailsFragment).mileStoneName
             }
            else {
                binding.milestoneLabel.hide()
                binding.milestoneText.hide()
            }

            //Created On
            if (getParentAdTask(this@TaskDetailsFragment).createdAt != null && getParentAdTask(
                    this@TaskDetailsFragment
                ).createdAt.isNotEmpty()
            ) {
                val createdAt = getParentAdTask(this@TaskDetailsFragment).createdAt
                // Created and updated times use the feed formatter, unlike the due and start
                // dates, which use formatTimeOfByUserDate.
                val createdAtString = TimeUtility.formatTimeOfFeedToString(createdAt.toLong())
                binding.createdOnText.text = createdAtString
            } else {
                binding.createdOnText.text = getString(
                    R.string.not_specified
                )
            }

            //Last Updated On
            if (getParentAdTask(this@TaskDetailsFragment).updatedAt != null
                && getParentAdTask(this@TaskDetailsFragment).updatedAt.isNotEmpty()
            ) {
                val updatedAt = getParentAdTask(this@TaskDetailsFragment).updatedAt
                val updatedAtString = TimeUtility.formatTimeOfFeedToString(updatedAt.toLong())
                binding.lastUpdatedOnText.text = updatedAtString
            } else {
                binding.lastUpdatedOnText.text = getString(
                    R.string.not_specified
                )
            }

            //Priority
            var priorityToShow: String?
            var priorityColor: String?
            val priorityID = getParentAdTask(this@TaskDetailsFragment).priorityID
            // The priority id is normalised the same way as the type, for example "high" becomes
            // "High", and looked up in taskPriorityList, whose entries hold the display name at
            // index 0 and a colour string at index 1.
            if (priorityID != null && priorityID.isNotEmpty() && !priorityID.equals(
                    "unspecified", true
                ) && !priorityID.equals("null", true)
            ) {
                val value = priorityID.substring(0, 1).uppercase(Locale.getDefault()) + priorityID.substring(1)
                    .lowercase(Locale.getDefault())
                val priority = TaskCache.taskPriorityList[value]
                if (priority != null && priority.isNotEmpty()) {
                    priorityToShow = priority[0]
                    priorityColor = priority[1]
                } else {
                    priorityToShow = null
                    priorityColor = null
                }
                // A missing lookup or a null name falls back to str_none and the colour that
                // TaskCache gives for it.
                if (priorityToShow == null) {
                    priorityToShow = getString(R.string.str_none)
                    priorityColor = TaskCache.getTaskPriorityColor(getString(R.string.str_none))
                }
            } else {
                priorityToShow = getString(R.string.str_none)
                priorityColor = TaskCache.getTaskPriorityColor(getString(R.string.str_none))
            }

            // Both priority chips get the same text, background colour and a contrasting text
            // colour computed from that background.
            binding.otherDetailsPriorityChip.text = priorityToShow
            (binding.otherDetailsPriorityChip.background as GradientDrawable).setColor(
                Color.parseColor(priorityColor!!)
            )

            binding.priorityChip.text = priorityToShow
            (binding.priorityChip.background as GradientDrawable).setColor(
                Color.parseColor(priorityColor)
            )
            binding.priorityChip.setTextColor(UiUtility.getContrastColor(Color.parseColor(priorityColor)))
            binding.otherDetailsPriorityChip.setTextColor(UiUtility.getContrastColor(Color.parseColor(priorityColor)))


            // Both status chips show the parent task's status, coloured by the colour returned for
            // adTask's upper-cased status.
            val otherStatusDrawable = binding.otherStatusChip.background as GradientDrawable
            val statusDrawable = binding.statusChip.background as GradientDrawable

            binding.otherStatusChip.text = getParentAdTask(this@TaskDetailsFragment).status
            binding.statusChip.text = getParentAdTask(this@TaskDetailsFragment).status
            val statusColor = getTaskStateColor(parentActivity.adTask!!.status.uppercase(Locale.ROOT))
            statusDrawable.setColor(Color.parseColor(statusColor))
            otherStatusDrawable.setColor(Color.parseColor(statusColor))

            // The details are revealed only after every section is filled, so the user never sees
            // a half-filled layout.
            binding.progressBar.hide()
            binding.taskFullDetails.show()
            parentActivity.hideProgressAndAlignTitle()
            parentActivity.updateHeaderCommentCount()

            // Site child tasks lose the second button even when the Assign rule above showed it.
            if(parentActivity.adTask == null || parentActivity.adTask!!.isSiteChild){
                binding.secondBtn.hide()
             }
        }
    }

    /**
     * Used to dim the Start button and to block Start in performTaskAction and the overflow menu.
     * startedDate is read as epoch milliseconds and compared with the device clock; a null
     * startedDate also counts as reached. For example, a start of 1000 with a clock of 999 gives
     * -1, so not reached.
     */
    val isStartDateReached: Boolean
        get() {
            val taskStartDateInMillis =
                getParentAdTask(this@TaskDetailsFragment).startedDate?.toLongOrNull() ?: return true
            val currentSystemTimeInMillis = Calendar.getInstance().timeInMillis
            val timeDifference = currentSystemTimeInMillis - taskStartDateInMillis
            // The start date counts as reached at exactly its millisecond. An empty or non-numeric
            // startedDate counts as reached.
            return timeDifference >= 0
        }

    /**
     * Throws when the fragment is not attached or its host is not a NewAdvancedTaskDetails.
     */
    val parentActivity: NewAdvancedTaskDetails
        get() = requireActivity() as NewAdvancedTaskDetails

    /**
     * The people picker reads the current selection from here.
     */
    override fun getSelectedList(): java.util.ArrayList<EngageUser> {
        return selectedList
    }

    /**
     * No project selection is used, so a new empty list is returned each time.
     */
    override fun getSelectedProjectList(): java.util.ArrayList<Project> {
        return arrayListOf()
    }

    /**
     * Handles every reply for requests sent with this fragment as listener and always returns the
     * response it was given. A null info throws at once; replies arriving after the fragment is
     * detached are ignored. For an attached fragment a what = 2 message is sent to the activity's
     * handler first, before any branch runs.
     */
    override fun cacheModified(info: MTransaction?): MResponse {
        val aResponse = info!!.mResponse
        val requestType = info.requestType
        if (activity != null && isAdded) {
            val progressRemover =
                parentActivity.mHandler.obtainMessage(2, -149, -149)
            parentActivity.mHandler.sendMessage(progressRemover)
            // Responses already marked as handled are skipped entirely.
            if (!aResponse.isHandled) {
                if (aResponse.isError) {
                    // Any error hides the progress indicators, including the dialog with tag "3";
                    // only a 107 error also stops the refresh spinner and is reported.
                    parentActivity.hideProgressAndAlignTitle()
                    ProgressDialogHandler.dismiss(
                        activity,
                        "3"
                    )
                    if (requestType == 107) {
                        val errorMessage = aResponse.errorString
                        parentActivity.runOnUiThread {
                            binding.swipeRefreshLayout.isRefreshing = false
                            MAToast.makeText(parentActivity, errorMessage, 0)
                        }
                        // The error is also posted with what = 1 and arg1 = 4, the layout handleUI
                        // reads to show a non-blank error text.
                        val msgObj = parentActivity.mHandler.obtainMessage(
                            1, 4,
                            requestType, errorMessage
                        )
                        parentActivity.mHandler.sendMessage(msgObj)
                    }
                } else if (requestType == 105) {
                    // The 105 reply announces the deletion, returns refreshRequired to the caller
                    // and closes the activity.
                    ProgressDialogHandler.dismiss(
                        activity,
                        "3"
                    )
                    val msgToUI1 = parentActivity.mHandler.obtainMessage(
                        -1, 0, 0,
                        "" + TaskCache.taskNameSingular + " " + getString(R.string.deleted) + " " + getString(
                            R.string.successfully
                        )
                    )
                    parentActivity.mHandler.sendMessage(msgToUI1)
                    val i = Intent()
                    i.putExtra("refreshRequired", true)
                    // The result is RESULT_OK unless the screen was opened from a custom landing,
                    // in which case it is 0, the value of RESULT_CANCELED.
                    parentActivity.setResult(if (!parentActivity.fromCustomLanding) RESULT_OK else 0, i)
                    parentActivity.isActivityPerformed = true
                    parentActivity.finish()
                } else if (requestType == 106) {
                    ProgressDialogHandler.dismiss(
                        activity,
                        "3"
                    )
                    // A task-action reply counts as successful only when the response map has a
                    // "data" key; otherwise its errorString is handed to the handler.
                    if (aResponse.response.containsKey("data")) {
                        // The intent extras are asserted non-null; when they carry
                        // onBoardingWidgetId it is copied into Cache.
                        if (parentActivity.intent.extras!!.containsKey(
                                "onBoardingWidgetId"
                            )
                        ) {
                            Cache.onBoardingWidgetId = parentActivity.intent.extras!!
                                .getString("onBoardingWidgetId", "")
                        }
                        val myObj = info.extraInfo
                        val mappedProducts = myObj as HashMap<*, *>
                        // The action name travels in the request's extraInfo map under "action".
                        val Action = mappedProducts["action"] as String?
                        if (!Action.isNullOrEmpty()) {
                            // Reading ctaEnabled uses !!, so this throws if adTask is null; no
                            // success message is shown for CTA tasks.
                            if (!parentActivity.adTask?.ctaEnabled!!) {
                                // The past tense is formed by adding "d" after a final "e" and
                                // "ed" otherwise: "Complete" gives "Completed", "Finish" gives
                                // "Finished".
                                if (Action.endsWith("e")) {
                                    parentActivity.mHandler.sendMessage(
                                        parentActivity.mHandler.obtainMessage(
                                            -1,
                                            0,
                                            0,
                                            "" + TaskCache.taskNameSingular + " " + Action + "d successfully ! "
                                        )
                                    )
                                } else {
                                    parentActivity.mHandler.sendMessage(
                                        parentActivity.mHandler.obtainMessage(
                                            -1,
                                            0,
                                            0,
                                            "" + TaskCache.taskNameSingular + " " + Action + "ed successfully ! "
                                        )
                                    )
                                }
                            }
                        }
                        // Start and Finish mark the UAC repository dirty and set their flags;
                        // every successful action then reloads the task.
                        if (Action.equals("start", ignoreCase = true)) {
                            UACRepoProvider.uacActionIsDirty = true
                            isTaskStarted = true
                        } else if (Action.equals("finish", ignoreCase = true)) {
                            UACRepoProvider.uacActionIsDirty = true
                            isTaskFinish = true
                        }
                        reloadTask()
                    } else {
                        aResponse.errorString = aResponse.errorString
                        // Without a "data" key the errorString is handed to the activity's handler
                        // with what = -1.
                        val msgToUI = parentActivity.mHandler.obtainMessage(
                            -1, 0, 0, aResponse
                                .errorString
                        )
                        parentActivity.mHandler.sendMessage(msgToUI)
                    }
                } else if (requestType == 107) {
                    // The reply comes on the request's thread; the task is drawn on the screen's.
                    parentActivity.runOnUiThread {
                        if (!isAdded) return@runOnUiThread
                        binding.swipeRefreshLayout.isRefreshing = false
                        if (parentActivity.adTask == null) {
                            // adTask is filled from TaskCache.master only if it is still null; if
                            // the cache has no entry either, setTaskDetails sends the task request
                            // again.
                            parentActivity.adTask = TaskCache.master[parentActivity.taskIdString]
                        }
                        setTaskDetails()
                    }
                } else if (requestType == 112) {
                    val response = info.mResponse.response.toString()
                    ProgressDialogHandler.dismiss(
                        activity,
                        "3"
                    )
                    // The member list sits under data.members; a page of 500 or more sets
                    // isFooter, and showSelectPeopleDialog is called again, which opens the picker
                    // once Cache.getProjectMembers returns members.
                    val members = info.mResponse.response["data"] as HashMap<*, *>?
                    if (members != null) {
                        val pageNowList = members["members"] as ArrayList<*>?
                        if (pageNowList != null && pageNowList.size > 0) {
                            isFooter = pageNowList.size >= 500
                            showSelectPeopleDialog()
                        }
                    }

                } else if (requestType == 732) {
                    // The 732 reply only dismisses the progress dialog and reloads the task.
                    ProgressDialogHandler.dismiss(activity, "3")
                    reloadTask()

                } else if (requestType == 290
                    || requestType == 730
                ) {
                    // Search results are used only when their searchString still equals, ignoring
                    // case, the mention filter's current constraint; replies for text the user has
                    // since changed are dropped.
                    val myObj = info.extraInfo
                    val mappedProducts = myObj as HashMap<*, *>
                    val value = mappedProducts["searchString"] as String?
                    var isHandled = false
                    // The fragment's own comment box is checked first. Once it is focused with an
                    // adapter and a filter, the reply counts as handled even when the text does
                    // not match.
                    if (binding.commentBottomLayout.composeMessageEditText.isFocused && binding.commentBottomLayout.composeMessageEditText.adapter != null) {
                        val filter = (binding.commentBottomLayout.composeMessageEditText
                            .adapter as MentionPickerAdapter).contactFilter
                        if (filter != null) {
                            val currentFilterString = (binding.commentBottomLayout.composeMessageEditText
                                .adapter as MentionPickerAdapter).contactFilter
                                .currentConstraint
                            if (currentFilterString != null && value.equals(
                                    currentFilterString.toString(), ignoreCase = true
                                )
                            ) {
                                // A match is posted with what = 1 and arg1 = 3, the non-error path
                                // of handleUI.
                                val msgObj = parentActivity.mHandler.obtainMessage(
                                    1, 3,
                                    requestType
                                )
                                parentActivity.mHandler.sendMessage(msgObj)
                            }
                            isHandled = true
                        }
                    }
                    if (!isHandled) {
                        // Otherwise the attachment dialog's compose box is checked, which needs
                        // that dialog to exist, to have a mention adapter with a filter and to be
                        // focused.
                        if (::fragment.isInitialized && fragment.mentionPickerAdapter != null
                            && fragment.binding.composeMessageEditText.isFocused && fragment
                                .binding.composeMessageEditText.adapter != null
                            && (fragment
                                .binding.composeMessageEditText.adapter as MentionPickerAdapter)
                                .contactFilter != null
                        ) {
                            val currentFilterString = (fragment
                                .binding.composeMessageEditText.adapter as MentionPickerAdapter)
                                .contactFilter.currentConstraint
                            if (currentFilterString != null && value.equals(
                                    currentFilterString.toString(), ignoreCase = true
                                )
                            ) {
                                val msgObj = parentActivity.mHandler.obtainMessage(
                                    1, 3,
                                    requestType
                                )
                                parentActivity.mHandler.sendMessage(msgObj)
                            }
                        }
                    }
                }
            }
        }
        return aResponse
    }


    /**
     * Reads messages in the layouts this fragment posts; a null message throws. With what = 1 it
     * uses arg1 = 4 for errors and any other arg1 for results, and arg2 carries the request type.
     * With what = 2 and arg1 = 745 it reloads the task.
     */
    fun handleUI(message: Message?) {
        when (message!!.what) {
            1 -> {
                if (message.arg1 == 4) {
                    if (message.arg2 == 290 || message
                            .arg2 == 730
                    ) {
                        // For a failed mention search only the attachment dialog's filtering flag
                        // is switched off; no message is shown.
                        if (::fragment.isInitialized && fragment.binding.composeMessageEditText.isFocused) {
                            val adapter = fragment.mentionPickerAdapter
                            if (adapter?.contactFilter != null) {
                                adapter.contactFilter.isFilteringON = false
                            }
                        }
                    } else {
                        val errorMessage = message.obj as String?
                        if (errorMessage != null && errorMessage
                                .trim { it <= ' ' } .isNotEmpty()
                        ) {
                            MAToast.makeText(
                                requireContext(), errorMessage,
                                0
                            )
                        }
                    }
                } else {
                    // A finished mention search refreshes only the attachment dialog's
                    // suggestions, and only while its compose box has focus, using the cached
                    // colleague and team search results.
                    if ((message.arg2 == 290 || message
                            .arg2 == 730) && ::fragment.isInitialized
                        && fragment.binding.composeMessageEditText.isFocused
                    ) {
                        val adapter = fragment.mentionPickerAdapter
                        if (adapter?.contactFilter != null) {
                            adapter.contactFilter.isFilteringON = false
                        }
                        adapter?.setContactList(
                            MentionMultiAutoCompleteTextView.getAllMentionModel(
                                MAColleaguesCache.searchColleaguesList,
                                Vector<MConversation>(MATeamsCache.searchProjectsList), requireContext()
                            )
                        )
                    }
                }
            }

            2 -> {
                if (message.arg1 == 745) {
                    reloadTask()
                }
            }
        }
    }


    /**
     * The reply comes back as requestType 107 in cacheModified, which redraws the details and
     * stops the refresh spinner.
     */
    private fun reloadTask() {
        isDirty = true
        RequestUtility.getAdvancedTaskRequest(parentActivity.taskIdString, this)
    }

    /**
     * Sends the action with the given comment; isSilent skips the progress dialog. The bucket of
     * the cached task in TaskCache.master, when one exists, replaces the bucket passed in. A
     * comment dialog, if created earlier, is dismissed after sending.
     */
    fun sendTaskAction(action: String, taskId: String, comment: String, bucket: String, isSilent: Boolean) {
        if (!isSilent) {
            ProgressDialogHandler.show(requireActivity(), getString(R.string.processing_str), true, false, "3")
        }
        var taskBucket = bucket
        // Prefer the bucket of the cached task when available
        if (TaskCache.master[taskId] != null) {
            taskBucket = TaskCache.master[taskId]!!.bucket
        }
        RequestUtility.sendTaskActions(action, taskId, comment, taskBucket, "", this)
        if (::actionCommentDialog.isInitialized) {
            actionCommentDialog.dismiss()
        }
    }

    /**
     * Each call makes a new dialog and stores it in fragment, so upload callbacks always reach the
     * newest one. When adTask has no bucket the parent task's bucket is sent, otherwise "Current";
     * when adTask has no projectId the parent's projectId is sent, otherwise an empty string.
     */
    fun showTaskAttachmentDialog() {
        fragment = TaskAttachmentDialog()
        val bundle = Bundle()
        bundle.putString("taskId", parentActivity.taskIdString)
        bundle.putString(
            "bucket",
            if (parentActivity.adTask!!.bucket.isEmpty()) getParentAdTask(this).bucket else "Current"
        )
        bundle.putString(
            "projectId",
            if (parentActivity.adTask!!.projectId.isEmpty()) getParentAdTask(this).projectId else ""
        )
        bundle.putBoolean("isCompletionProofRequired", parentActivity.adTask!!.isCompletionProofReq)
        fragment.arguments = bundle
        fragment.show(parentActivity.supportFragmentManager, "TaskAttachmentDialog")
    }

    /**
     * Routes every action. Finish opens the attachment dialog for users who are not restricted
     * when the comment box on finish or completion proof is required; Accept, Reject and Reopen
     * open a comment dialog; Start is blocked before its start date unless the task may start at
     * any time; everything else is sent at once with an empty comment. Names are compared ignoring
     * case, so a restricted user's "finish" is sent directly.
     */
    fun performTaskAction(action: String, taskId: String, bucket: String, isSilent: Boolean) {
        if (action.equals("Finish", true) && !parentActivity.isRestrictedUser
            && (TaskCache.showCommentBoxOnFinish || getParentAdTask(this).isCompletionProofReq)
        ) {
            showTaskAttachmentDialog()
        } else if (!action.equals("Accept", true) && !action.equals("Reject", true)
            && !action.equals("Reopen", true)
        ) {
            if (action.equals("Start", true)) {
                if (getParentAdTask(this).whenToStartTheTask != "any_time" && !isStartDateReached) {
                    MAToast.makeText(
                        requireContext(),
                        resources.getString(R.string.str_can_not_start_the_task_before_the_start_date), 0
                    )
                } else {
                    sendTaskAction(action, taskId, "", bucket, isSilent)
                }
            } else {
                sendTaskAction(action, taskId, "", bucket, isSilent)
            }
        } else {
            // Accept, Reject and Reopen ask for a comment first
            actionCommentDialog = AppCompatDialog(requireContext(), R.style.AppCompatAlertDialogStyle)
            // For example, Accept with a singular name of "Task" gives the title and button text
            // "Accept Task".
            val title = action + " " + TaskCache.taskNameSingular
            // The edit-title layout is reused: the notes view and the description are hidden, and
            // the title field becomes the comment box with the vote hint.
            actionCommentDialog.setContentView(R.layout.edit_task_title_dialog)
            actionCommentDialog.findViewById<View>(R.id.task_edit_notes_view_id)?.visibility = View.GONE
            actionCommentDialog.findViewById<View>(R.id.task_edit_title_view_id)?.visibility = View.VISIBLE
            actionCommentDialog.setTitle(title)
            val commentText = actionCommentDialog.findViewById<View>(R.id.edit_task_title) as EditText
            Utility.setEmojiFilter(commentText)
            commentText.hint = getString(R.string.str_submit_vote_hint)
            (actionCommentDialog.findViewById<View>(R.id.description) as MaterialTextView).visibility = View.GONE
            commentText.isFocusable = true
            actionCommentDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            val okButton = actionCommentDialog.findViewById<View>(R.id.edit_title_btn_ok) as Button
            okButton.text = action + " " + TaskCache.taskNameSingular
            val cancelButton = actionCommentDialog.findViewById<View>(R.id.edit_title_btn_cancel) as Button
            // The typed comment may be empty; sendTaskAction shows progress and dismisses this
            // dialog.
            okButton.setOnClickListener {
                sendTaskAction(action, taskId, commentText.text.toString(), bucket, false)
            }
            cancelButton.setOnClickListener { actionCommentDialog.dismiss() }
            MAThemeUtil.setDialogTitleColor(actionCommentDialog, title)
            okButton.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
            cancelButton.setTextColor(MAThemeUtil.getThemeColor(requireContext()))
            actionCommentDialog.show()
        }
    }


    /**
     * Called by the people picker with the new selection; requestCode is not used. An empty
     * selection only clears the stored ids and sends nothing. Otherwise the first selected user
     * becomes the new assignee, sent with adTask's visibility, or "public" when there is none.
     */
    override fun setSelectedList(selectedCheckBoxes: java.util.ArrayList<EngageUser>, requestCode: Int) {
        selectedList = selectedCheckBoxes
        selectedUserIds.clear()
        for (apiModel in selectedList) {
            selectedUserIds.add(apiModel.id)
        }
        if (selectedUserIds.isNotEmpty()) {
            ProgressDialogHandler.show(activity, getString(R.string.processing_str), true, false, "3")
            lateinit var visibility: String;
            if (parentActivity.adTask != null && parentActivity.adTask!!.taskVisibility != null) {
                visibility = parentActivity.adTask!!.taskVisibility;
            } else {
                visibility = "public";
            }
            RequestUtility.updatedAssinger(parentActivity.taskIdString, selectedUserIds[0],
                visibility, this);
        }
    }

    /**
     * setTaskDetails runs here, so with no task loaded yet the request starts as soon as the view
     * exists; a pull-to-refresh calls refreshView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TaskDetailsFragmentLayoutBinding.inflate(inflater, container, false)
        binding.taskFullDetails.hide()
        MAThemeUtil.setProgressBarColor(binding.progressBar)
        setTaskDetails()
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, requireContext())
        binding.swipeRefreshLayout.setOnRefreshListener { refreshView() }
        return binding.root
    }

    /**
     * The spinner is started through post so it is set after the layout is ready; cacheModified
     * stops it when the 107 reply, or a 107 error, arrives.
     */
    fun refreshView() {
        binding.swipeRefreshLayout.post { binding.swipeRefreshLayout.setRefreshing(true) }
        reloadTask()
    }

    /**
     * Releases every media player attached to the comment list.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExoPlayerUtil.releaseAllPlayer(binding.commentList)
    }

    /**
     * Pauses playback in the comment list when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        ExoPlayerUtil.pauseAll(binding.commentList)
    }

    /**
     * Builds the overflow items as string resource ids: every action after the first, then Edit
     * and Delete, each pruned by permission, then Get link. Actions outside the ten known names
     * are left out. A CTA task keeps only Get link, and site child tasks never show Edit or
     * Delete.
     */
    fun showMoreOptionsDialog(v: View?) {
        val taskDetailsIcon: IntArray

        val newIcons: ArrayList<Int> = arrayListOf()

        if (parentActivity.adTask != null && parentActivity.adTask!!.actions != null && parentActivity.adTask!!
                .actions
                .size > 0
        ) {
            val taskDetailsIconsList = ArrayList<Int>()
            if (parentActivity.adTask!!.actions != null && parentActivity.adTask!!.actions
                    .size > 0
            ) {
                val count = parentActivity.adTask!!.actions.size
                for (i in 0 until count) {
                    if (i != 0) {
                        if (parentActivity.adTask!!.actions[i].equals("Start", true)) {
                            taskDetailsIconsList.add(R.string.str_start)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Accept",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.str_accept)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Reject",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.reject_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Finish",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.finish_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Revert",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.revert_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Reopen",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.reopen_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Assign",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.assign_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Deliver",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.deliver_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Restart",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.restart_task_action_txt)
                        } else if (parentActivity.adTask!!.actions[i].equals(
                                "Complete",
                                true
                            )
                        ) {
                            taskDetailsIconsList.add(R.string.complete_task_action_txt)
                        }
                    }
                }
            }
            newIcons.addAll(taskDetailsIconsList)
        }

        newIcons.add(R.string.str_edit)
        newIcons.add(R.string.str_delete)

        if (parentActivity.adTask != null) {
            val task = getParentAdTask(this@TaskDetailsFragment)
            val assignerId = task.assignerId

            var project: MConversation? = null
            //Show Edit and Delete Menu To Task Admins (isTeamAdmin)
            if (!(assignerId != null && assignerId == Engage.felixId
                || (task.projectId != null && task.projectId != "-1")
                && (MATeamsCache.getProject(task.projectId)
                    .also { project = it }?.isTeamAdmin == true)
                || Utility.isDomainAdmin(requireContext())
                || isReviewer)
            ) {
                newIcons.remove(R.string.str_delete)
            }
            // For app type 1, project tasks never offer Delete.
            if (EngageApp.getAppType() == 1) {
                if (getParentAdTask(this@TaskDetailsFragment).isProject) {
                    newIcons.remove(R.string.str_delete)
                }
            }

            when {
                // Edit is removed for a missing task, a restricted user or an Accepted task.
                // Otherwise it stays for the assigner, for the assignee when
                // allowResponsiblePersonToEdit is on, and for reviewers.
                parentActivity.adTask == null -> newIcons.remove(R.string.str_edit)
                parentActivity.isRestrictedUser -> newIcons.remove(R.string.str_edit)
                parentActivity.adTask!!.status.equals("Accepted", ignoreCase = true) -> {
                    newIcons.remove(R.string.str_edit)
                }
                else -> {
                    //Task creator and, when allowed, the responsible person keep the Edit menu
                    if (!(parentActivity.adTask!!.assignerId != null && parentActivity.adTask!!.assignerId == Engage.felixId
                        || (ConfigurationCache.allowResponsiblePersonToEdit && parentActivity.adTask!!
                            .assigneeId != null && parentActivity.adTask!!.assigneeId == Engage.felixId))
                    ) {
                        //Show Edit Menu To Task Reviewed People
                        var isApprover = false
                        if (parentActivity.adTask!!.reviewerList != null) {
                            var i = 0
                            val vReviewer = parentActivity.adTask!!.reviewerList
                            val count = vReviewer!!.size
                            while (i < count) {
                                val reviewerEvent = vReviewer.elementAt(i) as Reviewer
                                if (reviewerEvent.userId == Engage.felixId) {
                                    isApprover = true
                                    break
                                }
                                i++
                            }
                        }
                        // A user who is none of those loses Edit on project tasks with no assignee
                        // (null, empty or "null"); on other tasks Edit stays only for domain
                        // admins or admins of the task's project.
                        if (!isApprover) {
                            val currentTask = parentActivity.adTask!!
                            if (currentTask.isProject && (currentTask.assigneeId == null || currentTask.assigneeId
                                    .isEmpty() || currentTask.assigneeId == "null")
                            ) {
                                newIcons.remove(R.string.str_edit)
                            } else {
                                var taskProject: MConversation? = null
                                if (currentTask.projectId != null && currentTask.projectId != "-1") {
                                    taskProject = MATeamsCache.getProject(currentTask.projectId)
                                }
                                if (!Utility.isDomainAdmin(requireContext())
                                    && (taskProject == null || !taskProject.isTeamAdmin)
                                ) {
                                    newIcons.remove(R.string.str_edit)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Unlike setTaskDetails, a CTA label or URL alone is enough here to clear every item,
        // including Edit and Delete.
        if (parentActivity.adTask != null && (parentActivity.adTask!!.ctaActionUrl.isNotEmpty() || parentActivity.adTask!!.ctaLabel.isNotEmpty())) {
            newIcons.clear()
        }
        newIcons.add(R.string.str_get_link)

        if (parentActivity.adTask != null && parentActivity.adTask!!.isSiteChild) {
            newIcons.remove(R.string.str_edit)
            newIcons.remove(R.string.str_delete)
        }
        taskDetailsIcon = newIcons.toIntArray()

        // The popup is placed at the top-end corner, offset by arrow_padding horizontally and by
        // half the header height plus arrow_padding vertically; for example, a 56 px header and 8
        // px padding give 36 px.
        moreOptionsPopup = UiUtility.showMoreOptionsAsPopup(taskDetailsIcon, requireContext(),
            CustomItemClickListener(), "Share an Update", false)
        moreOptionsPopup!!.showAtLocation(
            v,
            Gravity.TOP or Gravity.END,
            resources.getDimension(R.dimen.arrow_padding).toInt(),
            (resources.getDimension(R.dimen.headerbar_height) / 2)
                .toInt() + resources.getDimension(
                R.dimen.arrow_padding
            ).toInt()
        )
    }

    /**
     * Lists every action after the first with its index as item id, plus Get link with id 120; a
     * tap on id 120 copies the link, and any other id is used as the index into task.actions. For
     * example, actions [Start, Accept, Reject] give items 1 and 2, and item 2 runs "Reject".
     */
    fun showPopupMenu(view: View, task: AdvancedTask) {
        val popupMenu = MAMPopupMenu(requireContext(), view, Gravity.START)

        val taskActionsList = task.actions
        for ((index, value) in taskActionsList.withIndex()) {
            if (index != 0) {
                popupMenu.menu.add(1, index, index, KUtility.getTaskOptionsString(value, requireContext()))
            }
        }
        popupMenu.menu.add(2, 120, 120, getString(R.string.str_get_link))
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == 120) {
                copyLink()
            } else {
                performTaskAction(task.actions[item.itemId], task.id, task.bucket, false)
            }
            true
        }
        popupMenu.show()
    }

    /**
     * Taps on links in rendered text arrive here as ACTION_VIEW intents; the platform's URLSpan
     * sets Browser.EXTRA_APPLICATION_ID to the app's own package name, which is how they are
     * recognised.
     */
    override fun startActivity(intent: Intent) {
        if (intent.action == Intent.ACTION_VIEW) {
            val extraApplication =
                intent.getStringExtra(Browser.EXTRA_APPLICATION_ID)
            // Links opened from inside the app are handled by the embedded browser
            if (TextUtils.equals(
                    parentActivity.applicationContext.packageName,
                    extraApplication
                )
            ) {
                val isHandled = LinkifyWithMangoApps(requireContext(), intent)
                    .handleLinkifyText()
                // A link that LinkifyWithMangoApps does not handle falls through to the normal
                // activity start.
                if (isHandled) return
            }
        }
        super.startActivity(intent)
    }

    /**
     * Only request type 745 matters: it posts what = 2 with arg1 = 745, which handleUI answers
     * with reloadTask.
     */
    fun uiStale(reqType: Int) {
        if (reqType == 745) {
            val msgObj = parentActivity.mHandler.obtainMessage(2, 745, 745)
            parentActivity.mHandler.sendMessage(msgObj)
        }
    }

    /**
     * Forwarded only when an attachment dialog exists.
     */
    override fun onUploadFileHandled(requestUID: Any?, from: Any?) {
        if (::fragment.isInitialized) {
            fragment.onUploadFileHandled()
        }
    }

    /**
     * Project selection is not used on this screen.
     */
    override fun setSelectedProjectList(selectedCheckBoxes: ArrayList<Project>, allTeam: Boolean) {

    }

    /**
     * Does nothing when the task's project is not in MATeamsCache. With no cached members it
     * requests the first page of 500 starting at offset 0 as request type 112, whose reply calls
     * this method again; otherwise it opens a single-choice picker without guest users for that
     * project, whose result arrives in setSelectedList.
     */
    fun showSelectPeopleDialog() {
        val project = MATeamsCache.getProject(getParentAdTask(this@TaskDetailsFragment).projectId)
        if (project != null) {
            val collection = Cache.getProjectMembers(project)

            if (collection == null || collection.size == 0) {
                ProgressDialogHandler.show(
                    activity,
                    getString(R.string.processing_str),
                    true,
                    false,
                    "3"
                )
                RequestUtility.sendTeamMembersRequest(
                    this,
                    "500",
                    "0",
                    project,
                    112,
                    0
                )
            } else {
                val dialog = SelectPeopleDialog()
                val bundle = Bundle()
                bundle.putBoolean("singleChoice", true)
                bundle.putBoolean("removeGuestUser", true)
                bundle.putString("projectID", getParentAdTask(this@TaskDetailsFragment).projectId)
                dialog.arguments = bundle
                dialog.show(parentActivity.supportFragmentManager, "SelectPeopleDialog")
            }
        }
    }
}
