/*
 * Builds in code a screen with a toolbar, a name field prefilled with the suggested name, and a
 * Create button. Create refuses a blank name, merges the user ids and e-mail ids into one member
 * list, disables itself and sends request 335. cacheModified turns an unhandled reply into a
 * message on mHandler. handleUI, on success, caches the conversation, opens the compose screen for
 * it and finishes with result 1015; on failure it re-enables the button and shows the error.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;

/**
 * Names a new group chat of several picked colleagues and teams before it is created: extras
 * "userIds", "emailIds", "groupIds" (each joined with ':'), "totalSize" and "convName" (the
 * suggested name). Once the server answers, the chat opens and this screen ends with 1015, which
 * also closes the picker that started it.
 */
public class NameConvScreen extends EngageBaseActivity implements View.OnClickListener {

    /** The new group conversation request (RequestUtility.startOCNewGroupConversationRequest). */
    public static final int NEW_GROUP_CONVERSATION_REQUEST = 335;

    /**
     * These ':'-joined lists stay empty when their extra is missing.
     */
    public String userIds = "";
    public String emailIds = "";
    public String groupIds = "";
    /**
     * Passed unchanged to the request.
     */
    public int totalSize;
    public EditText nameField;
    public Button createButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String convName = "";
        if (extras != null) {
            userIds = extras.getString("userIds", "");
            emailIds = extras.getString("emailIds", "");
            groupIds = extras.getString("groupIds", "");
            totalSize = extras.getInt("totalSize", 0);
            convName = extras.getString("convName", "");
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = UiUtility.dpToPx(this, 16);
        nameField = new EditText(this);
        nameField.setHint(R.string.str_name);
        nameField.setSingleLine(true);
        nameField.setText(convName);
        // Puts the cursor at the end of the suggested name.
        nameField.setSelection(nameField.getText().length());
        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The field and the button share these params, so both get the same 16dp margins.
        fieldParams.setMargins(padding, padding, padding, padding);
        root.addView(nameField, fieldParams);
        createButton = new Button(this);
        createButton.setText(R.string.create);
        createButton.setOnClickListener(this);
        root.addView(createButton, fieldParams);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_new_chat), (AppCompatActivity) this, true);
    }

    @Override
    public void onClick(View v) {
        // Other clicks, such as the toolbar's, go to the base class.
        if (v != createButton) {
            super.onClick(v);
            return;
        }
        String name = nameField.getText().toString().trim();
        // Whitespace-only names are refused too, since the text is trimmed; nothing is sent.
        if (name.isEmpty()) {
            nameField.setError(getString(R.string.str_name));
            return;
        }
        // Colleagues invited by e-mail go with the user ids, in the same ':'-joined list.
        String members = userIds;
        if (!emailIds.isEmpty()) {
            // For example, userIds "u1:u2" with emailIds "e1" gives "u1:u2:e1"; with no userIds,
            // the e-mail ids alone are sent.
            members = members.isEmpty() ? emailIds : members + ":" + emailIds;
        }
        // Disabled so repeated taps do not send more requests while waiting; only the failure
        // branch of handleUI turns it back on.
        createButton.setEnabled(false);
        RequestUtility.startOCNewGroupConversationRequest(this, this, name, members, "", groupIds, "-1",
                totalSize, "", "-1", "", getIHttpTransactionListener());
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The base class runs first, and this screen acts only when the base left the reply
        // unhandled.
        MResponse response = super.cacheModified(transaction);
        if (transaction.requestType == NEW_GROUP_CONVERSATION_REQUEST && !response.isHandled) {
            response.isHandled = true;
            if (response.isError) {
                mHandler.sendMessage(mHandler.obtainMessage(1, NEW_GROUP_CONVERSATION_REQUEST, 4, response.errorString));
            } else if (transaction.extraInfo instanceof MConversation) {
                mHandler.sendMessage(mHandler.obtainMessage(1, NEW_GROUP_CONVERSATION_REQUEST, 3, transaction.extraInfo));
            }
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == NEW_GROUP_CONVERSATION_REQUEST) {
            if (msg.arg2 == 3) {
                MConversation conversation = (MConversation) msg.obj;
                MAConversationCache.getInstance().addConversationAtPosition(conversation, this, true);
                // Marked stale after it is added to the conversation cache, before the compose
                // screen opens it.
                conversation.isDataStale = true;
                Intent intent = new Intent(this, MAComposeScreen.class);
                intent.putExtra("isNewConversation", false);
                intent.putExtra("fromInfo", false);
                intent.putExtra("conv_id", conversation.id);
                isActivityPerformed = true;
                startActivity(intent);
                setResult(1015);
                finish();
            } else {
                // Re-enabled so the user can try again.
                createButton.setEnabled(true);
                if (msg.obj != null) {
                    MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
                }
            }
            return;
        }
        super.handleUI(msg);
    }
}
