package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;

import com.ms.engage.utils.UiUtility;

/**
 * Kinds 10 and 11: the info icon of the education and experience sections shows the field's help
 * text. Kind 13: the close button of a finished how-it-works quiz closes its screen. Kind 22:
 * a tap on NotesListViewKt's filter box puts the cursor in it.
 */
public final class InfoClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    public InfoClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 10: {
                EditEucationFragment fragment = (EditEucationFragment) owner;
                if (fragment.currentKeyValue != null) {
                    UiUtility.showAlertDialog(fragment.requireActivity(), fragment.currentKeyValue.infoText, fragment.currentKeyValue.label);
                }
                break;
            }
            case 11: {
                EditExperienceFragment fragment = (EditExperienceFragment) owner;
                if (fragment.parentKeyValue != null) {
                    UiUtility.showAlertDialog(fragment.requireActivity(), fragment.parentKeyValue.infoText, fragment.parentKeyValue.label);
                }
                break;
            }
            case 13: {
                Activity activity = ((HowItWorksQuizFragment) owner).getActivity();
                if (activity != null) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).isActivityPerformed = true;
                    }
                    activity.finish();
                }
                break;
            }
            default:
                v.requestFocus();
                break;
        }
    }
}
