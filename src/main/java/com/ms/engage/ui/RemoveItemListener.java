package com.ms.engage.ui;

import android.view.View;

/**
 * "Remove" of the work experience entry being edited: the entry is left out of the section and
 * the section is saved without it.
 */
public final class RemoveItemListener implements View.OnClickListener {

    public final EditExperienceFragment fragment;

    public RemoveItemListener(EditExperienceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hasRemovedItem = true;
        EditProfileScreen screen = fragment.getProfileScreen();
        if (screen != null) {
            screen.saveDetails();
        }
    }
}
