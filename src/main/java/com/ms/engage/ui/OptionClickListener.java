package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.FeedsCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;

/**
 * Dialog choices of a profile wall (ColleagueWallFragment) about its current feed. kind 0: the
 * "feed hidden" notice was acknowledged, the list is redrawn without it; kind 1: the delete was
 * confirmed, the delete is sent; kind 2: a link was picked from the feed's links and opens.
 */
public final class OptionClickListener implements DialogInterface.OnClickListener {
    public final ColleagueWallFragment fragment;
    public final int kind;

    public OptionClickListener(ColleagueWallFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.updateFeedList();
                break;
            case 1:
                if (fragment.currentFeed == null) {
                    return;
                }
                ProgressDialogHandler.show(fragment.getProfileActivity(), fragment.getString(R.string.processing_str), true, false, "5");
                FeedsCache.getInstance().updateIsUpdatingFlag(fragment.currentFeed.feedId, true);
                RequestUtility.sendDeleteFeedRequest(fragment.currentFeed, fragment.getProfileActivity());
                break;
            default:
                fragment.openLink(which);
                break;
        }
    }
}
