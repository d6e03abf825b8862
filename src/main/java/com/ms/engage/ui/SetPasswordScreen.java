/*
 * Builds a password form in code, checks it and sends the new password to the server, then acts on
 * the answer. save() takes the password from readNewPassword(), keeps it in newPassword and shows
 * progress dialog "3". cacheModified() catches answers to requests 253 and 288 and passes them to
 * handleUI() through mHandler, with arg2 3 for success and 4 for an error. On success handleUI()
 * stores the sign-in with newPasswordForStore() and calls onPasswordSaved(), which opens the
 * launch activity in a fresh task. buildFields(), newPasswordForStore() and onPasswordSaved() are
 * the protected points a subclass can change.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * First sign-in: the user replaces the password they were given (request 253, the stored
 * password as the current one). Then the app goes on to its landing screen.
 */
public class SetPasswordScreen extends BaseActivity {

    protected EditText newPasswordField;
    protected EditText confirmPasswordField;
    protected Button saveButton;
    /**
     * Set in save() just before the request goes out and read back in handleUI() once the answer
     * arrives. It stays "" until a save passes the checks.
     */
    private String newPassword = "";

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int padding = UiUtility.dpToPx(this, 24f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);
        // Runs before the save button is added, so every field a subclass builds appears above the
        // button.
        buildFields(form);
        saveButton = new Button(this);
        saveButton.setText(R.string.save_txt);
        saveButton.setOnClickListener(v -> save());
        form.addView(saveButton);
        root.addView(form);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.change_password), this, false);
    }

    /** The fields of the form; the change screen adds the current password first. */
    protected void buildFields(LinearLayout form) {
        newPasswordField = passwordField(R.string.str_new_password);
        form.addView(newPasswordField);
        confirmPasswordField = passwordField(R.string.str_confirm_password);
        form.addView(confirmPasswordField);
    }

    /**
     * Declared final so every field of a subclass looks and masks its input the same way; the
     * password variation hides the typed characters.
     */
    protected final EditText passwordField(int hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }

    /** Checks the form; returns the new password, or null after saying what is wrong. */
    protected final String readNewPassword() {
        String password = newPasswordField.getText().toString();
        // The trim is used only for the blank check: "   " is rejected, but " abc " is returned
        // with its spaces and must match the confirmation exactly.
        if (password.trim().isEmpty()) {
            MAToast.makeText(this, getString(R.string.cannot_be_blank, getString(R.string.str_new_password)), Toast.LENGTH_SHORT);
            return null;
        }
        if (!password.equals(confirmPasswordField.getText().toString())) {
            MAToast.makeText(this, getString(R.string.pwd_match_error_str), Toast.LENGTH_SHORT);
            return null;
        }
        // The network is checked last, so field errors are reported first even when offline.
        if (!Utility.isNetworkAvailable(this)) {
            MAToast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            return null;
        }
        return password;
    }

    protected void save() {
        String password = readNewPassword();
        if (password == null) {
            return;
        }
        // Stored before the request is sent, because handleUI() stores this value in the database
        // only after a successful answer.
        newPassword = password;
        // The "3" tag is the one handleUI() passes to dismiss, so both must stay the same.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3");
        RequestUtility.sendOCSetPasswordRequest(this, getApplicationContext(), password);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // Both request types are marked handled and returned without reaching super. Views are not
        // touched here; the outcome goes to handleUI() as a message: arg1 is the request type,
        // arg2 is 4 on error or 3 otherwise, and obj is the error text.
        if (transaction.requestType == 253 || transaction.requestType == 288) {
            response.isHandled = true;
            mHandler.sendMessage(mHandler.obtainMessage(1, transaction.requestType, response.isError ? 4 : 3, response.errorString));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && (msg.arg1 == 253 || msg.arg1 == 288)) {
            ProgressDialogHandler.dismiss(this, "3");
            // On an error the dialog closes and the form stays open for another try. If the error
            // text is null, nothing is shown.
            if (msg.arg2 == 4) {
                if (msg.obj != null) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_LONG);
                }
            } else {
                // The stored sign-in keeps working with the new password.
                String loginId = PulsePreferencesUtility.INSTANCE.get(this).getString("login_id", "");
                // If "login_id" is missing, "" is used as the login id.
                Utility.storeEncryptedValuesInDB(loginId, newPasswordForStore(), this);
                onPasswordSaved();
            }
            return;
        }
        super.handleUI(msg);
    }

    /**
     * This is the value saved with the login id after success. A subclass can override it to store
     * something else.
     */
    protected String newPasswordForStore() {
        return newPassword;
    }

    /** The password is set: the first sign-in is done and the landing screen opens. */
    protected void onPasswordSaved() {
        Engage.isFirstTimeLogin = false;
        // commit() writes synchronously, so the flag is saved before the task is cleared below.
        PulsePreferencesUtility.INSTANCE.get(this).edit().putBoolean("first_login", false).commit();
        setResult(RESULT_OK);
        // If the package has no launcher intent, the Engage class is started instead. The NEW_TASK
        // and CLEAR_TASK flags drop this screen and everything under it.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent(this, Engage.class);
        }
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        isActivityPerformed = true;
        startActivity(launch);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first sign-in is finished only with a password of the user's own.
            moveTaskToBack(true);
            // Returning true consumes the back key, so the activity is not finished.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
