package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.microsoft.intune.mam.client.media.MAMMediaRecorder;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.callback.IFileUploadListener;
import com.ms.engage.callback.IGotColleagueDetailsNotifier;
import com.ms.engage.callback.IGotConversationsListener;
import com.ms.engage.callback.IGotIMPushCallback;
import com.ms.engage.callback.IMSettingsPushNotifier;
import com.ms.engage.callback.IMsgAckUpdateNotifier;
import com.ms.engage.callback.IMsgDeliveryStatusPollNotifier;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.callback.ITypingTimeoutListener;
import com.ms.engage.callback.IUpdateFeedCountListener;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.ui.picker.SelectPeopleDialog;
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.OnComposeActionTouch;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CameraPreview;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.reactions.ReactionView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import ms.imfusion.communication.IHttpResponseListener;
import ms.imfusion.model.MConversation;

@SuppressLint("InflateParams,ClickableViewAccessibility,ApplySharedPref")
public class MAComposeScreen extends ProjectBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, IGotIMPushCallback, IPushNotifier, IHttpResponseListener, ITypingTimeoutListener, IGotColleagueDetailsNotifier, IFileUploadListener, IMsgAckUpdateNotifier, IMsgDeliveryStatusPollNotifier, IUpdateFeedCountListener, MediaRecorder.OnInfoListener, IGotConversationsListener, IMSettingsPushNotifier, SpecialMessageAdapter.OnSpecialMenuItemClickListener, ComposeScreenListener, ChatCustomEditText.OnRichContentInsertedListener, OnComposeActionTouch, ReactionView.SelectedReactionListener, MessageListRecyclerView.MessageOnLongClickListener, SelectPeopleCallBack {
    public final ComposeDataObserver dataObserver;
    public MConversation conv;
    public View composeView;
    protected View chatHeaderView;
    protected MessageListRecyclerView adapter;
    public boolean ackEnabled;
    protected boolean isRefreshRequired;
    protected WeakReference<MAComposeScreen> _instance;
    protected String colleagueFelixID;

    public MConversation currentConversation;
    public String draftText;
    public AppCompatDialog optionsDialog2;
    public String lastKeyword;
    public LinearLayout bottomSheetContainer;
    public CameraPreview cameraPreview;
    public WaveFormView waveFormView;
    public Chronometer recordingTimer;
    public SeekBar recordSeekBar;
    public BottomSheetBehavior bottomSheetBehavior;
    public boolean isRecording;
    public File audioFile;
    public MAMMediaRecorder mediaRecorder;
    public String alertTitle;
    public final Handler uiHandler;

    @Override
    public void UIStale(int event) {

        // Event 4 reports that the socket is connected. Event 275 only acts on an unread
        // conversation while the HTTP fallback is in use and the network is reachable.
        if (event == 4) {
            socketConnected();
        } else if (event == 275) {
            // Marking the conversation stale and enabling acks before recomputing the oldest
            // message id lets the next load refresh it; clearing isRefreshRequired avoids a second
            // refresh for the same event.
            if (conv != null && conv.isUnread && Cache.isHTTPFallback && Utility.isNetworkAvailable(getApplicationContext())) {
                conv.isDataStale = true;
                isRefreshRequired = false;
                ackEnabled = true;
                updateOldestMessageId();
            }
        }
    }

