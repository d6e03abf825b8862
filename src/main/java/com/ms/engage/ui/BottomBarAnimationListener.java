/*
 * Finishes the bottom-bar reveal once its Animation ends: it removes the loading placeholder from
 * the container, sets the compose button margin when the activity is hosted inside
 * ProjectDetailsView or VaultActivity, and has the activity redraw its bottom bar. Only
 * onAnimationEnd does work; the start and repeat callbacks are empty.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ms.engage.R;
import com.ms.engage.ui.vault.VaultActivity;
import com.ms.engage.utils.UiUtility;

public final class BottomBarAnimationListener implements Animation.AnimationListener
{
    public final RelativeLayout container;
    public final View loadingView;
    public final BaseActivity activity;
	 public BottomBarAnimationListener(final BaseActivity paramBaseActivity, final RelativeLayout container, final View loadingView)
	 {
        this.container = container;
        this.loadingView = loadingView;
        this.activity = paramBaseActivity;
	 }

	 @Override
	 public final void onAnimationEnd(final Animation paramAnimation) {
		container.removeView(loadingView);
        // getParent() is non-null only for an activity embedded in another, so the compose button
        // is looked up in that parent activity rather than this one, and gets a 10dp bottom margin
        // converted to pixels.
        if(BaseActivity.baseIntsance.get().getParent() != null && (BaseActivity.baseIntsance.get().getParent() instanceof ProjectDetailsView || BaseActivity.baseIntsance.get().getParent() instanceof VaultActivity))
        {
            final View viewById = BaseActivity.baseIntsance.get().getParent().findViewById(R.id.compose_btn);
            ((RelativeLayout.LayoutParams) viewById.getLayoutParams()).bottomMargin = UiUtility.dpToPx(BaseActivity.baseIntsance.get(), 10.0F);
        }
		final LinearLayout linearLayout = this.activity.findViewById(R.id.llParent);
		final BottomNavigationView bottomNavigationView = this.activity.findViewById(R.id.bottomNav);
		if ((linearLayout != null) && bottomNavigationView != null) {
			// Posting runs MultiTaskRunnable later from the view's message queue, after this
			// callback returns; when either view is missing, the step is skipped.
			linearLayout.post(new MultiTaskRunnable(3, linearLayout, bottomNavigationView));
		}
		 this.activity.refreshBottomBarUi();
		 this.activity.updateBottomBarLayout();
	 }

	 @Override
	 public final void onAnimationRepeat(Animation paramAnimation) {

	 }

	 @Override
	 public final void onAnimationStart(Animation paramAnimation) {

	 }
}
