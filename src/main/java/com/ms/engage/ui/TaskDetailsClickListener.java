/*
 * Click handler that opens pickers on an AdvancedTaskDetails screen according to the action code
 * given at construction.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.Cache;

public final class TaskDetailsClickListener implements View.OnClickListener {

    /**
     * Codes 0 and 1 open the responsible picker in mode 1, code 4 and any other code in mode 0,
     * and 2 and 3 reload milestones. Codes 0, 2 and 4 always act, while 1, 3 and the rest act only
     * when editing or when no task exists yet.
     */
    public final int action;
    /**
     * True selects project members or project milestones; false selects the responsible picker or
     * task milestones.
     */
    public final boolean confirm;
    public final AdvancedTaskDetails details;

    public TaskDetailsClickListener(AdvancedTaskDetails details, boolean confirm, int action) {
        this.action = action;
        this.confirm = confirm;
        this.details = details;
    }

    @Override
    public final void onClick(View view) {
        boolean confirm = this.confirm;
        AdvancedTaskDetails details = this.details;
        switch (action) {
            case 0:
                // isActivityPerformed is set before any picker or request is opened.
                details.isActivityPerformed = true;
                if (confirm) {
                    details.showProjectMembersPicker(1);
                } else {
                    AdvancedTaskDetails.openResponsiblePicker(details, 1);
                }
                break;
            case 1:
                // Same as code 0, but only while editing or for a task not yet created (task
                // null).
                if (details.editing || details.task == null) {
                    details.isActivityPerformed = true;
                    if (confirm) {
                        details.showProjectMembersPicker(1);
                    } else {
                        AdvancedTaskDetails.openResponsiblePicker(details, 1);
                    }
                }
                break;
            case 2:
                details.isActivityPerformed = true;
                // The shared milestone list is emptied first, so the request fills it from empty.
                Cache.tempTaskMileStoneList.clear();
                if (confirm) {
                    AdvancedTaskDetails.requestProjectMileStones(details);
                } else {
                    AdvancedTaskDetails.requestTaskMileStones(details);
                }
                break;
            case 3:
                if (details.editing || details.task == null) {
                    details.isActivityPerformed = true;
                    Cache.tempTaskMileStoneList.clear();
                    if (confirm) {
                        AdvancedTaskDetails.requestProjectMileStones(details);
                    } else {
                        AdvancedTaskDetails.requestTaskMileStones(details);
                    }
                }
                break;
            case 4:
                details.isActivityPerformed = true;
                if (confirm) {
                    details.showProjectMembersPicker(0);
                } else {
                    AdvancedTaskDetails.openResponsiblePicker(details, 0);
                }
                break;
            default:
                if (details.editing || details.task == null) {
                    details.isActivityPerformed = true;
                    if (confirm) {
                        details.showProjectMembersPicker(0);
                    } else {
                        AdvancedTaskDetails.openResponsiblePicker(details, 0);
                    }
                }
        }
    }
}
