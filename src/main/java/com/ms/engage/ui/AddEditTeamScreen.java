/*
 * Builds the create-team form in code (toolbar, name, description, privacy box, create button) and
 * sends the form's values as one ordered list through RequestUtility.sendCreateTeam. The reply
 * arrives through cacheModified, which handles only request 433 and posts a handler message: what
 * 1, arg1 433, arg2 3 for success or 4 for an error, and the error string as obj. handleUI reads
 * that message and either restores the form with a toast or closes the screen. Every other request
 * and message goes on to BaseActivity.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.util.ArrayList;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Creates a team of the list it is opened from (extra whichTeam: PRJ, GRP or DEP): its name,
 * description and whether it is private (request 433). A created team ends the screen with
 * RESULT_OK so the list reloads.
 */
public class AddEditTeamScreen extends BaseActivity {

    /**
     * Read once from the intent in onMAMCreate and passed unchanged to sendCreateTeam; it is null
     * when the extra is absent.
     */
    public String whichTeam;
    public EditText nameText;
    public EditText descriptionText;
    public CheckBox privateBox;
    public Button createButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        whichTeam = getIntent().getStringExtra("whichTeam");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText = new EditText(this);
        nameText.setSingleLine(true);
        nameText.setHint(R.string.str_name);
        root.addView(nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionText = new EditText(this);
        descriptionText.setHint(R.string.str_description);
        root.addView(descriptionText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        privateBox = new CheckBox(this);
        privateBox.setText(R.string.str_private);
        root.addView(privateBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        createButton = new Button(this);
        createButton.setText(R.string.create);
        root.addView(createButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.create), this, true);

        createButton.setOnClickListener(v -> {
            // The name is trimmed, so a name of only spaces counts as empty; such a tap does
            // nothing: no request, no message, and the button stays enabled.
            String name = nameText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // The button stays disabled while the request is pending, so repeated taps cannot send
            // more create requests; only an error reply in handleUI enables it again, because
            // success closes the screen.
            v.setEnabled(false);
            // name, description, image url, privacy, default member role, start and completion dates
            ArrayList<String> body = new ArrayList<>();
            // The list carries no keys, so each value's meaning is its index; inserting or
            // reordering an entry shifts every field after it.
            body.add(name);
            body.add(descriptionText.getText().toString().trim());
            body.add("");
            // The checkbox becomes the literal "private" or "public".
            body.add(privateBox.isChecked() ? "private" : "public");
            body.add("member");
            body.add("");
            body.add("");
            RequestUtility.sendCreateTeam(whichTeam, body, this);
        });
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // A 433 reply is marked handled and returned here without calling the superclass, so only
        // handleUI reacts to it.
        if (transaction.requestType == 433) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            // An error reply whose errorString is "Name taken" becomes the message (what 1, arg1
            // 433, arg2 4, obj "Name taken"); a success reply gets arg2 3.
            mHandler.sendMessage(mHandler.obtainMessage(1, 433, response.isError ? 4 : 3, response.errorString));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == 433) {
            if (msg.arg2 == 4) {
                createButton.setEnabled(true);
                // Falls back to the network_error text when obj is not a String or is empty, as
                // for an error reply with a null errorString.
                String error = msg.obj instanceof String && !((String) msg.obj).isEmpty() ? (String) msg.obj : getString(R.string.network_error);
                MAToast.makeText(this, error, Toast.LENGTH_SHORT);
                return;
            }
            setResult(RESULT_OK);
            isActivityPerformed = true;
            finish();
            return;
        }
        super.handleUI(msg);
    }
}
