/*
 * Builds its layout in code: a vertical column padded 16 dp on every side, with the approver's
 * name in bold above the comment text.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.ms.engage.utils.UiUtility;

/**
 * Shows what an approver wrote when deciding a step of an approval request in FeedDetailsView:
 * the approver's name over the comment; a tap outside closes it.
 */
public class ApprovalCommentDialog extends AppCompatDialog {

    public final String comment;
    public final String approverName;

    public ApprovalCommentDialog(Context context, String comment, String approverName) {
        super(context);
        this.comment = comment;
        this.approverName = approverName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, because the platform
        // rejects window features once the window's content exists.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int padding = UiUtility.dpToPx(getContext(), 16f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(getContext());
        name.setText(approverName);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(name);
        TextView text = new TextView(getContext());
        text.setText(comment);
        // The comment sits half the padding, 8 dp, below the name.
        text.setPadding(0, padding / 2, 0, 0);
        root.addView(text);
        // The column fills the dialog's width and takes only the height its two texts need.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
    }
}
