/*
 * Chooses between editing and creating by looking the task id up in TaskCache.master. A new task
 * is created and cached under a temporary id before the form is built. The same AdvancedTask
 * object is then filled in three places: showAttachment, the upload queue and saveTask. saveTask
 * copies the form into it and picks one of three send paths. Replies come back through
 * cacheModified as handler message what 1, arg1 the request type, arg2 3 or 4, which handleUI
 * reads.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.Cache.Attachment;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.Cache.TaskCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.databinding.AdvancedTaskAddEditBinding;
import com.ms.engage.model.TaskChecklistItem;
import com.ms.engage.upload.MAUploadModel;
import com.ms.engage.upload.MAUploadModelQManager;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Adds a task, or edits the cached task "taskId": its title, description, checklist (an item's
 * removal is confirmed first: ProfileOptionClickListener kind 2) and attachments (picked in the
 * gallery; CallbackDispatcher kind 2 checks their size and hands them to showAttachment). A new
 * task belongs to the team "projectId" when given. A new task with attachments goes out once they
 * are uploaded (MAUploadModelQManager). When the server has it, the screen ends with RESULT_OK and
 * "refreshRequired" so the task list reloads.
 */
public class AdvancedTaskAddEdit extends EngageBaseActivity {

    /**
     * Request types matched in cacheModified and handleUI: 103 is the create reply and 745 is the
     * edit reply.
     */
    public static final int CREATE_TASK_REQUEST = 103;
    public static final int EDIT_TASK_REQUEST = 745;

    public WeakReference<AdvancedTaskAddEdit> instance;
    public AdvancedTaskAddEditBinding binding;
    public AdvancedTask task;
    public boolean isEdit;
    public String projectId;
    public MAUploadModel uploadModel;
    /**
     * Every picked item, in order. saveTask reads only whether it is empty, which decides between
     * sending the task directly and going through the upload queue.
     */
    public final ArrayList<CustomGalleryItem> attachmentItems = new ArrayList<>();
    /**
     * Registered as a field initializer because an activity-result launcher must be registered
     * before the activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> attachmentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 2));

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        // A missing extras bundle becomes an empty one, so every getString below falls back to its
        // default instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The task lists give "taskId" and "projectId"; the task's details ("forEdit"), a post and
        // the compose choices give "task_id" and "createTaskForProjectID".
        projectId = extras.getString("projectId", extras.getString("createTaskForProjectID"));
        String taskId = extras.getString("taskId", extras.getString("task_id"));
        // Only an id that is already cached opens an edit. An unknown id is ignored and a new task
        // is created instead.
        if (taskId != null && TaskCache.master.get(taskId) != null) {
            task = TaskCache.master.get(taskId);
            isEdit = true;
        } else {
            // Runs before the views exist and after projectId is set, because createLocalTask
            // reads projectId.
            createLocalTask();
        }
        binding = AdvancedTaskAddEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MAToolBar toolBar = new MAToolBar(this, binding.headerBar);
        toolBar.setActivityName(getString(R.string.str_task), this, true);
        toolBar.setTextButtonAction(R.string.str_save, getString(R.string.str_save), this);
        binding.addChecklistBtn.setOnClickListener(this);
        binding.addAttachmentBtn.setOnClickListener(this);
        // Only a new task takes the post's text, so opening an existing task never overwrites its
        // title.
        if (!isEdit && extras.getBoolean("feed_to_task")) {
            // A task made from a post starts with the post's text and points back to it.
            binding.taskTitle.setText(extras.getString("feed_title", ""));
            task.feedId = extras.getString("feed_id", "");
        }
        if (isEdit) {
            binding.taskTitle.setText(task.taskTitle);
            binding.taskDescription.setText(task.notes);
            for (TaskChecklistItem item : task.checkList) {
                addChecklistRow(item.getName(), item.isCompleted());
            }
        }
    }

    /** A new personal task (no team, or "-1"), or one of the team, under a temporary id. */
    public void createLocalTask() {
        // The shared counter is decremented first, so each local task gets a different id. For
        // example, if the counter holds -3, this task's id becomes "-4".
        --Constants.tempId;
        // A null projectId or "-1" makes a personal task: the flags are passed as (true, false),
        // the projectId is empty and the visibility is "private". Any other value makes a team
        // task with "public" visibility.
        boolean isProject = projectId != null && !projectId.equals("-1");
        task = new AdvancedTask(String.valueOf(Constants.tempId), !isProject, isProject, 0, "", "", "", "", "", Engage.felixId, "");
        task.projectId = isProject ? projectId : "";
        task.date = "";
        task.taskDue = "";
        task.bestCaseUnit = "";
        task.worstCaseUnit = "";
        task.bestCase = -1;
        task.worstCase = -1;
        task.taskVisibility = isProject ? "public" : "private";
        // The task is cached under its temporary id, so a later onMAMCreate given this id would
        // open it as an edit.
        TaskCache.master.put(task.id, task);
    }

