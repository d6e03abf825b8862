/*
 * Rounded clickable span that opens the colleague profile whose id is the KeyValue's key. Before
 * starting it, the span marks the hosting activity as having launched another screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.KeyValue;

public final class KeyValueLinkSpan extends ColleagueInfoFragment.ClickableRoundedBackgroundSpan {
    public final KeyValue keyValue;
    public final ColleagueInfoFragment fragment;

    public KeyValueLinkSpan(ColleagueInfoFragment fragm, int i, KeyValue keyVal) {
        fragm.super(i);
        this.keyValue = keyVal;
        this.fragment = fragm;
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        view.invalidate();
        Intent intent = new Intent(fragment.profileActivity, ColleagueProfileView.class);
        // A null or empty key makes the tap only redraw the span, and no profile opens.
        if (keyValue.key == null || keyValue.key.isEmpty()) {
            return;
        }
        intent.putExtra("felixId", keyValue.key);
        intent.putExtra("FROM_LINK", true);
        fragment.profileActivity.isActivityPerformed = true;
        fragment.profileActivity.startActivity(intent);
    }
}
