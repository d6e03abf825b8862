/*
 * Shows a bottom sheet for finishing a task, with a comment box, a completion-proof label and
 * buttons for camera, gallery and document attachments. Each picker button builds an intent,
 * launches it through the host activity's selectMedia launcher and then dismisses the sheet. Items
 * the user picks are passed back into showAttachment. That method gives each item an upload model
 * and a transaction tag, queues it for upload, puts it at the front of attachmentList and
 * refreshes the horizontal list. The upload callbacks only redraw that list. parentActivity is set
 * in onAttach and binding in onCreateView, and every later step depends on both.
 */
package com.ms.engage.ui.task

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.databinding.TaskAttachmentLayoutBinding
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.MentionPickerAdapter
import com.ms.engage.ui.TaskMediaUploadAdapter
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.upload.MAUploadModel
import com.ms.engage.upload.MAUploadModelQManager
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.StringUtils2
import com.ms.engage.utils.Utility
import com.ms.engage.utils.show

import ms.imfusion.comm.ICacheModifiedListener

class TaskAttachmentDialog : BottomSheetDialogFragment(), View.OnClickListener {
    lateinit var binding: TaskAttachmentLayoutBinding
    /**
     * Reassigned for every item in showAttachment, so after a batch it holds the model for the
     * last item queued.
     */
    lateinit var uploadModel: MAUploadModel
    /**
     * Created on the first buildAdapter call, so the upload callbacks below must not run before an
     * attachment has been shown, or this lateinit access throws.
     */
    lateinit var attachmentAdapter: TaskMediaUploadAdapter
    /**
     * Created empty in onViewCreated; the mention box fills its suggestions later.
     */
    var mentionPickerAdapter: MentionPickerAdapter? = null
    /**
     * Assigned only when the host is a BaseActivity; with any other host it stays unset and the
     * picker actions throw on first use.
     */
    lateinit var parentActivity: BaseActivity
    var taskId: String = ""
    var bucket: String = "Current"
    var projectId: String = ""
    var attachmentList: ArrayList<CustomGalleryItem> = ArrayList()
    /**
     * The same placeholder comment and feed ids are given to every attachment and upload model
     * this sheet creates.
     */
    var tempCommentId: String = "-3"
    var tempFeedId: String = "-4"
    /**
     * When true, the completion-proof label gets a red asterisk; it has no other effect in this
     * class.
     */
    var completionProofRequired = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            parentActivity = context
        }
    }

    /**
     * A missing argument bundle, or a missing key, leaves the field defaults above in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
        arguments?.let {
            taskId = it.getString("taskId", "")
            bucket = it.getString("bucket", "Current")
            projectId = it.getString("projectId", "")
            completionProofRequired = it.getBoolean("isCompletionProofRequired", false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The sheet can still be closed with back or a drag, but a tap outside it does not close
        // it.
        isCancelable = true
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            // A ColorDrawable of 0 is fully transparent, so only the sheet's own layout background
            // is visible.
            window?.let { it.setBackgroundDrawable(ColorDrawable(0)) }
        }
        dialog?.setOnShowListener(
            a@{ dialogInterface ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                // design_bottom_sheet is the Material frame that holds the content; its parent is
                // the view that gets resized.
                val bottomSheet: FrameLayout? = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.parent?.let {
                    val parent = it as View
                    val params = parent.layoutParams
                    val behaviour = BottomSheetBehavior.from(parent)

                    // The height is set to MATCH_PARENT before the state is set to expanded, so
                    // the expanded sheet fills the screen instead of wrapping its content.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    parent.layoutParams = params
                    behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    behaviour.isDraggable = true
                }
            },
        )
        // Not attached to the container here; the dialog adds the returned root itself.
        binding = TaskAttachmentLayoutBinding.inflate(LayoutInflater.from(requireActivity()), container, false)
        return binding.root
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The cancel and three picker labels are tinted with the current theme colour.
        MAThemeUtil.setTextViewColor(binding.cancel, MAThemeUtil.getThemeColor(requireContext()))
        MAThemeUtil.setTextViewColor(binding.camera, MAThemeUtil.getThemeColor(requireContext()))
        MAThemeUtil.setTextViewColor(binding.gallery, MAThemeUtil.getThemeColor(requireContext()))
        MAThemeUtil.setTextViewColor(binding.attachment, MAThemeUtil.getThemeColor(requireContext()))
        MAThemeUtil.setButtonBackgroundColor(binding.finishTaskButton, requireContext())

        // set text
        binding.finishTaskButton.text = "${getString(R.string.finish_task_action_txt)} ${getString(R.string.task_txt)}"
        // The label is parsed as HTML so the optional span can show the asterisk in red.
        binding.completionProofText.text =
            KUtility.fromHtml(
                getString(R.string.str_completion_proof) + (if (completionProofRequired) " <span style=\"color:red;\">*</span>" else ""),
            )

        binding.cancel.setOnClickListener(
            TaskAttachmentClickListener(this, 1),
        )

        // The unchecked cast leaves the list empty, and the host activity must implement
        // ICacheModifiedListener or this cast fails.
        mentionPickerAdapter =
            MentionPickerAdapter(
                requireActivity(),
                arrayListOf<EngageUser?>() as ArrayList<EngageUser>?,
                R.layout.mention_item_layout,
                binding.composeMessageEditText,
                requireActivity() as ICacheModifiedListener,
                binding.composeMessageEditText.clickListener,
            )

        binding.composeMessageEditText.background = ContextCompat.getDrawable(requireContext(), R.drawable.chat_msg_grey_rounded_bg)?.apply {
            setTint(ContextCompat.getColor(requireContext(), R.color.grey_rounded_bg_color))
        }
        binding.composeMessageEditText.setAdapter(mentionPickerAdapter)

        // The finish button goes to a separate listener with action 0, which receives the binding
        // and this dialog.
        binding.finishTaskButton.setOnClickListener(TaskActionClickListener(0, binding, this))
        binding.camera.setOnClickListener(TaskAttachmentClickListener(this, 2))
        binding.gallery.setOnClickListener(TaskAttachmentClickListener(this, 3))
        binding.attachment.setOnClickListener(TaskAttachmentClickListener(this, 4))
    }

    /**
     * Items are prepended one by one. With attachmentList [A], a call with [B, C] gives [B, A] and
     * then [C, B, A], so the newest pick is shown first.
     */
    fun showAttachment(item: ArrayList<CustomGalleryItem>) {
        binding.uploadList.show()
        for (attachItem in item) {
            // The attachment is stamped with the current time and the shared placeholder ids.
            attachItem.attachmemt =
                Utility.getAttachment(
                    attachItem,
                    UiHelper.longToString(System.currentTimeMillis()),
                    tempCommentId,
                    tempFeedId,
                )
            attachItem.uploadedTempFile =
                MFile("", attachItem.fileName)
            uploadModel =
                MAUploadModel(
                    null,
                    attachItem,
                    tempCommentId,
                    "Comment",
                    tempFeedId,
                )

            // The key is the project id with a "C:" prefix; for example, projectId "42" gives
            // "C:42".
            val transaction =
                Transaction(
                    1,
                    arrayOf("C:$projectId"),
                    ArrayList<Any>(),
                )

            // The item's tag is set to the new transaction's id.
            attachItem.tag = transaction.id

            MAUploadModelQManager.getInstance().addModelToQueue(uploadModel)

            attachmentList.add(0, attachItem)
        }
        // The list is built on the first batch; later batches only hand the same list back to the
        // adapter.
        buildAdapter()
    }

    /**
     * The dialog is held weakly, so a late click cannot keep a dismissed fragment alive. clickId
     * chooses the action: 1 cancel, 2 camera, 3 gallery, 4 document.
     */
    private class TaskAttachmentClickListener(dialog: TaskAttachmentDialog, clickId: Int) : WeakRefDialogView<TaskAttachmentDialog>(dialog), View.OnClickListener {
        private var mClickId = clickId

        override fun doClick(
            dialog: TaskAttachmentDialog,
            view: View?,
        ) {
            // Click ids other than 1 to 4 do nothing and leave the sheet open.
            when (mClickId) {
                1 -> {
                    dialog.dismiss()
                }

                2 -> {
                    // The camera is launched first and the sheet is dismissed afterwards, so the
                    // launch still uses a live parentActivity.
                    dialog.handleTakePhotoVideo(isCamera = true)
                    dialog.dismiss()
                }

                3 -> {
                    // The gallery intent is opened in mode 1 with the camera off.
                    val galleryIntent = KUtility.getGalleryIntent(dialog.parentActivity).apply {
                        putExtra("mode", 1)
                        putExtra("isCamera", false)
                        putExtra("fromCompose", true)
                        addCategory(Intent.CATEGORY_OPENABLE)
                    }
                    dialog.parentActivity.isActivityPerformed = true
                    // Only these two host types can launch the picker, and a null selectMedia
                    // skips the launch; in every case the sheet is still dismissed.
                    if(dialog.parentActivity is NewAdvancedTaskDetails) {
                        (dialog.parentActivity as NewAdvancedTaskDetails).selectMedia?.launch(galleryIntent)
                    } else if (dialog.parentActivity is UnifiedActionCenterActivity) {
                        (dialog.parentActivity as UnifiedActionCenterActivity).selectMedia?.launch(galleryIntent)
                    }
                    dialog.dismiss()
                }

                4 -> {
                    // The document picker is asked for a result-mode selection under the
                    // ProjectManager tool name.
                    val intent =
                        Intent(dialog.parentActivity, AttachDocumentActivity::class.java).apply {
                            putExtra("Selection_Mode", QuickCaptureDocumentView.KResultMode)
                            putExtra(StringUtils2.E_PROJECTTOOL_NAME, "ProjectManager")
                        }
                    dialog.parentActivity.isActivityPerformed = true
                    if(dialog.parentActivity is NewAdvancedTaskDetails) {
                        (dialog.parentActivity as NewAdvancedTaskDetails).selectMedia?.launch(intent)
                    } else if (dialog.parentActivity is UnifiedActionCenterActivity) {
                        (dialog.parentActivity as UnifiedActionCenterActivity).selectMedia?.launch(intent)
                    }
                    dialog.dismiss()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onUploadCancel() {
        attachmentAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onUploadFailure() {
        attachmentAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onUploadFileHandled() {
        attachmentAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onUploadStarted() {
        attachmentAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onUploadSuccess() {
        attachmentAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
    }

    @SuppressLint("NotifyDataSetChanged")
    fun buildAdapter() {
        if (!this::attachmentAdapter.isInitialized) {
            attachmentAdapter =
                TaskMediaUploadAdapter(
                    parentActivity, attachmentList,
                    // A row's retry goes to the file-level listener, whose action 0 queues the upload again.
                    clickListener = com.ms.engage.ui.task.TaskAttachmentClickListener(this, 0)
                )
            // Attachments scroll in one horizontal row.
            val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            binding.uploadList.layoutManager = layoutManager
            binding.uploadList.adapter = attachmentAdapter
        } else {
            attachmentAdapter.setData(attachmentList)
        }
    }

    /**
     * isCamera defaults to false; the camera button is the only shown caller, and it passes true.
     */
    fun handleTakePhotoVideo(isCamera: Boolean = false) {
        val cameraIntent =
            KUtility.getCameraIntent(parentActivity).apply {
                putExtra("mode", 1)
                putExtra("isCamera", isCamera)
                putExtra("fromCompose", true)
            }
        parentActivity.isActivityPerformed = true
        // With any other host type, or a null selectMedia, nothing is launched, although
        // isActivityPerformed has already been set.
        if(parentActivity is NewAdvancedTaskDetails) {
            (parentActivity as NewAdvancedTaskDetails).selectMedia?.launch(cameraIntent)
        } else if (parentActivity is UnifiedActionCenterActivity) {
            (parentActivity as UnifiedActionCenterActivity).selectMedia?.launch(cameraIntent)
        }
    }
}
