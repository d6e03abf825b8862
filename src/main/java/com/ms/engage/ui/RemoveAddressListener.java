package com.ms.engage.ui;

import android.view.View;

/**
 * "Remove" of the education entry being edited: the entry is left out of the section and the
 * section is saved without it.
 */
public final class RemoveAddressListener implements View.OnClickListener {

    public final EditEucationFragment fragment;

    public RemoveAddressListener(EditEucationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.isPositionFiltered = true;
        EditProfileScreen screen = fragment.getProfileScreen();
        if (screen != null) {
            screen.saveDetails();
        }
    }
}
