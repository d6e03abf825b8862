/*
 * Keeps the header title in step with the image pager. On each page selection it shows the name of
 * the attachment at the pager's current item.
 */
package com.ms.engage.ui;

import androidx.viewpager.widget.ViewPager;

import com.ms.engage.Cache.Attachment;

public final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

    public final ViewPager viewPager;
    public final ImagePageViewerActivity activity;

    public ImagePageChangeListener(ImagePageViewerActivity activity, ViewPager pager) {
        this.viewPager = pager;
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) { }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public final void onPageSelected(int position) {
        // A null entry in attachments leaves the previous title in place.
        if (activity.attachments.get(viewPager.getCurrentItem()) != null)
        activity.headerBar.setActivityName(activity.attachments.get( viewPager.getCurrentItem() ).name, activity._instance.get(), true );
    }
}
