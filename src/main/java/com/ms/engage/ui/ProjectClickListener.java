package com.ms.engage.ui;

import android.view.View;

/**
 * The project row of the task details screen: kind 0 its pick button, kind 1 the row itself (which
 * only picks while the task is being edited or created), both opening the project picker.
 */
public final class ProjectClickListener implements View.OnClickListener {
    public final AdvancedTaskDetails details;
    public final int kind;

    public ProjectClickListener(AdvancedTaskDetails details, int kind) {
        this.details = details;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0 || details.editing || details.task == null) {
            details.isActivityPerformed = true;
            details.showProjectPicker();
        }
    }
}
