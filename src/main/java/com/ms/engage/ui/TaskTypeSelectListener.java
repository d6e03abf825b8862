/*
 * Dialog click handler for choosing a task type in AdvancedTaskDetails. Index 0 clears the type,
 * shows a cross icon and shows the first label. Any other index looks up that type's attributes in
 * TaskCache, sets the matching icon and label, and stores the type name. In every case the details
 * are marked as changed and the dialog is dismissed.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ms.engage.Cache.TaskCache;
import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

public final class TaskTypeSelectListener implements DialogInterface.OnClickListener{

    public final TextAwesome icon;
    public final TextView textView;
    public final AdvancedTaskDetails details;

    public TaskTypeSelectListener(AdvancedTaskDetails details, TextAwesome icon, TextView textView) {
        this.icon = icon;
        this.textView = textView;
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] attrs;
        // Option 0 is the no-type entry, so it skips the TaskCache lookup.
        if (which != 0) {
            // The cache is keyed by type name, and the second attribute is the name of the icon
            // string resource. That name must exist in taskTypeList for the chosen index.
            attrs = TaskCache.taskTypeList.get(details.typeNames.get(which));
            Utility.getStringResourceByName((Context) details.activityRef.get(),attrs[1], icon);
            this.textView.setText((details.typeLabels.get(which).toString()));
            this.details.taskType = "" + details.typeNames.get(which);
            this.details.hasChanges = true;
        }else {
            this.icon.setText(R.string.far_fa_times_circle);
            this.textView.setText(details.typeLabels.get(0).toString());
            // An empty string is stored as the task type when option 0 is chosen.
            this.details.taskType = "";
            this.details.hasChanges = true;
        }
        dialog.dismiss();
    }
}
