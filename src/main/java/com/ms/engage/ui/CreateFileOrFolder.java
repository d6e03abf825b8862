/*
 * Builds a small form in code (toolbar, name field, create button) and sends the trimmed name with
 * the parent folder id through RequestUtility. The reply comes back in two steps. cacheModified
 * takes the finished create-folder transaction, reads the new folder's id out of the response map
 * and posts a message on mHandler. handleUI then reads that message and either re-enables the
 * button with a toast or sets the result and finishes. The button stays disabled from the click
 * until a reply arrives.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Creates a folder inside a folder (request 372). Extras: folderID (the parent, "0" for the
 * root), isFromUpload (the upload flow picks its target folder here). Result 102 for request
 * 107: folderId (the parent, to reload) or, in the upload flow, UploadFolderId (the new folder).
 * A refusal shows the server's reason and keeps the screen open with the name.
 */
public class CreateFileOrFolder extends BaseActivity {

    /**
     * Never null after onMAMCreate; it is the parent sent with every create request and the id
     * handed back as folderId on success outside the upload flow.
     */
    public String folderId;
    public boolean isFromUpload;
    public EditText nameText;
    /**
     * Kept as a field so handleUI can re-enable it after a refusal.
     */
    public Button createButton;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        folderId = getIntent().getStringExtra("folderID");
        // A missing extra falls back to "0".
        if (folderId == null) {
            folderId = "0";
        }
        isFromUpload = getIntent().getBooleanExtra("isFromUpload", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText = new EditText(this);
        nameText.setSingleLine(true);
        nameText.setHint(R.string.folder);
        root.addView(nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button create = createButton = new Button(this);
        create.setText(R.string.create);
        root.addView(create, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.folder), this, true);

        create.setOnClickListener(v -> {
            // Trimmed before the check, so a name of only spaces, e.g. "  ", becomes "" and
            // nothing is sent while the button stays enabled.
            String name = nameText.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            // Disabled before sending so repeated taps cannot send duplicate create requests; only
            // the error branch of handleUI enables it again.
            v.setEnabled(false);
            RequestUtility.sendCreateFolderRequest(this, name, folderId);
        });
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // Only create-folder replies are handled here; every other request type goes to the base
        // class.
        if (transaction.requestType == 372) {
            MResponse response = transaction.mResponse;
            response.isHandled = true;
            String newFolderId = null;
            if (!response.isError && response.response != null) {
                Object data = response.response.get("data");
                // The id may sit at data.id or at data.folder.id, and the nested map wins when
                // present; e.g. {"data":{"folder":{"id":55}}} and {"data":{"id":55}} both give
                // "55".
                if (data instanceof HashMap && ((HashMap<?, ?>) data).get("folder") instanceof HashMap) {
                    data = ((HashMap<?, ?>) data).get("folder");
                }
                if (data instanceof HashMap && ((HashMap<?, ?>) data).get("id") != null) {
                    newFolderId = String.valueOf(((HashMap<?, ?>) data).get("id"));
                }
            }
            // The message carries what 1, arg1 372, and arg2 4 for an error or 3 for success. Its
            // obj is the error text or the new id, which is null when no id was found.
            mHandler.sendMessage(mHandler.obtainMessage(1, 372, response.isError ? 4 : 3, response.isError ? response.errorString : newFolderId));
            return response;
        }
        return super.cacheModified(transaction);
    }

    @Override
    public void handleUI(Message msg) {
        if (msg.what == 1 && msg.arg1 == 372) {
            if (msg.arg2 == 4) {
                // A null or empty server reason falls back to the generic create-folder error
                // text.
                MAToast.makeText(this, TextUtils.isEmpty((String) msg.obj) ? getString(R.string.create_folder_error) : (String) msg.obj, Toast.LENGTH_SHORT);
                createButton.setEnabled(true);
                return;
            }
            Intent result = new Intent();
            // In the upload flow a reply without an id falls back to returning the parent's
            // folderId.
            if (isFromUpload && msg.obj != null) {
                result.putExtra("UploadFolderId", (String) msg.obj);
            } else {
                result.putExtra("folderId", folderId);
            }
            setResult(102, result);
            isActivityPerformed = true;
            finish();
            return;
        }
        super.handleUI(msg);
    }
}
