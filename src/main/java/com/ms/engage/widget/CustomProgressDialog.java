/*
 * The constructor stacks the given layout above a hidden count line in a vertical container on a
 * transparent window; setProgress fills and reveals that line, and show skips showing when the
 * owning activity is finishing.
 */
package com.ms.engage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A modal progress dialog showing the given layout, with a "done / total" count below it once
 * setProgress is called.
 */
public class CustomProgressDialog extends Dialog {

	private final Context owner;
	/**
	 * Hidden until the first setProgress, so a dialog that never reports a count shows only its
	 * layout.
	 */
	private final TextView countView;

	public CustomProgressDialog(Context context, int layoutRes) {
		super(context);
		owner = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(LayoutInflater.from(context).inflate(layoutRes, content, false));
		countView = new TextView(context);
		countView.setGravity(Gravity.CENTER);
		countView.setVisibility(View.GONE);
		content.addView(countView);
		setContentView(content);
		// A transparent window background leaves only the inflated layout's own background
		// visible.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void show() {
		// A non-activity context is always shown; an activity context only while that activity is
		// not finishing.
		if (!(owner instanceof Activity) || !((Activity) owner).isFinishing()) {
			super.show();
		}
	}

	/** Shows how many of the total are done, as "done/total". */
	public void setProgress(String done, String total) {
		// The two strings are joined as given, for example "3" and "10" give "3/10".
		countView.setText(done + "/" + total);
		countView.setVisibility(View.VISIBLE);
	}
}
