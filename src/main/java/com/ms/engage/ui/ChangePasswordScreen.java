/*
 * Extends SetPasswordScreen with a current-password field placed before the inherited fields, and
 * a save() that checks that field, reads the new password through readNewPassword and sends the
 * change request. The accepted password is kept for newPasswordForStore, and onPasswordSaved shows
 * a toast and closes with RESULT_OK.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;

/**
 * Settings: the user changes the password, giving the current one (request 288,
 * users/change_password.json). Back leaves it unchanged.
 */
public class ChangePasswordScreen extends SetPasswordScreen {

    private EditText currentPasswordField;
    private String newPassword = "";

    @Override
    protected void buildFields(LinearLayout form) {
        // Added before super.buildFields, so it sits above the new-password fields.
        currentPasswordField = passwordField(R.string.str_current_password);
        form.addView(currentPasswordField);
        super.buildFields(form);
    }

    @Override
    protected void save() {
        String current = currentPasswordField.getText().toString();
        // Not trimmed, so a current password of only spaces passes this check.
        if (current.isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_current_password)), Toast.LENGTH_SHORT);
            return;
        }
        String password = readNewPassword();
        // A null return means the new password was not accepted, so nothing is sent.
        if (password == null) {
            return;
        }
        // Stored only once validation passes, so newPasswordForStore returns "" until a save has
        // been sent.
        newPassword = password;
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3");
        RequestUtility.sendMAChangePasswordRequest(this, getApplicationContext(), current, password);
    }

    @Override
    protected String newPasswordForStore() {
        return newPassword;
    }

    @Override
    protected void onPasswordSaved() {
        MAToast.makeText(this, getString(R.string.str_password_changed), Toast.LENGTH_SHORT);
        setResult(RESULT_OK);
        isActivityPerformed = true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets the default RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isActivityPerformed = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
