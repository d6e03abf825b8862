package com.ms.engage.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ms.engage.widget.NotificationToast;

/**
 * Setup posted to run once a view is attached or a moment later. Kind 2 (AdvancedTaskDetails):
 * the hashtag chooser just shown fills its tags. Kind 4 (NotificationToast): the waiting
 * in-app banners show on the screen now in front. Kind 12 (EditProfileFragment): the profile
 * fields are built and the progress bar goes. Kind 15 (a typing indicator's AnimationDrawable):
 * the animation starts. Kind 16 (MAIntentChooserActivity): the link the app was opened with is
 * routed. Kind 18 (MediaHashtagsFragment): its hashtag list redraws. Kind 25 (PostListView):
 * the posts changed on the server side, so the page shown lists them again.
 */
public final class DeferredSetupRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public DeferredSetupRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                AdvancedTaskDetails screen = (AdvancedTaskDetails) target;
                if (screen.hashTagFragment != null && screen.hashTagFragment.isAdded()) {
                    screen.hashTagFragment.setData();
                }
                break;
            }
            case 4:
                ((NotificationToast) target).resume();
                break;
            case 12: {
                EditProfileFragment fragment = (EditProfileFragment) target;
                if (fragment.isAdded()) {
                    fragment.populateFields();
                    fragment.progress.setVisibility(View.GONE);
                }
                break;
            }
            case 15:
                ((AnimationDrawable) target).start();
                break;
            case 16: {
                MAIntentChooserActivity activity = (MAIntentChooserActivity) target;
                if (!activity.isFinishing()) {
                    activity.routeLink();
                }
                break;
            }
            case 18: {
                MediaHashtagsFragment fragment = (MediaHashtagsFragment) target;
                if (fragment.isAdded() && fragment.getMediaHashtagAdapter() != null) {
                    fragment.getMediaHashtagAdapter().notifyDataSetChanged();
                }
                break;
            }
            case 25: {
                Fragment fragment = ((PostListView) target).getCurrentFragment();
                if (fragment instanceof BasePostFragment && fragment.isAdded()) {
                    ((BasePostFragment) fragment).setListData(true);
                }
                break;
            }
            default:
                break;
        }
    }
}
