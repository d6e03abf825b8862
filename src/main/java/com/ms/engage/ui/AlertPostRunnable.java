/*
 * Shows the alert post dialog for one post id, or requests the post's data when the shared alert
 * cache is empty. The cache check comes first. Only after that is the activity's lifecycle
 * checked, and then one PostAlertDialog is looked up by the tag "AlertPostFragment" and reused or
 * created. The dialog reads its post id from the "postID" argument.
 */
package com.ms.engage.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.ms.engage.Cache.Cache;
import com.ms.engage.utils.RequestUtility;

import java.util.HashMap;

public final class AlertPostRunnable implements Runnable {
    public final String postId;

    /**
     * When Cache.currentAlertPostDetails is null or empty, a data request is sent only if this is
     * false; if it is true, run just returns.
     */
    public final boolean fetchIfMissing;
    public final BaseActivity activity;

    public AlertPostRunnable(BaseActivity baseActivity, String str, boolean z) {
        this.postId = str;
        this.fetchIfMissing = z;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = Cache.currentAlertPostDetails;
        String str = this.postId;
        // A null map and an empty map are handled the same way, and in both cases no dialog is
        // touched.
        if (hashMap == null || hashMap.isEmpty()) {
            if (!this.fetchIfMissing) {
                RequestUtility.getDataForAlertPost(BaseActivity.baseIntsance.get(), str);
            }
            return;
        }

        BaseActivity activity = this.activity;

        // The dialog is shown only while the activity is RESUMED and not finishing or destroyed,
        // because a fragment transaction after state is saved can throw.
        if (activity.isFinishing() || activity.isDestroyed() || activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        if (!supportFragmentManager.isDestroyed()) {
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag("AlertPostFragment");
            if (findFragmentByTag != null) {
                // The existing dialog is still attached, so it gets the new post id and refreshes
                // through setData instead of being shown a second time.
                if (findFragmentByTag.isVisible() || findFragmentByTag.isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("postID", str);
                    PostAlertDialog postAlertDialog = (PostAlertDialog) findFragmentByTag;
                    postAlertDialog.setArguments(bundle);
                    postAlertDialog.setData();
                    postAlertDialog.setCancelable(false);
                } else {
                    // The fragment is found by tag but is not added, so the same instance is shown
                    // again under that tag.
                    PostAlertDialog postAlertDialog2 = (PostAlertDialog) findFragmentByTag;
                    postAlertDialog2.show(supportFragmentManager, "AlertPostFragment");
                    postAlertDialog2.setCancelable(false);
                }
            } else {
                // No dialog exists yet, so a new one is created with only the post id as its
                // argument.
                PostAlertDialog postAlertDialog3 = new PostAlertDialog();
                Bundle bundle2 = new Bundle();

                bundle2.putString("postID", str);
                postAlertDialog3.setArguments(bundle2);

                postAlertDialog3.show(supportFragmentManager, "AlertPostFragment");
            }
        }
    }
}
