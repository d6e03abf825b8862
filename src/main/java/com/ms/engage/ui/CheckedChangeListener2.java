package com.ms.engage.ui;

import android.widget.CompoundButton;

/**
 * The "private" switch of the education (kind 3) and experience (kind 4) sections: the choice is
 * kept for the section's values and the section counts as changed. Kind 0 is AttachmentPreviewActivity's
 * "notify followers of the new version" box, which the upload reads when it is sent.
 */
public final class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {

    public final Object owner;
    public final int kind;

    public CheckedChangeListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (kind == 3) {
            EditEucationFragment fragment = (EditEucationFragment) owner;
            fragment.isPrivate = isChecked;
            fragment.isDirty = true;
        } else if (kind == 4) {
            EditExperienceFragment fragment = (EditExperienceFragment) owner;
            fragment.isPrivate = isChecked;
            fragment.isDirty = true;
        }
    }
}