    public final void shareConversation(int totalMessageCount, String fileName, ArrayList<Uri> uris, boolean isDocument) {
        // The message count is sent as a label such as "12_message" for a share of 12 messages.
        AnalyticsUtility.sendEventOnScreen("a_chat_share", "conversation", totalMessageCount + "_message", "share_chat");

        Intent sendIntent = new Intent();
        // An empty fileName adds no text extra. With no URIs and an empty fileName, no chooser is
        // started at all.
        if (fileName.length() != 0) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, fileName);
        }
        if (uris != null && uris.size() != 0) {
            if (isDocument) {
                sendIntent.setType("*/*");
            } else {
                sendIntent.setType("image/*");
            }
            // Several URIs need ACTION_SEND_MULTIPLE with a list extra, while a single URI goes
            // out through ACTION_SEND as one stream.
            if (uris.size() > 1) {
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
        } else if (fileName.length() != 0) {
            sendIntent.setType("text/plain");
            sendIntent.setAction(Intent.ACTION_SEND);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.str_share)));
        }
    }

    public final boolean canShowMessageAck(EngageMMessage msg) {
        // Group conversations follow the team chat setting; one-to-one chats, and a null
        // conversation, follow the private chat setting.
        String settingsSet = conv != null && conv.isGroup ? Engage.teamChatSettings : Engage.privateChatSettings;
        // With setting "A", only an admin, the conversation creator or a team admin sees
        // acknowledgement details, and then only for messages whose ackStatus is 1, 2 or 3; any
        // other status returns false.
        if (settingsSet.equals("A") && (Engage.isAdmin || ((conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) || conv.isTeamAdmin))) {
            return msg.ackStatus == 2 || msg.ackStatus == 3 || msg.ackStatus == 1;
        }
        // With setting "U", a message with ackStatus 1, 2 or 3 qualifies when the current user
        // sent it, or when the conversation is a group and the user is an admin or its creator.
        // Team admins get no extra rights here, unlike under "A".
        if (settingsSet.equals("U")) {
            if (msg.ackStatus == 2 || msg.ackStatus == 3 || msg.ackStatus == 1) {
                if ((conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)))) || msg.sender.equals(Engage.felixId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showMessageDialog(int result, String message) {
        // The dialog is built on the current base activity, which may differ from this screen, but
        // it is shown through this screen's instance. It cannot be cancelled, so the OK listener
        // always runs with the given result code.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.baseIntsance.get(), R.style.customMaterialDialogNoTiitle);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new MessageDialogClickListener(this, result, 1));
        alertDialogBuilder.setCancelable(false);
        AlertDialog dialog = alertDialogBuilder.create();
        UiUtility.showThemeAlertDialog(dialog, _instance.get(), null);
    }

    /**
     * Managing members is limited to group conversations, where admins, the creator and team
     * admins qualify.
     */
    public final boolean canManageMembers() {
        return conv != null && conv.isGroup && (Engage.isAdmin || (conv.creatorID != null && conv.creatorID.equals(Engage.felixId)) || conv.isTeamAdmin);
    }

    public final void showDeleteConfirmation(boolean isAllChat) {
        optionsDialog2 = UiUtility.getDialogBox(_instance.get(), null, R.string.str_delete_all, R.string.str_delete_all_comformation);
        optionsDialog2.findViewById(R.id.title).setVisibility(View.GONE);
        // Padding is converted to screen units, so the message gets 20 on left, top and right and
        // 10 at the bottom.
        optionsDialog2.findViewById(R.id.message_txt).setPadding(Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(20, _instance.get()), Utility.convertPixelsToDP(10, _instance.get()));
        // Deleting the whole chat always uses the delete-all text, whatever is selected in the
        // adapter.
        if (isAllChat) {
            ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_delete_all_comformation));
            ((Button) optionsDialog2.findViewById(R.id.signout_yes_btn_id)).setText(_instance.get().getString(R.string.str_delete_all));
        } else {
            ((Button) optionsDialog2.findViewById(R.id.signout_yes_btn_id)).setText(_instance.get().getString(R.string.str_delete));
            if (adapter != null) {
                // The wording is chosen by the number of selected messages: more than one uses the
                // plural text, and one chat partner's name is filled in only for one-to-one chats.
                int totalDeleteCount = adapter.getToBeDeleteMessage().size();
                if (conv != null && !conv.isGroup) {
                    if (totalDeleteCount > 1) {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(String.format(getString(R.string.str_multi_delete_comformation), conv.name));
                    } else {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(String.format(getString(R.string.str_single_delete_comformation), conv.name));
                    }
                } else {
                    if (totalDeleteCount > 1) {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_grp_multi_delete_comformation));
                    } else {
                        ((TextView) optionsDialog2.findViewById(R.id.message_txt)).setText(getString(R.string.str_grp_single_delete_comformation));
                    }
                }
            }
        }
        // The "no" button is handled by PlanDialogClickListener with code 5, and the "yes" button
        // by SettingsClickListener with code 0, which also receives whether the whole chat is
        // being deleted.
        optionsDialog2.setOnDismissListener(new DialogListeners.DialogDismissListener(1));
        optionsDialog2.findViewById(R.id.signout_no_btn_id).setOnClickListener(new PlanDialogClickListener(this, 5));
        optionsDialog2.findViewById(R.id.signout_yes_btn_id).setOnClickListener(new SettingsClickListener(0, this, isAllChat));
        optionsDialog2.show();
    }

    public final void hideDecryptingView() {
        PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("current_plan", "");
        findViewById(R.id.decrypt_container_view).setVisibility(View.GONE);
    }

    public final void openConversationDetails() {

        // Set before starting another screen so the base activity knows the user left on purpose.
        isActivityPerformed = true;
        if (conv != null && conv.isGroup) {
            Intent iProjectDetails = new Intent(_instance.get(), ProjectDetailsView.class);
            iProjectDetails.putExtra("isAdhoc", Utility.isAdhocGroup(conv));
            iProjectDetails.putExtra("fromChat", true);
            iProjectDetails.putExtra("projectId", conv.id);
            // Request code 100 lets onActivityResult recognise the return from group details.
            startActivityForResult(iProjectDetails, 100);
        } else if (colleagueFelixID != null) {
            // The colleague action list is built before the profile screen opens.
            Cache.getInstance().buildColleaguesActionList(_instance.get());
            Intent iColleagues=null;
            // Guest users never open a profile. The current user gets their own profile screen,
            // and anyone else gets the colleague screen opened on tab 1.
            if (colleagueFelixID.equals(Engage.felixId)) {
                if (!Engage.isGuestUser) {
                    iColleagues = new Intent(_instance.get(), SelfProfileView.class);
                }
            } else {
                if (!Engage.isGuestUser) {
                    iColleagues = new Intent(_instance.get(), ColleagueProfileView.class);
                }
            }
            if(iColleagues!=null) {
                iColleagues.putExtra("fromChat", true);
                iColleagues.putExtra("felixId", colleagueFelixID);
                iColleagues.putExtra("currentTabNumber", 1);
                _instance.get().startActivity(iColleagues);
            }
        }
    }

    public final void clearUploadTransaction() {
        // Passing null to removeUploadTransaction is what this screen uses to clear its pending
        // upload. The draft is cleared together with it.
        TransactionQManager.getInstance().removeUploadTransaction(null);
        draftText = null;
    }

    public final void showMessageLoader() {

        // The list is hidden only if this layout has one, so screens without it are left
        // untouched.
        if (findViewById(R.id.chat_messages_list) != null) {
            findViewById(R.id.chat_messages_list).setVisibility(View.GONE);
            findViewById(R.id.progress_large).setVisibility(View.VISIBLE);
            String plan = PulsePreferencesUtility.INSTANCE.get(_instance.get()).getString("current_plan", "");
            // Only the "enterprise" plan shows the decrypting text in place of the plain progress
            // bar; a missing plan reads as an empty string and gets the progress bar.
            if (plan.equals("enterprise")) {
                findViewById(R.id.progress_msg_decrypting_view).setVisibility(View.VISIBLE);
                MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) findViewById(R.id.progress_msg_decrypting_view));
                findViewById(R.id.progress_bar_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.progress_msg_decrypting_view).setVisibility(View.GONE);
                findViewById(R.id.progress_bar_view).setVisibility(View.VISIBLE);
            }
        }
    }

    public void addColleagues() {
        // Showing a fragment on a destroyed manager would throw, so the picker is skipped in that
        // state.
        if (!getSupportFragmentManager().isDestroyed()) {
            SelectPeopleDialog searchPeopleDialog = new SelectPeopleDialog();
            Bundle bundle = new Bundle();
            // The picker is limited to inviting others into this conversation, leaving out the
            // current user and guests.
            bundle.putBoolean("removeSelfUser", true);
            bundle.putBoolean("removeGuestUser", true);
            bundle.putBoolean("CHAT_INVITE_FLOW", true);
            bundle.putString("projectID", conv.id);
            searchPeopleDialog.setArguments(bundle);
            searchPeopleDialog.show(getSupportFragmentManager(), "SelectPeopleDialog");
        }
    }

    public void addCoworkerView() {
        if (conv != null && conv.isGroup && conv.canInviteMembers && Utility.isAdhocGroup(conv)) {
            throw null;
        }
        throw null;
    }

    public final void hideBottomSheetIfVisible() {
        // Returning to the edit layout is what hides a visible bottom sheet; a sheet that is
        // already hidden, or not set up, is left alone.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            showEditLayout();
        }
    }

    public final void showHeaderLoader() {
        if (chatHeaderView != null) {
            chatHeaderView.findViewById(R.id.progress_loader).setVisibility(View.VISIBLE);
            chatHeaderView.findViewById(R.id.status_text).setVisibility(View.GONE);
        }
    }

    public final boolean checkUploadAccess() {
        // Only group conversations that are Project instances have an upload restriction; every
        // other conversation is allowed to upload.
        if (!(conv == null || !conv.isGroup || !(conv instanceof Project))) {
            Project mProject = (Project) conv;
            // An uploadAccess of 1 limits uploads to the creator, a domain admin or a team admin.
            // Anyone else gets an alert, and false tells the caller to stop the upload.
            if (mProject.uploadAccess == 1 && !(Engage.felixId != null && Engage.felixId.equals(conv.creatorID) || Utility.isDomainAdmin(_instance.get()) || mProject.isTeamAdmin)) {
                UiUtility.showAlertDialog(_instance.get(), getString(R.string.str_project_upload_disabled), "");
                return false;
            }
        }
        return true;
    }

    public final void showMessageSettingDialog() {

        Dialog dialog = new Dialog(_instance.get(), R.style.nobackgroudDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_setting_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Tapping outside or pressing back closes the dialog without sending.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = dialog.findViewById(R.id.txt_dialog_header);
        TextView txtMessage = dialog.findViewById(R.id.txt_tap_here);
        // Message setting 1 is "important", 3 is self-destruct and 5 is read-receipt request. Any
        // other value keeps the layout's default text.
        switch (Cache.messageSettings) {
            case 1:
                txtTitle.setText(getString(R.string.str_important_alert_title));
                txtMessage.setText(getString(R.string.str_important_send_alert));
                break;

            case 3:
                txtTitle.setText(getString(R.string.str_self_destruct_alert_header));
                txtMessage.setText(getString(R.string.str_self_destruct_alert));
                break;

            case 5:
                txtTitle.setText(getString(R.string.str_request_rr));
                txtMessage.setText(getString(R.string.str_message_rr));
                break;
        }

        TextView txtSend = dialog.findViewById(R.id.txt_send);
        TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
        CheckBox doNotShow = dialog.findViewById(R.id.check_do_not_show);
        // Dismissal is handled with code 1, the same as the delete confirmation dialog.
        dialog.setOnDismissListener(new DialogListeners.DialogDismissListener(1));

        txtCancel.setOnClickListener(new ActionClickListener(2, this, dialog));
        // The send button also receives the "do not show" checkbox so the choice can be stored
        // when the user confirms.
        txtSend.setOnClickListener(new CancelledCommentClickListener(this, 1, dialog, doNotShow));
        dialog.show();

    }
}
