/*
 * Makes a profile field value tappable, so a tap opens the colleague profile screen for the id
 * held in the key-value's key.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.KeyValue;

public final class KeyValueClickableSpan extends EditProfileFragment.ClickableRoundedBackgroundSpan {
    public final KeyValue keyValue;
    public final EditProfileFragment fragment;

    public KeyValueClickableSpan(int currentTextColor, KeyValue keyValue, EditProfileFragment fragment) {
        // The qualified super call is needed because the span base is an inner class of
        // EditProfileFragment.
        fragment.super(currentTextColor);
        this.keyValue = keyValue;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
        widget.invalidate();
        Intent intent = new Intent(fragment.getContext(), ColleagueProfileView.class);
        // A null or empty key means the tap only redraws the widget.
        if (keyValue.key != null && !keyValue.key.isEmpty()) {
            intent.putExtra("felixId", keyValue.key);
            intent.putExtra("FROM_LINK", true);
            ((BaseActivity) fragment.requireActivity()).isActivityPerformed = true;
            fragment.startActivity(intent);
        }
    }
}
