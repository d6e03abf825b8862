package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ms.engage.R;
import com.ms.engage.databinding.ActivityBlogSettingBinding;

/**
 * Focus of a text field: the keyboard comes up when the field gains focus and goes away when it
 * loses it (kind 2, FeedDetailsView's comment field; 3, MAComposeScreen's recipients; 5,
 * NotesDetailsView's note editor; 8, ShareScreen's attachment message). Kind 0, the
 * acknowledgement button label of BlogSettingFragment, also flags an empty label when the field
 * is left.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Object owner;
    public final int kind;

    public FocusChangeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager keyboard = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            keyboard.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
        } else {
            keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        if (kind == 0 && !hasFocus) {
            ActivityBlogSettingBinding binding = (ActivityBlogSettingBinding) owner;
            if (((EditText) v).getText().toString().trim().isEmpty()) {
                binding.labelTextInputLayout.setErrorEnabled(true);
                binding.labelTextInputLayout.setError(v.getContext().getString(R.string.str_label_error_validation));
            }
        }
    }
}
