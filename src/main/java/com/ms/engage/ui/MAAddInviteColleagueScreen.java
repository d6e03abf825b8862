/*
 * Lets the user pick people in a chip-style auto-complete field and then either add them to an
 * existing conversation (when a "conv_id" extra is supplied) or send them invitations by email and
 * through the LinkedIn mailbox endpoint. onMAMCreate (or onServiceStartCompleted, if the push
 * service was not yet up) runs callOnCreate, which reads the intent extras, sets up the toolbar
 * and field, and starts contact loading. onStart then fills the suggestion adapter. The send
 * button builds id and email lists and sends requests. cacheModified and gotResponse turn the
 * replies into Message objects on mHandler, and handleUI acts on them. Most calls use the weak
 * _instance reference as their context or listener.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MATeamsCache;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IHttpListener;
import com.ms.engage.communication.CommunicationManager;
import com.ms.engage.communication.JsonEncoder;
import com.ms.engage.communication.PushService;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.AnalyticsUtility;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MACustomMultiAutoCompleteTextView;
import com.ms.engage.widget.MAToolBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.comm.IHttpTransactionListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;
import ms.imfusion.model.MConversation;
import ms.imfusion.model.MMember;
import ms.imfusion.model.MModel;

public class MAAddInviteColleagueScreen extends EngageBaseActivity implements View.OnClickListener, IHttpListener {
    /**
     * Weak reference to the live screen. It is set in onMAMCreate and again in
     * onServiceStartCompleted if it was cleared. Nearly every request and UI helper receives
     * _instance.get(), so it must be set before callOnCreate runs.
     */
    protected static WeakReference<MAAddInviteColleagueScreen> _instance;
    /**
     * Read from the boolean extra "extra_info". When it is true, a successful invite finishes the
     * screen and then calls the startHomeScreen hook.
     */
    public boolean hasExtraInfo = false;
    public Bundle screenExtras;
    public View toLayout;
    /**
     * A raw list that is re-read from toEditText.getSelectedUsers() before each use. onClick casts
     * its items to EngageUser, and isLastUserInCache casts them to MModel. onMAMActivityResult
     * replaces it with users looked up by id.
     */
    public ArrayList selectedUsers;
    protected MACustomMultiAutoCompleteTextView toEditText;
    public Button sendInviteButton;
    public UserPickerAdapter userPickerAdapter;
    /**
     * Value of the "conv_id" extra. When it is non-null, the send button adds people to that
     * conversation with sendOCAddColleaguesToChat instead of sending invitations.
     */
    public String conversationId;
    /**
     * Value of the "is_add_coll" extra. It selects the add-member suggestion list, lets spaces
     * into the search and changes the header title.
     */
    public boolean isAddColleague;
    /**
     * Value of the "invite_coll" extra. When true, suggestions come only from the address book,
     * and the colleague refresh and invite-event hook are skipped after a successful invite.
     */
    public boolean inviteColleague;

    /**
     * Returns true if the last selected user or team is still present in the local cache.
     */
    public final boolean isLastUserInCache() {
        try {
            // If selectedUsers is null or empty, size() or get(-1) throws, and the empty catch
            // returns false. A failing cast also ends up returning false.
            int index = selectedUsers.size() - 1;
            MModel user = (MModel) selectedUsers.get(index);
            // objectType 0 is looked up by id in the everyone list. Any other type is looked up in
            // the teams list. Only the last selected chip is checked, never the earlier ones.
            if (user.objectType == 0) {
                if (MAColleaguesCache.getUserFromList(MAColleaguesCache.getInstance().everyone, user.id) != null)
                    return true;
            } else if (MATeamsCache.getInstance().getTeamFromList(MATeamsCache.getInstance().teamsList, user.id) != null)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public Intent getSelectColleaguesScreenIntent() {
        // Builds the intent with the live instance as its context. onClick adds the preselection
        // and mode extras.
        return new Intent(_instance.get(), SelectColleaguesScreen.class);
    }

    private static boolean isInEmailDomain(String email, String domain) {
        // A null or empty domain accepts every email. A null email is rejected.
        if (domain == null || domain.isEmpty()) return true;
        if (email == null) return false;
        String d = domain.startsWith("@") ? domain.substring(1) : domain;
        int at = email.lastIndexOf('@');
        return at >= 0 && email.substring(at + 1).equalsIgnoreCase(d);
    }

    /**
     * Needs callOnCreate to have run first, because it uses toEditText, toLayout and the mode
     * flags. Add mode hands off to populateAddMemberList. The other modes build the list here and
     * hide the large progress spinner at the end.
     */
    public final void populateSuggestions() {
        // Makes the field scrollable so that a long chip list can scroll inside it.
        toEditText.setMovementMethod(new ScrollingMovementMethod());

        if (isAddColleague) {
            populateAddMemberList();
        } else {
            toLayout.setVisibility(View.VISIBLE);

            // The button is looked up and wired only when callOnCreate has not already found it.
            if (sendInviteButton == null) {
                sendInviteButton = findViewById(R.id.send_invite_btn);
                sendInviteButton.setOnClickListener(_instance.get());
            }
            sendInviteButton.setVisibility(View.VISIBLE);

            // The reference is replaced by what createImagewithTextButton returns for the same
            // view id, with the send-invitation label and tick icon.
            sendInviteButton = UiUtility.createImagewithTextButton(_instance.get(), R.id.send_invite_btn, R.string.send_invitation_str, R.drawable.tick_mark);

            ArrayList<EngageUser> combinedList = new ArrayList<>();
            // Invite mode offers only address-book contacts. When inviting other contacts is not
            // allowed, only contacts whose email is at the company domain are kept.
            // Cache.emailDomainID is refreshed in onStart before this runs.
            if (inviteColleague) {
                if (Engage.isInviteAllowedToOtherContacts) {
                    combinedList.addAll(MAColleaguesCache.getInstance().addressBookcolleaguesList);
                } else {
                    for (EngageUser user : MAColleaguesCache.getInstance().addressBookcolleaguesList) {
                        // Only the part after the last '@' is compared with the company domain.
                        if (isInEmailDomain(user.emailId, Cache.emailDomainID)) {
                            combinedList.add(user);
                        }
                    }
                }
            } else {
                // Outside invite mode the address book is always included. The two extra contact
                // lists are appended after it, each gated by its own preference.
                combinedList.addAll(MAColleaguesCache.getInstance().addressBookcolleaguesList);

                // Both preference keys default to true, so a setting that was never stored still
                // includes its list.
                if (SettingPreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("gmail_contacts_int_pref_key", true)) {
                    combinedList.addAll(MAColleaguesCache.getInstance().googleContactsColleagueList);
                }
                if (SettingPreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("linkedin_contacts_int_pref_key", true)) {
                    combinedList.addAll(MAColleaguesCache.getInstance().linkedinContactsColleagueList);
                }
            }
            // The adapter and the field get the same list instance. updateQuickContactList is then
            // called so the field picks up the new adapter data.
            userPickerAdapter = new UserPickerAdapter(MAAddInviteColleagueScreen.this, android.R.layout.simple_list_item_1, combinedList, R.layout.ma_contact_item_layout);
            toEditText.setAdapter(userPickerAdapter, combinedList);
            toEditText.updateQuickContactList();

            if (isAddColleague) {
                userPickerAdapter.setSearchWithSpace(true);
            }
            toEditText.requestFocus();
            findViewById(R.id.progress_large).setVisibility(View.GONE);
        }
    }

    @Override
    public IHttpTransactionListener getIHttpTransactionListener() {
        // Every request sent from this screen passes this shared handler as its transaction
        // listener.
        return Cache.responseHandler;
    }

    @Override
    public void handleLeaveConversation(EngageMMessage msg) {
        super.handleLeaveConversation(msg);
        // Conversation ids are compared ignoring case. Leaving any other conversation only gets
        // the base-class handling. Leaving this one returns result code 1015 to the caller and
        // closes the screen.
        if (conversationId != null && msg.conv.id.equalsIgnoreCase(conversationId)) {
            setResult(1015);
            isActivityPerformed = true;
            finish();
        }
    }

    public final void closeScreen() {
        // isActivityPerformed is set before finish(), and the exit transition runs after it, in
        // the same order used elsewhere in the screen.
        isActivityPerformed = true;
        finish();
        UiUtility.endActivityTransition(_instance.get());
    }

    public final void fetchConversationMembers() {
        // Nothing is sent unless the conversation is cached and its member list is null or empty.
        // In that case the team-members request is sent for it. handleUI calls this after replies
        // of type 256.
        if (conversationId != null) {
            if (MAConversationCache.getInstance().master.containsKey(conversationId)) {
                MConversation conversation = MAConversationCache.getInstance().master.get(conversationId);
                Vector<MMember> members = conversation.members;
                if (members == null || members.size() == 0) {
                    RequestUtility.sendOCGetTeamMembersRequest(_instance.get(), _instance.get(), conversation, getIHttpTransactionListener());
                }
            }
        }
    }

    public Iterator<EngageUser> getUserListIterator() {
        // populateAddMemberList walks this iterator as its pool of candidates. Overriding it
        // changes who can be offered.
        return MAColleaguesCache.getInstance().allColleagues.iterator();
    }

    /**
     * Loads contacts on a background thread.
     */
    public final void loadContacts() {
        // Each call starts its own thread, which runs a ContactsLoadTask built with this screen
        // and 0.
        new Thread(new ContactsLoadTask(this, 0)).start();
    }

    /**
     * Builds the suggestions for add mode. The list holds the address book, then the
     * preference-gated extra list (skipped in invite mode), then every colleague from
     * getUserListIterator who is not yet a member. For example, with members u1 and u2 and all
     * colleagues u1 and u3, only u3 is appended.
     */
    public final void populateAddMemberList() {
        toLayout.setVisibility(View.VISIBLE);
        sendInviteButton.setVisibility(View.VISIBLE);
        sendInviteButton.setText(getString(R.string.add_colleagues_btn));
        MModelVector addressBookcolleaguesList = MAColleaguesCache.getInstance().addressBookcolleaguesList;
        ArrayList combinedList = new ArrayList<>(addressBookcolleaguesList);

        if (!inviteColleague && SettingPreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("gmail_contacts_int_pref_key", true)) {
            combinedList.addAll(MAColleaguesCache.getInstance().googleContactsColleagueList);
        }
        // Stays empty when there is no conversation id, the conversation is not cached, or its
        // members are null. In those cases every colleague counts as a non-member.
        Vector<MMember> members = new Vector<MMember>();
        if (conversationId != null) {
            if (MAConversationCache.getInstance().master.containsKey(conversationId)) {
                MConversation conversation = MAConversationCache.getInstance().master.get(conversationId);
                if (conversation.members != null) {
                    members = conversation.members;
                }
            }
        }
        // Colleagues who are not yet members of the conversation
        ArrayList<EngageUser> addMemberList = new ArrayList<EngageUser>();
        Iterator<EngageUser> userListIterator = getUserListIterator();
        while (userListIterator.hasNext()) {
            EngageUser user = userListIterator.next();
            boolean found = false;
            for (int i = 0; i < members.size(); i++) {
                // Membership is matched by exact user id equality, so each member's user must be
                // non-null. The scan costs colleagues × members comparisons.
                if (members.get(i).user.id.equals(user.id)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                addMemberList.add(user);
            }
        }
        combinedList.addAll(addMemberList);
        // The adapter is rebuilt each time this runs, which can happen several times: from
        // onStart, after a type 354 reply, and from handleUI for type 268.
        userPickerAdapter = new UserPickerAdapter(MAAddInviteColleagueScreen.this, android.R.layout.simple_list_item_1, combinedList, R.layout.ma_contact_item_layout);
        toEditText.setAdapter(userPickerAdapter, combinedList);
        toEditText.requestFocus();

        if (isAddColleague) {
            userPickerAdapter.setSearchWithSpace(true);
        }
        findViewById(R.id.progress_large).setVisibility(View.GONE);
    }

    /*
     * Handles the server response for the requests sent from this screen.
     */
    @Override
    public MResponse cacheModified(MTransaction transaction) {

        // Any reply, successful or not, first dismisses the progress dialog shown by the send
        // button.
        if (progressDialog_new != null) {
            progressDialog_new.cancel();
        }

        int type = transaction.requestType;
        // Only a successful type 354 reply repopulates the list. This is posted to the UI thread,
        // and the null check covers a screen whose views onMAMDestroy has already cleared.
        if (type == 354 && !transaction.mResponse.isError) {
            // The domain's colleagues (everyone) are offered too, those not yet members.
            runOnUiThread(() -> {
                if (toEditText != null) populateAddMemberList();
            });
        }


        HashMap<String, Object> dataMap = null;
        // A null response, or one without "error_code", posts nothing, and the response is just
        // returned. The Message argument order differs by kind: what 1 carries (type, status), and
        // what 2 carries (status, type). Status 4 means failure and 3 means success.
        if (transaction.mResponse.response != null) {
            if (transaction.mResponse.response.containsKey("error_code")) {
                // Only error_code "200" is read further. Any other code gets the generic message
                // posted at the final else branch.
                if (((String) transaction.mResponse.response.get("error_code")).equals("200")) {
                    if (transaction.mResponse.response.containsKey("error")) {
                        // Here the server reported an error inside a "200" reply. The failure text
                        // comes from the "message" entry of the "error" map.
                        HashMap<String, String> errorMap = (HashMap<String, String>) transaction.mResponse.response.get("error");
                        String failureMessage = errorMap.get("message");

                        int type1 = transaction.requestType;
                        if (type1 == 251) {
                            // Type 251 is sent as what 1 with arg2 4, and handleUI then logs out
                            // and opens the login screen.
                            Message mesg = mHandler.obtainMessage(1, type1, 4, failureMessage);
                            mHandler.sendMessage(mesg);
                        } else {
                            // Other types are sent as what 2 with arg1 4 and the type in arg2.
                            // handleUI shows the text, re-enables the send button and may close
                            // the screen.
                            Message mesg = mHandler.obtainMessage(2, 4, type, failureMessage);
                            mHandler.sendMessage(mesg);
                        }
                    } else {
                        dataMap = (HashMap<String, Object>) transaction.mResponse.response.get("data");

                        if (type == 134) {
                            // An INVALID_SESSION "CO" value becomes a failure with type 134. In
                            // handleUI, none of the arg1 branches of status 4 match 134, so only
                            // the toast is shown.
                            if (transaction.mResponse.response.containsKey("CO") && transaction.mResponse.response.get("CO").equals("INVALID_SESSION")) {
                                String errorMessage = getString(R.string.EXP_MALFORMED_URL);
                                Message mesg = mHandler.obtainMessage(1, type, 4, errorMessage);
                                mHandler.sendMessage(mesg);
                            } else {
                                // Outside invite mode the colleague list is refreshed and the
                                // sendFBInviteEvent hook runs.
                                if (!inviteColleague) {
                                    RequestUtility.sendOCColleaguesRequest(_instance.get(), getApplicationContext(), getIHttpTransactionListener());
                                    sendFBInviteEvent();
                                }
                                if (dataMap != null) {

                                    // The message is chosen in order. The default string is used
                                    // first, the server's "message" replaces it, and the
                                    // moderated-invite text overrides both when the app type is
                                    // not 6 and inviteOtherEmployeesAccess is "M".
                                    String msg = getString(R.string.str_invite_colleague_msg);
                                    if (dataMap.containsKey("message")) {
                                        msg = (String) dataMap.get("message");
                                    }

                                    if (EngageApp.getAppType() != 6 && Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("M")) {
                                        msg = getString(R.string.str_moderate_invite_msg);
                                    }
                                    // Posted only when "data" was present. handleUI's type-134
                                    // success branch shows it as a header toast.
                                    Message mesg = mHandler.obtainMessage(1, type, 3, msg);
                                    mHandler.sendMessage(mesg);
                                }
                                // The screen finishes with result 0 whether or not a message was
                                // posted.
                                isActivityPerformed = true;
                                setResult(0);
                                finish();

                                if (hasExtraInfo) {
                                    startHomeScreen();
                                }
                            }
                        } else if (type == 267) {
                            if (transaction.mResponse.response.containsKey("CO") && transaction.mResponse.response.get("CO").equals("INVALID_SESSION")) {
                                String errorMessage = getString(R.string.EXP_MALFORMED_URL);
                                Message mesg = mHandler.obtainMessage(1, type, 4, errorMessage);
                                mHandler.sendMessage(mesg);
                            } else {
                                // A non-empty second request parameter triggers a colleague
                                // refresh before the success message is shown.
                                String ids = transaction.requestParam[1];
                                if (ids != null && !ids.isEmpty())
                                    RequestUtility.sendOCColleaguesRequest(_instance.get(), getApplicationContext(), getIHttpTransactionListener());


                                String message = getString(R.string.str_add_col_succ);
                                // what -1 falls through to super.handleUI. This is the same route
                                // the empty-selection prompt in onClick uses. The caller then
                                // receives RESULT_OK.
                                Message mesg = mHandler.obtainMessage(-1, -162, 0, message);
                                mHandler.sendMessage(mesg);
                                setResult(RESULT_OK);
                                isActivityPerformed = true;
                                finish();
                            }
                        } else if (type == 268) {
                            // Success for type 268 rebuilds the add-member list in handleUI.
                            Message mesg = mHandler.obtainMessage(1, type, 3);
                            mHandler.sendMessage(mesg);
                        } else if (type == 256) {

                            // Success for type 256 makes handleUI call fetchConversationMembers.
                            Message mesg = mHandler.obtainMessage(1, type, 3);
                            mHandler.sendMessage(mesg);

                        }
                    }
                } else {
                    String errorMessage = getString(R.string.EXP_MALFORMED_URL);
                    Message mesg = mHandler.obtainMessage(1, type, 4, errorMessage);
                    mHandler.sendMessage(mesg);
                }
            }
        }
        // The transaction's own response is always returned, whatever branch ran.
        return transaction.mResponse;
    }


    @Override
    public void handleUI(Message msg) {
        // Dispatch depends on what. For what 1, arg2 is the status and arg1 is the request type.
        // For what 2, arg1 4 marks an error. Every other combination goes to the base class.
        switch (msg.what) {

            case 1:
                switch (msg.arg2) {
                    case 4:
                        String failureMessage = (String) msg.obj;

                        // Some failures trigger the same follow-up as success: type 268 still
                        // rebuilds the list and type 256 still fetches members.
                        if (msg.arg1 == 268) {
                            populateAddMemberList();
                        } else if (msg.arg1 == 256) {
                            fetchConversationMembers();
                        } else if (msg.arg1 == 251 || msg.arg1 == 1) {
                            // Log out and go straight to the login screen
                            Utility.logoutOnDeviceDisabledForService(_instance.get(), getIHttpTransactionListener(), "");
                            setResult(1020);
                            finish();
                            showLoginScreenUI();
                        }

                        // Null or blank messages are skipped. Otherwise the send button is made
                        // clickable again before the toast is shown.
                        if (failureMessage != null && failureMessage.trim().length() > 0) {
                            findViewById(R.id.send_invite_btn).setClickable(true);
                            Utility.showHeaderToast(_instance.get(), failureMessage, 1);
                        }
                        break;
                    case 3:
                        if (msg.arg1 == 268) {
                            populateAddMemberList();
                        } else if (msg.arg1 == 256) {
                            fetchConversationMembers();
                        } else if (msg.arg1 == 134) {
                            String confirmationMessage = (String) msg.obj;
                            Utility.showHeaderToast(_instance.get(), confirmationMessage, 1);
                            isActivityPerformed = true;
                            setResult(0);
                            finish();
                            if (hasExtraInfo) {
                                startHomeScreen();
                            }
                        }
                        break;
                    default:
                        super.handleUI(msg);

                }
                break;
            case 2:
                // For what 2 with arg1 4, arg2 holds the failed request type. The field row is
                // made visible again so the user can retry.
                if (msg.arg1 == 4) {
                    String errorMessage = (String) msg.obj;
                    findViewById(R.id.send_invite_btn).setClickable(true);
                    toLayout.setVisibility(View.VISIBLE);
                    Utility.showHeaderToast(_instance.get(), errorMessage, 1);
                    // The screen closes only in app type 6, for a failed type 134 request, when
                    // inviteOtherEmployeesAccess is "D".
                    if (EngageApp.getAppType() == 6 && msg.arg2 == 134
                            && Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("D")) {
                        closeScreen();
                    }
                } else {
                    super.handleUI(msg);
                }
                break;
            default:
                super.handleUI(msg);
                break;
        }
    }

    @Override
    public MResponse gotResponse(HashMap map) {
        // A missing "requestType" leaves type at -1, and the map is ignored.
        int type = -1;
        if (map.get("requestType") != null)
            type = ((Integer) map.get("requestType")).intValue();


        // Only type 276 is checked; that is the request onClick sends to the LinkedIn mailbox. A
        // non-blank result other than "success" posts the generic message with what -1. A null or
        // blank result counts as no error. The method always returns null.
        if (type == 276) {
            String result = (String) map.get("gotResponse");
            if (result != null && result.trim().length() > 0 && !result.equals("success")) {
                Message mesg = mHandler.obtainMessage(-1, 0, 0, _instance.get().getString(R.string.EXP_MALFORMED_URL));
                mHandler.sendMessage(mesg);
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The email domain is refreshed before populateSuggestions, because the invite-mode domain
        // filter reads it.
        Cache.emailDomainID = Utility.getEmailDomainiD(_instance.get());
        // toEditText is null until callOnCreate runs. If the push service was not ready at create
        // time, suggestions wait for a later onStart.
        if (toEditText != null) {
            populateSuggestions();

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_FORCED opens the soft keyboard even though the user has not touched the
                // field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                toEditText.setCursorVisible(true);
            }

        }

    }


    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // Opens the picker with request code 1, which onMAMActivityResult expects. The ids of the
        // current chips go along as "user_id_list". A conversation id selects add mode; otherwise
        // "extra_info" is set to "INVITE".
        if (buttonId == R.id.image_action_btn || buttonId == R.id.addColleague) {
            Intent addSelectColleagueScreen = getSelectColleaguesScreenIntent();
            if (conversationId != null) {
                addSelectColleagueScreen.putExtra("is_add_coll", true);
                addSelectColleagueScreen.putExtra("conv_id", conversationId);
            } else {
                addSelectColleagueScreen.putExtra("extra_info", "INVITE");
            }
            selectedUsers = toEditText.getSelectedUsers();
            if (selectedUsers != null) {
                ArrayList<String> userIdList = new ArrayList<String>();
                for (int index = 0; index < selectedUsers.size(); index++) {
                    // Each selected item is cast to EngageUser, so the chips must hold users here.
                    EngageUser user = (EngageUser) selectedUsers.get(index);
                    userIdList.add(user.id);
                }
                addSelectColleagueScreen.putStringArrayListExtra("user_id_list", userIdList);
            }
            isActivityPerformed = true;
            startActivityForResult(addSelectColleagueScreen, 1);
            UiUtility.startActivityTransition(_instance.get());
        } else if (buttonId == R.id.send_invite_btn) {

            Utility.hideKeyboard(_instance.get());
            selectedUsers = toEditText.getSelectedUsers();

            // An empty selection posts a prompt, reopens the keyboard and sends nothing.
            if (selectedUsers == null || selectedUsers.size() == 0) {
                Message mesg = mHandler.obtainMessage(-1, -162, 0, getString(R.string.str_enter_colleagues));
                mHandler.sendMessage(mesg);
                KUtility.INSTANCE.showKeyboard(toEditText);
                return;
            }

            // The network check comes before any request is built, so an offline tap sends
            // nothing.
            if (!Utility.isNetworkAvailable(_instance.get())) {
                handleNoNetworkMessage("");
                return;
            }

            if (conversationId != null) {
                StringBuffer userIds = new StringBuffer();
                StringBuffer emailIds = new StringBuffer();
                selectedUsers = toEditText.getSelectedUsers();

                for (int index = 0; index < selectedUsers.size(); index++) {
                    if (MAColleaguesCache.everyone.contains(selectedUsers.get(index))) {
                        userIds.append(((EngageUser) selectedUsers.get(index)).id).append(":");
                    } else {
                        emailIds.append(((EngageUser) selectedUsers.get(index)).emailId).append(":");
                    }
                }

                String selectedUserIds = userIds.toString();
                if (!selectedUserIds.isEmpty()) {
                    selectedUserIds = CalendarUtils.trimString(1, 0, selectedUserIds);
                }

                String selectedEmailIds = emailIds.toString();
                if (!selectedEmailIds.isEmpty()) {
                    selectedEmailIds = CalendarUtils.trimString(1, 0, selectedEmailIds);
                }
                // The add request is sent for an admin, for access "A", outside add mode, or when
                // the last chip is a cached user or team. Otherwise no request is sent, and the
                // unauthorized dialog opens for the last chip, with the end of the text as start
                // index.
                if((Engage.isAdmin || Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("A")) || !isAddColleague || isLastUserInCache() ){
                    RequestUtility.sendOCAddColleaguesToChat(_instance.get(), _instance.get(), selectedUserIds, selectedEmailIds, MAConversationCache.getInstance().master.get(conversationId), getIHttpTransactionListener());

                    showProgressDialog();
                }else {
                    int startIndex = toEditText.getText().toString().length();
                    toEditText.showUnauthorizeToInviteDialog(toEditText.lastChipIndex, startIndex);
                }
            } else {

                // Invite mode. Chips whose userType is "linkedin" become recipient objects; for
                // ids p1 and p2 the text is
                // {"person":{"_path":"/people/p1"}},{"person":{"_path":"/people/p2"}}, before
                // trimString.
                StringBuffer linkedInIds = new StringBuffer();
                selectedUsers = toEditText.getSelectedUsers();
                if (selectedUsers != null) {
                    for (int index = 0; index < selectedUsers.size(); index++) {
                        EngageUser user = (EngageUser) selectedUsers.get(index);
                        if (user.userType != null && user.userType.equals("linkedin")) {
                            linkedInIds.append("{\"person\":{\"_path\":\"/people/");
                            linkedInIds.append(user.id);
                            linkedInIds.append("\"}},");
                        }

                    }
                }

                String selectedLinkedInIds = linkedInIds.toString();
                if (!selectedLinkedInIds.isEmpty()) {
                    selectedLinkedInIds = CalendarUtils.trimString(1, 0, selectedLinkedInIds);
                }

                if (selectedLinkedInIds != null && selectedLinkedInIds.length() != 0) {

                    // Builds a JSON object with "subject", "body" and "recipients.values". The
                    // recipient objects above are placed inside the values array.
                    StringBuffer sendLinedIndata = new StringBuffer("{\"subject\":");
                    sendLinedIndata.append(JsonEncoder.getRequiredValue(getString(R.string.invite_linkedin_subject_msg) + " " + Engage.domain + "." + Engage.url));
                    sendLinedIndata.append(",\"body\":");
                    sendLinedIndata.append(JsonEncoder.getRequiredValue(getString(R.string.invite_linkedin_body_msg1) + " \\n \\n" + KUtility.INSTANCE.fromHtml(getString(R.string.invite_linkedin_body_msg2)) + "\\nThanks!\\n" + Engage.myFullName + "\\n" + getString(R.string.sms_body) + " " + KUtility.INSTANCE.fromHtml(getString(R.string.str_officechat_link))));
                    sendLinedIndata.append(",\"recipients\":{\"values\":[");
                    sendLinedIndata.append(selectedLinkedInIds);
                    sendLinedIndata.append("]}}");

                    // The access token comes from the private LinkedIn preference file and
                    // defaults to empty. The request is sent with type 276, and its reply is read
                    // in gotResponse.
                    SharedPreferences sharedpreferences = getSharedPreferences(Constants.LINKEDIN_AUTH_PREF_NAME, Context.MODE_PRIVATE);
                    String linkedInToken = sharedpreferences.getString("access_token", "");
                    CommunicationManager communicationManager = new CommunicationManager();
                    communicationManager.sendRequest("https://api.linkedin.com/v1/people/~/mailbox?oauth2_access_token=" + linkedInToken, _instance.get(), 276, new String[]{}, sendLinedIndata.toString());
                }

                StringBuffer emailIds = new StringBuffer();
                selectedUsers = toEditText.getSelectedUsers();
                if (selectedUsers != null) {
                    for (int index = 0; index < selectedUsers.size(); index++) {
                        EngageUser user = (EngageUser) selectedUsers.get(index);
                        // Chips with a null userType are left out of both lists. Every other
                        // non-"linkedin" chip contributes its email.
                        if (user != null && user.userType != null) {
                            if (!user.userType.equals("linkedin")) {
                                emailIds.append(user.emailId).append(":");
                            }
                        }

                    }
                }

                String selectedEmailIds = emailIds.toString();
                // An empty email list is sent as null rather than an empty string. This happens,
                // for example, when every chip is a "linkedin" contact.
                if (!selectedEmailIds.isEmpty()) {
                    selectedEmailIds = CalendarUtils.trimString(1, 0, selectedEmailIds);
                }else
                    selectedEmailIds = null;

                // The invite is sent when the app type is not 6, the user is an admin, add mode is
                // on, or access is not "D". Otherwise it is sent only if the last chip is not
                // cached. For example, in type 6 a non-admin inviting under "D" with a cached
                // colleague last gets the dialog and no request.
                if(EngageApp.getAppType() != 6 || Engage.isAdmin || isAddColleague || !Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("D")) {
                    showProgressDialog();
                    RequestUtility.sendInviteColleagueRequest(_instance.get(), getApplicationContext(), "", selectedEmailIds , getIHttpTransactionListener());
                }else {
                    if (!isLastUserInCache()) {
                        showProgressDialog();
                        RequestUtility.sendInviteColleagueRequest(_instance.get(), getApplicationContext(), "", selectedEmailIds , getIHttpTransactionListener());

                    } else {

                        int startIndex = toEditText.getText().toString().length();
                        toEditText.showUnauthorizeToInviteDialog(toEditText.lastChipIndex, startIndex);
                    }
                }
            }
        } else {
            // Tapping the logo hides the keyboard and closes the screen. action_btn goes to the
            // handleSkipBtn hook.
            if (buttonId == R.id.activity_title_logo || buttonId == R.id.app_header_logo) {
                Utility.hideKeyboard(_instance.get());
                closeScreen();
            } else if (buttonId == R.id.action_btn) {
                handleSkipBtn();
            }
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void handleSkipBtn() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen, and the key event is still passed on to the base class.
            closeScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home item closes the screen the same way before the base class handles
            // it.
            closeScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void startHomeScreen() {
    }

    @Override
    public void onServiceStartCompleted() {
        super.onServiceStartCompleted();

        // Re-creates the weak reference if it was cleared. callOnCreate relies on it for listeners
        // and contexts.
        if (_instance == null || _instance.get() == null) {
            _instance = new WeakReference(this);
        }
        // callOnCreate runs here, and a fresh contact load starts afterwards whatever callOnCreate
        // already decided.
        callOnCreate();
        loadContacts();
    }


    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK reply to the picker's request code 1 that carries a "data" id list
        // rebuilds the chips.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null && data.getStringArrayListExtra("data") != null) {
                ArrayList<String> ids = data.getStringArrayListExtra("data");
                selectedUsers = new ArrayList<>();
                // The field and selectedUsers are cleared, so the picker's list replaces the
                // previous selection instead of adding to it.
                toEditText.setText("");

                for (int index = 0; index < ids.size(); index++) {
                    EngageUser user = MAColleaguesCache.getInstance().getColleague(ids.get(index));
                    selectedUsers.add(user);
                }

                int len = selectedUsers.size();
                // Each user's name and a space are appended to the current text, and a chip is
                // added with the cursor at the end. For two users named N1 and N2, the text
                // becomes "N1 N2 ".
                for (int index = 0; index < len; index++) {
                    EngageUser user = (EngageUser) selectedUsers.get(index);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(toEditText
                            .getText());
                    ssb.append(user.name).append(" ");
                    toEditText.setText(ssb, TextView.BufferType.SPANNABLE);
                    toEditText.setCursorVisible(true);
                    toEditText.resetFlags();
                    toEditText.setSelection(toEditText.getText().toString().length());
                    toEditText.addChip("", user);
                }

            }
        }
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMAMCreate(Bundle bundle) {
        super.onMAMCreate(bundle);
        Intent myIntent = getIntent();
        screenExtras = myIntent.getExtras();
        if (screenExtras != null) {
            // "is_add_coll" is read early here. callOnCreate reads it again, together with the
            // other extras.
            isAddColleague = screenExtras.getBoolean("is_add_coll");
        }
        _instance = new WeakReference(this);
        setContentView(R.layout.add_invite_colleague_layout);
        // Without a running push service, view setup waits for onServiceStartCompleted.
        if (PushService.getPushService() != null) {
            callOnCreate();
        }


    }

    /**
     * Must run after setContentView and after _instance is set. It wires the views, clears the
     * shared Cache.selectedComposeUsers, reads every mode extra, sets up the header, decides
     * whether to load contacts, and attaches the field listeners.
     */
    public void callOnCreate() {
        toEditText = findViewById(R.id.to_edit_text);
        toLayout = findViewById(R.id.to_layout);
        sendInviteButton = findViewById(R.id.send_invite_btn);
        sendInviteButton.setOnClickListener(_instance.get());
        MAThemeUtil.INSTANCE.setThemeSelectorBackground(sendInviteButton);

        Cache.selectedComposeUsers.clear();
        // Read the screen options from the launching intent
        if (screenExtras != null) {
            hasExtraInfo = screenExtras.getBoolean("extra_info");
            conversationId = screenExtras.getString("conv_id");
            isAddColleague = screenExtras.getBoolean("is_add_coll");
            inviteColleague = screenExtras.getBoolean("invite_coll");

        }
        // Add mode lets spaces into the search and hides the IME "next" action. Invite mode does
        // the opposite.
        if (isAddColleague) {
            toEditText.isAllowSpace = true;
            toEditText.showNextinIME(false);
            toEditText.fromAddMember = true;
        } else {
            toEditText.isAllowSpace = false;
            toEditText.showNextinIME(true);
        }
        Toolbar mtoolbar = findViewById(R.id.headerBar);
        MAToolBar toolbarMain = new MAToolBar(_instance.get(), mtoolbar);
        String headerTitle;
        if (isAddColleague) {
            headerTitle = getString(R.string.add_colleagues_btn);
        } else {
            headerTitle = getString(R.string.invite_colleague_str);

        }
        if (EngageApp.getAppType() == 6) {

            /** Setting Header **/
            Utility.setOCHeaderBar(toolbarMain, headerTitle, _instance.get());

            // In app type 6 the picker button is hidden for non-admins under access "D". In add
            // mode it is also hidden under "M", even for admins. INVISIBLE keeps its layout space.
            if (!Engage.isAdmin && Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("D")) {
                findViewById(R.id.image_action_btn).setVisibility(View.INVISIBLE);
            } else if(isAddColleague) {
                if(Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("M"))
                    findViewById(R.id.image_action_btn).setVisibility(View.INVISIBLE);
            }
        } else {

            /** Setting Header **/
            toolbarMain.removeAllActionViews();
            toolbarMain.setActivityName(headerTitle, _instance.get(), true);
            toolbarMain.setTitleTextColor(R.color.header_bar_title_txt_color);

        }
        if (conversationId != null) {
            // Conversation mode loads contacts only when the address book is empty. It then asks
            // for the everyone list.
            if (MAColleaguesCache.getInstance().addressBookcolleaguesList.isEmpty()) {
                loadContacts();
            }
            ((EditText) findViewById(R.id.to_edit_text)).setHint(getString(R.string.hint_to_invite_txt));
            // The domain's colleagues (everyone, users.json) are suggested too, once the server answers.
            RequestUtility.sendEveryoneRequest(_instance.get(), 250, "0", null);
            AnalyticsUtility.sendScreenName("a_add_coworker_to_team");
        } else {
            AnalyticsUtility.sendScreenName("a_invite");

            // Invite mode loads contacts when the address book is null or empty.
            if (inviteColleague) {
                if ((MAColleaguesCache.getInstance().addressBookcolleaguesList != null)) {
                    if (MAColleaguesCache.getInstance().addressBookcolleaguesList.isEmpty()) {
                        loadContacts();
                    }
                } else
                    loadContacts();
            } else {
                // Reads "gmail_contacts_pref_key", a different key from the "_int_" key used when
                // building the suggestions. Contacts are loaded when the address book is empty, or
                // when this preference is on and that contact list is empty.
                boolean isGoogleContactsPref = SettingPreferencesUtility.INSTANCE.get(_instance.get()).getBoolean("gmail_contacts_pref_key", true);

                if (!MAColleaguesCache.getInstance().addressBookcolleaguesList.isEmpty()) {

                    if (isGoogleContactsPref && MAColleaguesCache.getInstance().googleContactsColleagueList.isEmpty())
                        loadContacts();
                } else {
                    loadContacts();
                }
            }
        }


        // The focus, touch and editor-action handlers are each built with this screen and 0.
        toEditText.setOnFocusChangeListener(new ComposeFocusListener(this, 0));
        toEditText.setOnTouchListener(new ComposeTouchListener2(this, 0));
        toEditText.setOnEditorActionListener(new EditorActionHandler(this, 0));
        findViewById(R.id.addColleague).setOnClickListener(this);
        MAThemeUtil.INSTANCE.setTextViewThemeColor((TextView) findViewById(R.id.addColleague));
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // The progress dialog is cancelled and dropped so it does not outlive the screen.
        if (progressDialog_new != null) {
            progressDialog_new.cancel();
            progressDialog_new = null;
        }
        // Clearing the views makes late callbacks, such as the type 354 runnable, see a null
        // toEditText and skip the rebuild.
        toEditText = null;
        selectedUsers = null;
        toLayout = null;
        sendInviteButton = null;
        userPickerAdapter = null;
    }

    /**
     * Hook for subclasses to report a sent invitation; does nothing by default.
     */
    public void sendFBInviteEvent() {
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        PushService pushService = PushService.getPushService();
        if (pushService != null) {
            // Detaches this screen from the push service's IM listener while it is not in the
            // foreground.
            pushService.setGotIMListener(null);
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Re-attaches only when the push service reports it is running, so a paused then resumed
        // screen without the service gets no listener.
        if (PushService.isRunning) {

            PushService pushService = PushService.getPushService();
            if (pushService != null) {
                pushService.setGotIMListener(_instance.get());
            }
        }
    }




}