    /**
     * The checkbox must stay the first child of the row, because saveTask reads child 0 of each
     * row as a CheckBox; its weight of 1 pushes the delete text to the row's end.
     */
    public void addChecklistRow(String name, boolean completed) {
        final LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        CheckBox box = new CheckBox(this);
        box.setText(name);
        box.setChecked(completed);
        row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView remove = new TextView(this);
        remove.setText(R.string.str_delete);
        // The confirmation shows the item's name; Cancel has no listener and only closes the
        // dialog, leaving the row in place.
        remove.setOnClickListener(v -> new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(name)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_delete, new ProfileOptionClickListener(2, this, row))
                .show());
        row.addView(remove);
        binding.checklistContainer.addView(row);
    }

    /** The picked files (already size-checked) are listed and queued for upload with the task. */
    public void showAttachment(ArrayList<CustomGalleryItem> items) {
        for (CustomGalleryItem item : items) {
            // The current time in milliseconds, as a string, is the second argument used to build
            // the item's attachment.
            item.attachmemt = Utility.getAttachment(item, "" + System.currentTimeMillis(), null, null);
            attachmentItems.add(item);
            // The first picked file creates the single upload model and queues it. Later files
            // join that model, which is processed again only while its status is 0.
            if (uploadModel == null) {
                uploadModel = new MAUploadModel(task, item, task.id, "Task", "");
                MAUploadModelQManager.getInstance().addModelToQueue(uploadModel);
            } else {
                uploadModel.updateModelAttachmentList(item);
                if (uploadModel.status == 0) {
                    MAUploadModelQManager.getInstance().processPickedModel(uploadModel);
                }
            }
            // The attachment is also added to the task itself, so the task and the upload model
            // list the same files.
            task.attachments.add(item.attachmemt);
            TextView name = new TextView(this);
            name.setText(item.fileName);
            binding.attachmentContainer.addView(name);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar's save button is told apart by an Integer tag equal to R.string.str_save,
        // the id given to setTextButtonAction.
        Object tag = v.getTag();
        if (v == binding.addChecklistBtn) {
            String name = binding.checklistInput.getText().toString().trim();
            // Blank input adds nothing. After a row is added the input is cleared for the next
            // item.
            if (!name.isEmpty()) {
                addChecklistRow(name, false);
                binding.checklistInput.setText("");
            }
        } else if (v == binding.addAttachmentBtn) {
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            intent.putExtra("fromMediaUpload", true);
            isActivityPerformed = true;
            attachmentLauncher.launch(intent);
        } else if (tag instanceof Integer && (Integer) tag == R.string.str_save) {
            saveTask();
        } else {
            super.onClick(v);
        }
    }

    public void saveTask() {
        String title = binding.taskTitle.getText().toString().trim();
        if (title.isEmpty()) {
            // The field takes the focus, so its message shows also when it was never typed into.
            binding.taskTitle.requestFocus();
            binding.taskTitle.setError(getString(R.string.str_error_required));
            return;
        }
        task.taskTitle = title;
        task.notes = binding.taskDescription.getText().toString().trim();
        // A new task (103) is sent with the title as its name; an edit (745) sends the title as
        // task_title and the description as the name (task.title), as the details read them.
        task.title = isEdit ? task.notes : title;
        // The checklist is rebuilt from the rows on screen in their order, so removed rows drop
        // out and ticks made on the form are kept; each item's first argument is empty.
        task.checkList = new ArrayList<>();
        for (int i = 0; i < binding.checklistContainer.getChildCount(); i++) {
            CheckBox box = (CheckBox) ((LinearLayout) binding.checklistContainer.getChildAt(i)).getChildAt(0);
            task.checkList.add(new TaskChecklistItem("", box.getText().toString(), box.isChecked()));
        }
        // The progress dialog is tagged "1", and handleUI dismisses it by the same tag, so the two
        // tags must match.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "1");
        if (isEdit) {
            RequestUtility.sendEditTaskRequestNew(task, task.id, this, "[]", "");
        } else if (attachmentItems.isEmpty()) {
            // The hashtag argument is the key set's toString; for example, keys a and b give "[a,
            // b]".
            RequestUtility.sendCreateTaskRequest(task, (ICacheModifiedListener) this, "[]", Cache.selectedHashTagsForCompose.keySet().toString());
        } else {
            // With attachments, the queued model is looked up by its id and, if it is found,
            // marked isSendClicked before the queue manager is asked to send the task.
            MAUploadModel model = MAUploadModelQManager.getInstance().getModelById(uploadModel.modelId);
            if (model != null) {
                model.isSendClicked = true;
            }
            MAUploadModelQManager.getInstance().sendRequestForTask(task);
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The superclass runs first; only create and edit replies are then posted to handleUI, and
        // every type returns the superclass's response.
        MResponse response = super.cacheModified(transaction);
        int type = transaction.requestType;
        if (type == CREATE_TASK_REQUEST || type == EDIT_TASK_REQUEST) {
            mHandler.sendMessage(mHandler.obtainMessage(1, type, response.isError ? 4 : 3, response.errorString));
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && (msg.arg1 == CREATE_TASK_REQUEST || msg.arg1 == EDIT_TASK_REQUEST)) {
            ProgressDialogHandler.dismiss(this, "1");
            // On success the screen closes. On an error the progress dialog is already gone and
            // the screen stays open; a toast appears only when there is an error string.
            if (msg.arg2 == 3) {
                Intent result = new Intent();
                result.putExtra("refreshRequired", true);
                setResult(Activity.RESULT_OK, result);
                isActivityPerformed = true;
                finish();
            } else if (msg.obj != null) {
                MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
            }
            return;
        }
        super.handleUI(msg);
    }
}
