package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A section of the profile edit (details, address, education, experience), shown by
 * EditProfileScreen and the getting-started steps. Editing a field or a privacy switch marks the
 * section dirty, so leaving it asks whether to keep the changes; getData gives the edited values
 * to send, restoreData puts back the values from before the edit.
 */
public abstract class BaseEditProfileFragment extends Fragment {

    /** Set once the user changed something in the section. */
    public boolean isDirty;

    /** Watches the section's text fields. */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isDirty = true;
        }
    };

    /** Watches the fields' "private" switches. */
    public final CompoundButton.OnCheckedChangeListener privacyChangeListener = (buttonView, isChecked) -> isDirty = true;

    /** The section's values as the server takes them, or null when a mandatory one is missing. */
    public abstract ArrayList<String> getData();

    /** Puts back the values the section had before it was edited. */
    public abstract void restoreData();
}
