/*
 * Dialog click handler for choosing a task priority. The chosen index picks entries from three
 * parallel vectors: the label to show, the value stored as priorityId, and an optional hex colour
 * for the swatch. It then marks the task details as changed and closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.R;

import java.util.Vector;

public final class TaskOptionSelectListener implements DialogInterface.OnClickListener {
    public final AdvancedTaskDetails details;
    public final TextView label;
    /**
     * labels, values and colors must be in the same order and at least as long as the dialog's
     * option list, because every one of them is read at the same index.
     */
    public final Vector labels;
    public final Vector values;
    public final Vector colors;
    public final ImageView colorView;

    public TaskOptionSelectListener(AdvancedTaskDetails details, TextView label, Vector labels, Vector values, Vector colors, ImageView colorsView) {
        this.label = label;
        this.labels = labels;
        this.values = values;
        this.colors = colors;
        this.colorView = colorsView;
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.label.setText(this.labels.get(which).toString());
        // Concatenating with an empty string turns any value into its string form, so a null entry
        // becomes the text "null".
        this.details.priorityId = ""+this.values.get(which);
        // The colour vector is optional. When it is null, or the entry is null or empty, the
        // swatch falls back to the grey resource.
        if(colors!=null) {
            String color = (String) colors.get(which);
            if(color!=null && color.length()>0)
            colorView.setBackgroundColor(Color.parseColor(colors.get(which).toString()));
            else
                colorView.setBackgroundResource(R.color.grey_about);
        }else{
            colorView.setBackgroundResource(R.color.grey_about);
        }
        // The details screen is marked as changed whichever option was chosen.
        details.hasChanges = true;
        dialog.dismiss();
    }

}
