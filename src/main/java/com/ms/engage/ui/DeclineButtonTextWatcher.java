/*
 * Keeps a dialog's decline button enabled only while the watched text field holds non-blank text,
 * and greys it out otherwise. onTextChanged and afterTextChanged apply the same check, so each
 * edit updates the button twice with the same result. Each update looks the button up by id in the
 * dialog and takes its card colour from the owning view's resources.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.cardview.widget.CardView;

import com.ms.engage.R;

public final class DeclineButtonTextWatcher implements TextWatcher {
    public final Dialog dialog;
    public final FeedDetailsView view;

    public DeclineButtonTextWatcher(FeedDetailsView view, Dialog dialog) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        FeedDetailsView view = this.view;
        Dialog dialog = this.dialog;
        // Because of trim(), whitespace-only input counts as empty: "   " disables the button,
        // while " no " enables it.
        if (text.toString().trim().isEmpty()) {
            // Clickable and enabled are both cleared so the card ignores taps, and the grey colour
            // below marks it as inactive.
            dialog.findViewById(R.id.btnDeclineIt).setClickable(false);
            dialog.findViewById(R.id.btnDeclineIt).setEnabled(false);
            ((CardView) dialog.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(view.getResources().getColor(R.color.default_subpage_icon_color));
        } else {
            dialog.findViewById(R.id.btnDeclineIt).setClickable(true);
            dialog.findViewById(R.id.btnDeclineIt).setEnabled(true);
            ((CardView) dialog.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(view.getResources().getColor(R.color.award_request_accepted_color));
        }
    }

    /**
     * Nothing needs to happen before the change.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        FeedDetailsView view = this.view;
        Dialog dialog = this.dialog;
        // Applies the same rule as afterTextChanged to the full current text s, not just the
        // changed range.
        if (s.toString().trim().isEmpty()) {
            dialog.findViewById(R.id.btnDeclineIt).setClickable(false);
            dialog.findViewById(R.id.btnDeclineIt).setEnabled(false);
            ((CardView) dialog.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(view.getResources().getColor(R.color.default_subpage_icon_color));
        } else {
            dialog.findViewById(R.id.btnDeclineIt).setClickable(true);
            dialog.findViewById(R.id.btnDeclineIt).setEnabled(true);
            ((CardView) dialog.findViewById(R.id.btnDeclineIt)).setCardBackgroundColor(view.getResources().getColor(R.color.award_request_accepted_color));
        }
    }
}
