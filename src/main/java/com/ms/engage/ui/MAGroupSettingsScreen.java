package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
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
 * The settings of a team or group chat ("projectId"; opened by ProjectDetailsView with
 * "fromProjectList", by the chat screen with "canInvite" and "isNonAdhocGroupFlow"): its name
 * (renamed by its admins or creator), muting its notifications, its members, leaving it and, for
 * its creator or admins, deleting it. Leaving or deleting closes the screen with result 1015, so
 * the opener closes as well.
 */
public class MAGroupSettingsScreen extends BaseActivity {
    public static final int REQUEST_LEAVE = 269;
    public static final int REQUEST_RENAME = 262;
    public static final int REQUEST_DELETE = 283;
    public static final int REQUEST_MUTE = 286;
    public static final int REQUEST_UNMUTE = 287;

    public String projectId;
    public MConversation conversation;
    public boolean fromProjectList, canInvite, isNonAdhocGroupFlow;
    private LinearLayout content;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId");
        fromProjectList = extras.getBoolean("fromProjectList", false);
        canInvite = extras.getBoolean("canInvite", false);
        isNonAdhocGroupFlow = extras.getBoolean("isNonAdhocGroupFlow", false);
        Project project = projectId == null ? null : MATeamsCache.getProject(projectId);
        conversation = project != null ? project : projectId == null ? null : Cache.getConversation(projectId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_settings), this, true);
        if (conversation == null) {
            isActivityPerformed = true;
            finish();
            return;
        }
        showSettings();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Back from its members (someone added there), the Members row counts them as they are now.
        if (conversation != null) showSettings();
    }

    /** The creator, a team admin or a domain admin manage the team. */
    public final boolean canManage() {
        return (conversation.creatorID != null && conversation.creatorID.equals(Engage.felixId))
                || conversation.isTeamAdmin || Utility.isDomainAdmin(this);
    }

    public final void showSettings() {
        content.removeAllViews();
        addRow(conversation.name, canManage() ? v -> showRenameDialog() : null);
        addRow(getString(conversation.isMute ? R.string.str_unmute : R.string.mute), v -> toggleMute());
        // A group chat's memberTotalCount counts who reads the user's messages (MAConversationCache.readConversations): its members are counted.
        int count = conversation.memberTotalCount > 0 && Cache.getConversation(projectId) == null ? conversation.memberTotalCount : conversation.members.size();
        addRow(getString(R.string.members_txt) + " (" + count + ")", v -> {
            Intent intent = new Intent(this, ProjectMembersScreen.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("showHeader", true);
            intent.putExtra("fromAdhocChat", !fromProjectList && !isNonAdhocGroupFlow && !(conversation instanceof Project));
            isActivityPerformed = true;
            startActivity(intent);
        });
        addRow(getString(R.string.str_leave), v -> confirm(String.format(getString(R.string.str_leave_confirm), conversation.name), () -> {
            ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3");
            RequestUtility.sendOCLeaveConversationRequest(this, this, conversation, getIHttpTransactionListener());
        }));
        if (canManage() && conversation instanceof Project) {
            addRow(getString(R.string.str_delete), v -> confirm(String.format(getString(R.string.str_delete_team_confirm), conversation.name), () -> {
                ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3");
                RequestUtility.sendDeleteConversationRequest(conversation.id, this, getIHttpTransactionListener());
            }));
        }
    }

    private void addRow(String text, View.OnClickListener listener) {
        int padding = UiUtility.dpToPx(this, 16f);
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(16f);
        row.setPadding(padding, padding, padding, padding);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        content.addView(row);
    }

    private void confirm(String message, Runnable action) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (d, which) -> action.run())
                .setNegativeButton(R.string.cancel_txt, (d, which) -> d.dismiss())
                .create();
        UiUtility.showThemeAlertDialog(dialog, this, null);
    }

    public final void showRenameDialog() {
        EditText input = new EditText(this);
        input.setText(conversation.name);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.str_rename)
                .setView(input)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name) && !name.equals(conversation.name)) {
                        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "3");
                        RequestUtility.sendOCRenameConversationRequest(this, this, conversation, name, getIHttpTransactionListener());
                    }
                })
                .setNegativeButton(R.string.cancel_txt, (d, which) -> d.dismiss())
                .create();
        UiUtility.showThemeAlertDialog(dialog, this, getString(R.string.str_rename));
    }

    public final void toggleMute() {
        if (conversation.isMute) {
            RequestUtility.sendUnmuteConversationRequest(conversation.id, this, getIHttpTransactionListener());
        } else {
            RequestUtility.sendMuteConversationRequest(conversation.id, "0", "", "Y", this, getIHttpTransactionListener());
        }
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        int requestType = transaction.requestType;
        if (requestType != REQUEST_LEAVE && requestType != REQUEST_RENAME && requestType != REQUEST_DELETE
                && requestType != REQUEST_MUTE && requestType != REQUEST_UNMUTE) {
            return super.cacheModified(transaction);
        }
        MResponse response = transaction.mResponse;
        response.isHandled = true;
        runOnUiThread(() -> {
            ProgressDialogHandler.dismiss(this, "3");
            if (response.isError) {
                MAToast.makeText(this, response.errorString, Toast.LENGTH_SHORT);
                return;
            }
            if (requestType == REQUEST_LEAVE || requestType == REQUEST_DELETE) {
                // The team is no longer the user's: the team lists and the chat list stop showing it.
                // All the teams (the All tab) are asked for again once the team's screen ends (1015).
                MAConversationCache.getInstance().deleteConv(projectId, this);
                MAConversationCache.pinnedConvList.remove(projectId);
                MAConversationCache.activeConvList.remove(projectId);
                setResult(1015);
                isActivityPerformed = true;
                finish();
                return;
            }
            if (requestType == REQUEST_MUTE || requestType == REQUEST_UNMUTE) {
                conversation.isMute = requestType == REQUEST_MUTE;
            }
            if (requestType == REQUEST_RENAME) {
                conversation.name = transaction.requestParam[0];
                // The chat of the team (the chat list's row, the chat screen's header) takes the new name too.
                MConversation chat = Cache.getConversation(projectId);
                if (chat != null) {
                    chat.name = conversation.name;
                }
            }
            showSettings();
        });
        return response;
    }
}
