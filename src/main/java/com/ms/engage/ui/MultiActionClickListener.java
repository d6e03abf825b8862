/*
 * Serves many unrelated click actions through one listener. action chooses the branch, and target
 * and data carry the objects that branch needs. Each branch casts both to the types it expects, so
 * an action paired with the wrong objects throws ClassCastException. The branches open a chat
 * link, pick a coworker, close dialogs and screens, edit profile fields and skills, save or leave
 * a to-do, and pass on a poll choice; by default they ask the server to clear completed to-dos.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.piechart.PieEntry;

import ms.imfusion.comm.ICacheModifiedListener;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object data;
    public final Object target;
    public final int action;


    public MultiActionClickListener(int action, Object target, Object data) {
        this.action = action;
        this.data = data;
        this.target = target;
    }

    /**
     * True only when the URI's host matches the host of Constants.JSON_GET_URL, ignoring case, and
     * its scheme is https or the same as that URL's. A URI with no host or no scheme is never a
     * server URL.
     */
    private static boolean isServerUrl(Uri uri) {
        Uri server = Uri.parse(String.valueOf(Constants.JSON_GET_URL));
        String host = uri.getHost();
        String scheme = uri.getScheme();
        return host != null && host.equalsIgnoreCase(server.getHost())
                && scheme != null
                && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase(server.getScheme()));
    }

    @Override
    public void onClick(View v) {


        Object target = this.target;
        Object data = this.data;
        switch (action) {
            case 0:
                String messageAnnotation = ((EngageMMessage) data).toString();
                messageAnnotation = Utility.decodeTags(messageAnnotation);
                String url = messageAnnotation;
                // Only links to the app's own server get the session token. A link with no query
                // gets "?request_token=" appended. A link that already has a query, such as
                // ".../page?a=1", gets "&request_token=", so the existing parameters stay intact.
                if (isServerUrl(Uri.parse(messageAnnotation))) {
                    url = messageAnnotation.contains("?") ? messageAnnotation + "&" : messageAnnotation + "?";
                    url = url + "request_token=" + Engage.sessionId;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Cache.isMentionClickedFromChat = true;
                ((MessageListRecyclerView)target).context.startActivity(intent);
                break;
            case 1:
                AddCoworkerListAdapter adapter = (AddCoworkerListAdapter)target;
                ((MAColleagueTeamShare)adapter.shareRef.get()).onItemClick((EngageUser)data);
                // Keyed by email, so picking the same coworker twice keeps one entry with the
                // latest name.
                Cache.selectedComposeUsers.put(((EngageUser)data).emailId, ((EngageUser)data).name);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                ((AlertDialog)data).dismiss();
                ((AddCoworkerScreen)target).refreshList();
                break;
            case 3:
                ((AppCompatDialog)data).dismiss();
                AddEditTeamScreen addEditTeamScreen2 = (AddEditTeamScreen)target;
                addEditTeamScreen2.isActivityPerformed = true;
                addEditTeamScreen2.finish();
                break;
            case 4:
                AdvancedTaskDetails advancedTaskDetails = (AdvancedTaskDetails)target;
                // "input_method" is the name of the input method service. The EditText's window
                // token lets the keyboard be hidden before the title dialog closes.
                InputMethodManager imm = (InputMethodManager)advancedTaskDetails.getSystemService("input_method");
                imm.hideSoftInputFromWindow(((EditText)data).getWindowToken(), 0);
                advancedTaskDetails.titleDialog.dismiss();
                break;
            case 5:
                Intent intent2 = new Intent(((ColleagueInfoRecyclerAdapter)target).context, EditProfileScreen.class);
                intent2.putExtra("key", ((ProfileData)data).key);
                BaseActivity activityContext = (BaseActivity) ((ColleagueInfoRecyclerAdapter)target).context;
                activityContext.isActivityPerformed = true;
                // The profile entry's key is passed as the "key" extra, and the result returns to
                // the hosting activity under request code 1515.
                activityContext.startActivityForResult(intent2, 1515);
                break;
            case 6:
                EditProfileFragment myEditProfileFragment = (EditProfileFragment)target;
                // requireActivity throws if the fragment is detached. The host is a
                // GettingStartedActivity during the getting-started flow and an EditProfileScreen
                // otherwise.
                if(myEditProfileFragment.gettingStartedFlow) {
                    ((GettingStartedActivity) myEditProfileFragment.requireActivity()).showSkillsFragment(((KeyValue) data).label);
                } else {
                   ((EditProfileScreen) myEditProfileFragment.requireActivity()).showSkillsFragment(((KeyValue) data).label);
                }
                break;
            case 7:
                ManageTodoActivity manageTodoActivity = (ManageTodoActivity)target;
                // With a pending save, this branch saves and clears the flag but keeps the screen
                // open; otherwise the screen closes. The dialog is dismissed in both cases.
                if (manageTodoActivity.pendingSave) {
                    manageTodoActivity.saveTodo();
                    manageTodoActivity.pendingSave = false;
                } else {
                    manageTodoActivity.isActivityPerformed = true;
                    manageTodoActivity.finish();
                }
                ((AppCompatDialog)data).dismiss();
                break;
            case 8:
                ((PollOptionsAdapter)target).valueListener.onValueSelected((PieEntry) data, null);
                break;
            default:
                // The session id is the only request argument. The transaction is queued, and its
                // response goes to Cache.responseHandler, with the to-do list activity as the
                // cache listener.
                String[] arrayOfObject = {Engage.sessionId};
                int method = 1;
                String url1 = "GET";
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(Constants.JSON_GET_URL);
                String serviceUrl = "todos/clear_completed.json";
                urlBuilder.append(serviceUrl);
                String str = Utility.getCookie();
                int requestType = 171;
                Transaction transaction = new Transaction(method, url1, urlBuilder.toString(), str, requestType, arrayOfObject, Cache.responseHandler, (ICacheModifiedListener) ((ToDoListActivityOld)target).activityRef.get(), null, 1);
                TransactionQManager.getInstance().addRoRToQueue(transaction);
                ((AppCompatDialog)data).dismiss();
        }
    }
}
