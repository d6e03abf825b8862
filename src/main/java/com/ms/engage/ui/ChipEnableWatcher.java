/*
 * Disables a chip in a ChipGroup once text has been typed into a watched field. Only
 * afterTextChanged acts; the other two TextWatcher callbacks are empty. Both branches of the mode
 * switch run the same steps: if the text is non-empty and the group does not have exactly one
 * child, the child just before the last one is cast to Chip and disabled if it is still enabled.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipEnableWatcher implements TextWatcher {

    public final int mode;

    public final ChipGroup chipGroup;

    public final ShareScreen screen;

    public ChipEnableWatcher(ShareScreen screen, ChipGroup chipGroup, int i) {

        this.mode = i;
        this.chipGroup = chipGroup;
        this.screen = screen;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        int mode = this.mode;
        ViewGroup viewGroup = this.chipGroup;
        switch (mode) {
            case 0:
                // Requiring a child count other than one skips the case where count minus 2 would
                // be -1; the text must also be non-empty, so clearing the field never reaches the
                // disabling step.
                if (editable.toString().length() > 0 && viewGroup.getChildCount() != 1) {
                    // The index is the second-to-last child: with three children, index 1 is
                    // disabled. The cast throws ClassCastException if that child is not a Chip.
                    Chip childAt = (Chip) viewGroup.getChildAt(viewGroup.getChildCount() - 2);
                    if (childAt.isEnabled()) {

                        this.screen.getClass();
                        childAt.setEnabled(false);
                    }
                }
                return;
            default:
                if (editable.toString().length() > 0 && viewGroup.getChildCount() != 1) {
                    Chip childAt2 = (Chip) viewGroup.getChildAt(viewGroup.getChildCount() - 2);
                    if (childAt2.isEnabled()) {

                        this.screen.getClass();
                        childAt2.setEnabled(false);
                    }
                }
                return;
        }


    }

    @Override
    public final void beforeTextChanged(CharSequence pCharSequence, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence pCharSequence, int start, int before, int count) {
    }
}
