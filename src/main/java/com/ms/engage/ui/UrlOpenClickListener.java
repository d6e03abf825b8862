/*
 * On a dialog choice, closes the dialog and opens url in the in-app BaseWebView from the given
 * activity, with a fast slide-in-to-top transition.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ms.engage.R;

public final class UrlOpenClickListener implements DialogInterface.OnClickListener {

    public final String url;
    public final BaseActivity activity;

    public UrlOpenClickListener(BaseActivity activity, String url) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The intent uses the shared BaseActivity instance as its context, while the launch goes
        // through activity, so both must be available.
        Intent i = new Intent(BaseActivity.baseIntsance.get(), BaseWebView.class);
        i.putExtra("url", url);

        activity.isActivityPerformed = true;
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.slide_in_to_top_fast, 0);
    }
}
