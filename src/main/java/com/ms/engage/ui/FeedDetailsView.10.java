package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.AppResources;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.Feed;
import com.ms.engage.R;
import com.ms.engage.callback.IPushNotifier;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.expandablerecyclerview.OnExpandableItemClickListner;
import com.ms.engage.widget.piechart.OnChartValueSelectedListener;
import com.ms.engage.widget.reactions.ReactionView;
import com.ms.engage.widget.recycler.OnLoadMoreListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Detail screen for one feed post: shows the post header, the milestone/status/campaign block and
 * the comments, and turns cache transaction results into handler messages for the UI thread.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity
        implements View.OnClickListener,
        DialogInterface.OnCancelListener,
        View.OnFocusChangeListener,
        IPushNotifier,
        ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnChartValueSelectedListener,
        OnLoadMoreListener,
        OnExpandableItemClickListner,
        ReactionView.SelectedReactionListener,
        View.OnLongClickListener {

    // Raw reference to the hosting activity; dialogs, toasts and progress dismissal all use
    // activityRef.get() as their context, so it must be set before any of those run.
    public WeakReference activityRef;
    // Holds the requestType of the transaction most recently seen by cacheModified; the error and
    // success switches both branch on it.
    public int pendingCount;
    public View rootView;
    public TextView headerTextView;
    public TextView titleView;
    public Comment selectedComment;
    public MentionMultiAutoCompleteTextView commentEditText;
    public RadioGroup optionsRadioGroup;
    public CommentListExpandableRecyclerAdapter commentAdapter;
    public Feed feed;
    public AttachmentsDialogFragment attachmentsDialog;
    // Error or message text for the current transaction. Set to null when the error code is 1003;
    // requests 136, 367 and 667 then fall back to the "feed details unavailable" string.
    public String lastPushText = "";
    public boolean isFeedRequested = false;
    public boolean isCommentsDirty = false;
    public boolean isLiked = false;
    public boolean isNotificationPending = false;
    // Items paged through by refreshNavigationButtons; selectedOptionIndex is a zero-based
    // position into this list.
    public ArrayList selectedItems = new ArrayList<>();
    public int selectedOptionIndex = 0;
    // The two listeners differ only by their mode argument: 0 is attached to headerTextView (back)
    // and 1 to titleView (forward) in refreshNavigationButtons.
    public final FeedClickListener actionClickListener = new FeedClickListener(this, 0);
    public final FeedClickListener clickListener = new FeedClickListener(this, 1);

    // Makes the header and its separator visible and fills in the company-news headline; feedTemp
    // must not be null.
    public final void showFeedHeader(Feed feedTemp) {
        rootView.findViewById(AppResources.ViewIds.feed_details_header_mainheader).setVisibility(View.VISIBLE);
        rootView.findViewById(AppResources.ViewIds.innerlayout2_Separator).setVisibility(View.VISIBLE);
        TextView companyNewsHeader = ((TextView) rootView.findViewById(AppResources.ViewIds.row_comany_news_headline));
        companyNewsHeader.setText(feedTemp.companyNewsHeader);
    }

    // Single-choice dialog that changes who can see the feed. The first entry is replaced by "All
    // members", and the preselected row is 1 only when prjFeedVisibility is EMPLOYEE_ONLY (case
    // ignored), otherwise 0.
    public final void showVisibilityDialog() {
        String title = getString(R.string.str_update_with);
        String[] visibilityArray = getResources().getStringArray(AppResources.array.feed_visibility);
        visibilityArray[0] = getString(R.string.all) + " " + getString(R.string.members_txt);
        // prjFeedVisibility must not be null, or this line throws.
        int currentVisibility = feed.prjFeedVisibility.equalsIgnoreCase("EMPLOYEE_ONLY") ? 1 : 0;
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) activityRef.get(),
                AppResources.style.AppCompatAlertDialogStyle);
        builder.setIcon(0);
        builder.setTitle(title);
        builder.setSingleChoiceItems(visibilityArray, currentVisibility,
                new ProfileOptionClickListener(6, this, visibilityArray));
        AlertDialog alert = builder.create();
        UiUtility.showThemeAlertDialog(alert, (Context) activityRef.get(), title);
        // Set after showing, so tapping outside closes the dialog.
        alert.setCanceledOnTouchOutside(true);
    }

    // Shows or hides the milestone/status rows based on resource_subType. "M" shows status and due
    // date as given. "S" shows feedStatus in the status row. "I" shows feedStatus in the due-date
    // row, relabelled as status, and the campaign in the status row. Any other value, or null,
    // hides both rows.
    public final void updateMilestoneViews(String milestone_status, String milestone_due_date, String resource_subType,
                                           String feedStatus, String feedCampaign, String confirmationNeeded) {
        if (resource_subType != null && resource_subType.equals("M")) {
            rootView.findViewById(AppResources.ViewIds.milestone_status_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(AppResources.ViewIds.milestone_due_date_layout).setVisibility(View.VISIBLE);
            TextView statusTxt = (TextView) rootView.findViewById(
                    AppResources.ViewIds.status_txt);
            statusTxt.setText(milestone_status);
            statusTxt.setVisibility(View.VISIBLE);
            TextView dueDateTxt = (TextView) rootView.findViewById(
                    AppResources.ViewIds.due_date_txt);
            dueDateTxt.setText(milestone_due_date);
            dueDateTxt.setVisibility(View.VISIBLE);
            // The question icon is looked up on the activity, not on rootView, both here and when
            // setting its glyph below.
            findViewById(AppResources.ViewIds.question).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(AppResources.ViewIds.feed_txt)).setTypeface(
                    null, Typeface.BOLD);
            ((TextView) rootView.findViewById(AppResources.ViewIds.feed_txt)).setTextSize(
                    17f);
            ((TextAwesome) findViewById(AppResources.ViewIds.question)).setText(R.string.far_fa_sign);
        } else if (
                resource_subType
                        != null
                        && (resource_subType.equals("I")
                        || resource_subType.equals("S"))) {
            // "S" never shows the due-date row. The status row is shown only when feedStatus is
            // non-empty.
            if (resource_subType.equals("S")) {
                rootView.findViewById(AppResources.ViewIds.milestone_due_date_layout)
                        .setVisibility(View.GONE);
                if (feedStatus != null && !feedStatus.isEmpty()) {
                    rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                            .setVisibility(View.VISIBLE);
                    TextView statusTxt = (TextView) rootView.findViewById(
                            AppResources.ViewIds.status_txt);
                    statusTxt.setText(feedStatus);
                } else {
                    rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                            .setVisibility(View.GONE);
                }
            } else {
                // For "I" the due-date row is reused to show the status, so its label is swapped
                // to the status string.
                if (feedStatus != null && !feedStatus.isEmpty()) {
                    rootView.findViewById(AppResources.ViewIds.milestone_due_date_layout)
                            .setVisibility(View.VISIBLE);
                    TextView dueDateLabel =
                            (TextView) rootView.findViewById(AppResources.ViewIds.due_date_label);
                    dueDateLabel.setText(R.string.str_status);
                    TextView dueDateTxt =
                            (TextView) rootView.findViewById(AppResources.ViewIds.due_date_txt);
                    dueDateTxt.setText(feedStatus);

                    // Campaign
                    if (feedCampaign != null && !feedCampaign.isEmpty()) {
                        rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                                .setVisibility(View.VISIBLE);
                        TextView statusLabel = (TextView) rootView.findViewById(
                                AppResources.ViewIds.status_label);
                        statusLabel.setText(R.string.str_campaign);
                        TextView statusTxt = (TextView) rootView.findViewById(
                                AppResources.ViewIds.status_txt);
                        // The campaign text is wrapped in a font tag and rendered as HTML.
                        String text = android.support.v4.media.p_2.m("<font color='39372'>", feedCampaign, "</font>");
                        statusTxt.setText(KUtility.INSTANCE.fromHtml(text));
                        // A non-empty confirmationNeeded makes the status row clickable. The value
                        // is stored as the view tag, and the click is routed to the activity's
                        // onClick.
                        if (confirmationNeeded != null && !confirmationNeeded.isEmpty()) {
                            rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                                    .setOnClickListener((View.OnClickListener) activityRef.get());
                            rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                                    .setTag(confirmationNeeded);
                        }
                    }
                } else {
                    // "I" with no status hides both rows, even when a campaign is present.
                    rootView.findViewById(AppResources.ViewIds.milestone_due_date_layout)
                            .setVisibility(View.GONE);
                    rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                            .setVisibility(View.GONE);
                }
            }
        } else {
            rootView.findViewById(AppResources.ViewIds.milestone_status_layout)
                    .setVisibility(View.GONE);
            rootView.findViewById(AppResources.ViewIds.milestone_due_date_layout)
                    .setVisibility(View.GONE);
        }
    }

    // Runs after the base class has processed the transaction. Anything the base class marked as
    // handled is skipped. For the rest, the result is turned into mHandler messages: errors use
    // arg2 = 4, successes use arg2 = 3, and what = -1 carries a text to show.
    @Override
    public MResponse cacheModified(MTransaction transaction) {
        HashMap data = transaction.mResponse.response;
        final MResponse uiResponse = super.cacheModified(transaction);
        // The request type is stored in a field, so later code, including the delayed runnable,
        // can see which request finished last.
        pendingCount = transaction.requestType;
        if (!uiResponse.isHandled) {
            if (uiResponse.isError) {
                // Every error first dismisses the progress dialog with tag "1", so no spinner
                // stays up after a failure.
                ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                Message msg;
                lastPushText = uiResponse.errorString;
                String code = uiResponse.code;
                // Error 1003 clears the message text, so the handler gets null and no error text
                // is passed on.
                if (code != null && code.trim().length() > 0
                        && uiResponse.code.equalsIgnoreCase("1003")) {
                    lastPushText = null;
                }
                switch (pendingCount) {
                    case 7:
                    case 44:
                    case 84:
                    case 88:
                    case 99:
                    case 128:
                    case 129:
                    case 130:
                    case 131:
                    case 321:
                    case 322:
                    case 333:
                    case 334:
                    case 755: {
                        String[] requestParam = transaction.requestParam;
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        if (pendingCount == 130) {
                            // For request 130 only, the feed id is taken from position 3 of
                            // requestParam; that array must have at least four entries.
                            hashMap1.put("feedId", requestParam[3]);
                        }
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 6:
                    case 342: {
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 343:
                    case 472:
                        msg = mHandler.obtainMessage(1, pendingCount, 4, data.get("error"));
                        mHandler.sendMessage(msg);
                        break;
                    case 8: {
                        boolean liked;
                        try {
                            // Works out the registerFlag by checking whether a comment keyed "-1"
                            // exists. Any exception counts as false, so the error message is still
                            // sent.
                            liked = feed.getComment(String.valueOf(-1L)) != null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            liked = false;
                        }
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("registerFlag", liked);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 9: {
                        // The attachments dialog is closed on both success and failure of request
                        // 9, so it never stays open after the request ends.
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        HashMap hashMap2 = new HashMap<>();
                        hashMap2.clear();
                        hashMap2.put("errString", lastPushText);
                        hashMap2.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap2);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 123:
                        // A failed comment like is rolled back on the local comment (flag cleared,
                        // count decreased by one) before the UI refreshes. Nothing happens if no
                        // comment is selected.
                        if (selectedComment != null) {
                            selectedComment.iLiked = false;
                            selectedComment.likeCount--;
                            HashMap hashMap1 = new HashMap<>();
                            hashMap1.clear();
                            hashMap1.put("errString", lastPushText);
                            hashMap1.put("feed", feed);
                            msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 136:
                        // Only a real server answer clears the pending feed notification
                        if ((!data.containsKey("error_code") || data.get("error_code").equals("200"))
                                && (!data.containsKey("gotResponse") || !data.get("gotResponse").equals("exception"))) {
                            cancelFeedNotification();
                        }
                        // Marks that fetching the feed failed; the success branch for 136 sets
                        // this back to false.
                        isFeedRequested = true;
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 0, 0, lastPushText);
                        mHandler.sendMessage(msg);

                        // A FEED_FLAGGED status returns result code 101 to the caller.
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                        }
                        // The comment bar is hidden, then FeedDetailsRunnable mode 0 runs after
                        // 300 ms.
                        findViewById(AppResources.ViewIds.bottom_comment_layout).setVisibility(View.GONE);
                        mHandler.postDelayed(new FeedDetailsRunnable(this, 0), 300L);
                        break;
                    case 319: {
                        // A failed dislike is rolled back like a failed like, but there is no null
                        // check: selectedComment must be set when a 319 request is made.
                        selectedComment.iDisLiked = false;
                        selectedComment.disLikeCount--;
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.clear();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 4, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 367:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 1, 1, lastPushText);
                        mHandler.sendMessage(msg);
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            setResult(101);
                            msg = mHandler.obtainMessage(1, pendingCount, 3);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    case 573:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        break;
                    case 667:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        if (lastPushText == null || lastPushText.length() <= 0) {
                            lastPushText = getString(R.string.feed_details_unavailable);
                        }
                        msg = mHandler.obtainMessage(-1, 1, 1, lastPushText);
                        mHandler.sendMessage(msg);
                        if (uiResponse.response.get("status") != null && uiResponse.response
                                .get("status").equals("FEED_FLAGGED")) {
                            msg = mHandler.obtainMessage(1, pendingCount, 3);
                            mHandler.sendMessage(msg);
                        }
                        break;
                    default:
                        break;
                }
                // Every failed request ends with this update
                msg = mHandler.obtainMessage(2, -134, 3);
                mHandler.sendMessage(msg);
            } else {
                String text = "";
                Message msg;
                switch (pendingCount) {
                    case 6:
                    case 342: {
                        HashMap hashMap1 = new HashMap<>();
                        hashMap1.put("errString", lastPushText);
                        hashMap1.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, hashMap1);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 7:
                        setResult(101);
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 128:
                    case 343:
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 129:
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        break;
                    case 525:
                    case 526: {
                        HashMap map = (HashMap) data.get("data");
                        msg = mHandler.obtainMessage(1, pendingCount, 3, map);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 9: {
                        if (attachmentsDialog != null && attachmentsDialog.isVisible()) {
                            attachmentsDialog.dismiss();
                        }
                        HashMap hashMap2 = new HashMap<>();
                        hashMap2.clear();
                        // Success sends an empty error string, so the receiver can tell it apart
                        // from the error path for request 9.
                        hashMap2.put("errString", "");
                        hashMap2.put("feed", feed);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, hashMap2);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 88:
                    case 99:
                        setResult(101);
                        msg = mHandler.obtainMessage(1, pendingCount, 3, data);
                        mHandler.sendMessage(msg);
                        break;
                    case 131:
                        // Requests 131 and 136 are marked handled here, so the MResponse returned
                        // to the caller reports them as handled.
                        uiResponse.isHandled = true;
                        msg = mHandler.obtainMessage(1, pendingCount, 3, transaction.extraInfo);
                        mHandler.sendMessage(msg);
                        break;
                    case 136:
                        uiResponse.isHandled = true;
                        isFeedRequested = false;
                        // Only a successful feed fetch always clears the pending notification; the
                        // error path clears it only when the server actually answered.
                        cancelFeedNotification();
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    case 290:
                    case 730: {
                        // Mention-search results are used only if they still match the text the
                        // picker is currently filtering on. Results for an older query are
                        // dropped, so they do not overwrite newer ones. extraInfo must be a map
                        // with "searchString".
                        String searchedString = (String) ((HashMap) transaction.extraInfo).get("searchString");
                        if (commentEditText != null && commentEditText.getAdapter() != null
                                && ((MentionPickerAdapter) commentEditText.getAdapter()).contactFilter != null) {
                            CharSequence sequence = ((MentionPickerAdapter) commentEditText.getAdapter()).contactFilter.currentConstraint;
                            if (sequence != null && searchedString.equalsIgnoreCase(sequence.toString())) {
                                msg = mHandler.obtainMessage(1, pendingCount, 3);
                                mHandler.sendMessage(msg);
                            }
                        }
                        break;
                    }
                    case 367: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        setResult(101);
                        HashMap map = (HashMap) data.get("data");
                        // The success message is read from data → success → message. If any level
                        // is missing, the empty text is sent instead.
                        if (map != null && map.containsKey("success")) {
                            StringBuilder message = new StringBuilder("");
                            text = UiHelper.appendMapValue((HashMap) map.get("success"), "message", message);
                        }
                        msg = mHandler.obtainMessage(1, pendingCount, 3, text);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    case 467:
                        // The toast wording depends on isLiked: true shows "archived", false shows
                        // "unarchived".
                        if (isLiked) {
                            MAToast.makeText((Context) activityRef.get(), getString(R.string.archived_sccessfully),
                                    Toast.LENGTH_SHORT);
                        } else {
                            MAToast.makeText((Context) activityRef.get(), getString(R.string.unarchived_sccessfully),
                                    Toast.LENGTH_SHORT);
                        }
                        break;
                    case 573:
                        // Sends what = 2 with the request type in both arguments, the same message
                        // type as the trailing error update.
                        mHandler.sendMessage(mHandler.obtainMessage(2, pendingCount, pendingCount));
                        break;
                    case 667: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        setResult(101);
                        HashMap map = (HashMap) data.get("data");
                        if (map != null && map.containsKey("success")) {
                            StringBuilder message = new StringBuilder("");
                            text = UiHelper.appendMapValue((HashMap) map.get("success"), "message", message);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(1, pendingCount, 3, text));
                        break;
                    }
                    case 755: {
                        ProgressDialogHandler.dismiss((FragmentActivity) activityRef.get(), "1");
                        HashMap hashMap = (HashMap) data.get("success");
                        String successText = hashMap != null && hashMap.containsKey("message")
                                ? UiHelper.appendMapValue(hashMap, "message", new StringBuilder(""))
                                : text;
                        // handleMessage runs the success text at once on the current thread
                        // instead of queueing it, so it is handled before the message sent just
                        // after.
                        mHandler.handleMessage(
                                mHandler.obtainMessage(-1, pendingCount, 3, successText));
                        msg = mHandler.obtainMessage(1, pendingCount, 3);
                        mHandler.sendMessage(msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return uiResponse;
    }

    // Enables or disables the back (header) and forward (title) controls based on where
    // selectedOptionIndex sits in selectedItems, then updates the "n/total" counter. Example:
    // index 2 of 3 items shows "3/3", with forward disabled and back enabled.
    public final void refreshNavigationButtons() {
        titleView.setBackgroundTintList(ColorStateList.valueOf(MAThemeUtil.INSTANCE.getThemeColor(titleView.getContext())));
        // Forward is disabled at the last item. With an empty list, size() - 1 is -1, so forward
        // is disabled too.
        if (selectedOptionIndex >= selectedItems.size() - 1) {
            titleView.setOnClickListener(null);
            titleView.setEnabled(false);
            titleView.setAlpha(0.5f);
        } else {
            titleView.setOnClickListener(clickListener);
            titleView.setEnabled(true);
            titleView.setAlpha(1f);
        }

        // Back is disabled only at index 0; it is also greyed with the subtitle colour.
        if (selectedOptionIndex == 0) {
            headerTextView.setOnClickListener(null);
            headerTextView.setEnabled(false);
            headerTextView.setAlpha(0.5f);
            headerTextView.setTextColor(getColor(AppResources.color.subtitle));
        } else {
            headerTextView.setOnClickListener(actionClickListener);
            headerTextView.setEnabled(true);
            headerTextView.setAlpha(1f);
            headerTextView.setTextColor(MAThemeUtil.INSTANCE.getThemeColor(titleView.getContext()));
        }

        TextView pendingRequest = (TextView) findViewById(AppResources.ViewIds.pendingRequest);
        pendingRequest.setText(
                (selectedOptionIndex + 1) + "/" + selectedItems.size() + " " + getString(R.string.str_pending_request));
        // In this paging mode the pin button, status block and comment bar are always hidden.
        findViewById(
                AppResources.ViewIds.pin_btn).setVisibility(
                View.GONE);
        findViewById(
                AppResources.ViewIds.feed_status_outer_layout).setVisibility(
                View.GONE);
        findViewById(
                AppResources.ViewIds.bottom_comment_layout).setVisibility(
                View.GONE);
        CardView mainCard = (CardView) findViewById(AppResources.ViewIds.mainCard);
        LinearLayout.LayoutParams layoutParamsMianCard = (LinearLayout.LayoutParams) mainCard.getLayoutParams();
        // The main card always gets a 250dp bottom margin; when there is only one item, the
        // tracker card is also hidden.
        layoutParamsMianCard.bottomMargin = UiUtility.dpToPx(mainCard.getContext(), 250.0f);
        if (selectedItems.size() == 1) {
            ((CardView) findViewById(AppResources.ViewIds.trackerCard)).setVisibility(View.GONE);
            layoutParamsMianCard.bottomMargin = UiUtility.dpToPx(mainCard.getContext(), 250.0f);
        }
    }
}
