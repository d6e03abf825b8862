package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

/**
 * The more-options popup of the task details screen: edit turns the screen into its edit form,
 * delete (after a confirmation) deletes the task, and a lifecycle action (start, accept, reject,
 * finish, revert, reopen, assign, deliver, restart, complete) is sent for the task, asking for a
 * comment first where the action takes one.
 */
public final class MoreOptionsCallback implements AdapterView.OnItemClickListener {
    public final AdvancedTaskDetails details;

    public MoreOptionsCallback(AdvancedTaskDetails details) {
        this.details = details;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (details.moreOptionsPopup2 != null) {
            details.moreOptionsPopup2.dismiss();
        }
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Integer) || details.task == null) {
            return;
        }
        int option = (Integer) item;
        if (option == R.string.str_edit) {
            details.editing = true;
            details.enableFieldsForEdit();
        } else if (option == R.string.str_delete) {
            new AlertDialog.Builder(details)
                    .setMessage(R.string.str_delete)
                    .setPositiveButton(R.string.str_delete, (dialog, which) ->
                            RequestUtility.deleteAdvanceTask(details.task.id, details, details.task))
                    .setNegativeButton(R.string.str_cancel, null)
                    .show();
        } else {
            String action = actionOf(option);
            if (action != null) {
                AdvancedTaskDetails.showTaskActionDialog(details, action, details.task.id, details.task.bucket);
            }
        }
    }

    /** The lifecycle action a popup entry stands for, as the server names it. */
    public static String actionOf(int option) {
        if (option == R.string.str_start) return "Start";
        if (option == R.string.str_accept) return "Accept";
        if (option == R.string.reject_task_action_txt) return "Reject";
        if (option == R.string.finish_task_action_txt) return "Finish";
        if (option == R.string.revert_task_action_txt) return "Revert";
        if (option == R.string.reopen_task_action_txt) return "Reopen";
        if (option == R.string.assign_task_action_txt) return "Assign";
        if (option == R.string.deliver_task_action_txt) return "Deliver";
        if (option == R.string.restart_task_action_txt) return "Restart";
        if (option == R.string.complete_task_action_txt) return "Complete";
        return null;
    }
}
