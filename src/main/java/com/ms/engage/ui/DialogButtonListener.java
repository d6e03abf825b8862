package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.R;
import com.ms.engage.model.TrackerEditableTypeModel;
import com.ms.engage.ui.trackers.TrackerFormUtility;
import com.ms.engage.utils.Utility;

/**
 * Dialog buttons. As a dialog's button, with its owner: kind 1 (AttachmentPreviewActivity, not
 * saving a too-large video) and kind 2 (CustomGalleryActivity, a too-large feature image) close
 * the dialog; kind 5 (preferences editor), "not now" on an optional upgrade, stores that this
 * version was offered so it is not offered again; kind 10 (SingleSignOnWebViewClient), OK on a
 * failed single sign-on, closes the sign-on screen. As the OK button of a tracker form's dialogs:
 * kind 1 stores a link field ("display::::url" with the protocol before the url) and kind 2 a
 * phone field ("+code number"), shows the value in the field and closes the dialog.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener, View.OnClickListener {

    public final Object owner;
    public final int kind;
    private TextInputLayout inputLayout;
    private TextView prefixView;
    private EditText valueField;
    private EditText displayField;
    private Activity activity;
    private EditText targetField;
    private TrackerEditableTypeModel model;
    private Dialog dialog;

    public DialogButtonListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** The phone dialog: country prefix ("Name(+code)") and number. */
    public DialogButtonListener(TextInputLayout inputLayout, TextView prefixView, EditText phoneField, Activity activity,
                                EditText targetField, TrackerEditableTypeModel model, Dialog dialog, int kind) {
        this(null, kind);
        this.inputLayout = inputLayout;
        this.prefixView = prefixView;
        this.valueField = phoneField;
        this.activity = activity;
        this.targetField = targetField;
        this.model = model;
        this.dialog = dialog;
    }

    /** The link dialog: protocol, address and the text shown for it. */
    public DialogButtonListener(EditText protocolField, EditText urlField, EditText displayField, Activity activity,
                                EditText targetField, TrackerEditableTypeModel model, Dialog dialog, int kind) {
        this(null, kind);
        this.prefixView = protocolField;
        this.valueField = urlField;
        this.displayField = displayField;
        this.activity = activity;
        this.targetField = targetField;
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 5:
                ((SharedPreferences.Editor) owner).putString("View", ConfigurationCache.app_version).commit();
                break;
            case 10:
                SingleSignOnWebView screen = (SingleSignOnWebView) ((SingleSignOnWebViewClient) owner).host.target;
                screen.isActivityPerformed = true;
                screen.setResult(Activity.RESULT_CANCELED);
                screen.finish();
                break;
            default:
                break;
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onClick(View v) {
        String value = valueField.getText().toString().trim();
        String shown;
        if (kind == 2) {
            String prefix = prefixView.getText().toString();
            int start = prefix.indexOf('+');
            int end = prefix.indexOf(')');
            String code = start != -1 && end > start ? prefix.substring(start, end) : "";
            if (value.isEmpty() || !Patterns.PHONE.matcher(value).matches()) {
                inputLayout.setError(activity.getString(R.string.str_invalid_phone_number));
                return;
            }
            shown = (code + " " + value).trim();
            model.answerType = shown;
        } else {
            String url = prefixView.getText().toString() + value;
            if (value.isEmpty() || !Patterns.WEB_URL.matcher(url).matches()) {
                valueField.setError(activity.getString(R.string.EXP_MALFORMED_URL));
                return;
            }
            String display = displayField.getText().toString().trim();
            shown = display.isEmpty() ? url : display;
            model.answerType = Utility.encodeTags(shown) + "::::" + url;
        }
        TrackerFormUtility.modelsById.put(model.id, model);
        targetField.setText(shown);
        targetField.setError(null);
        dialog.dismiss();
    }
}
