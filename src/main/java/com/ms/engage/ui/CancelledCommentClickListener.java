/*
 * Dispatches each click to one action chosen by kind, casting owner, first and second to the types
 * that kind's branch expects; a kind paired with the wrong objects throws ClassCastException at
 * the cast. Kinds 1, 11, 12 and 13 close a dialog and then send a request or message through the
 * owning screen, and 4 and 5 call the adapter's toggleReaction. Kinds 9 and 10 hand off to
 * addKidRow and chooseOption, which build views and dialogs inside the EditProfileFragment.
 * Nothing is kept between clicks except the four final fields.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.Comment;
import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Click listener shared by several screens, by kind, with the two objects each site hands in:
 * 1 (MAComposeScreen, dialog, "don't show again" box) sends the message after the important /
 * self-destruct / read-receipt confirmation, remembering the box; 4 and 5
 * (CommentListExpandableRecyclerAdapter, comment, holder) add or take back the default reaction
 * on a comment; 7 (EditEucationFragment) and 8 (EditExperienceFragment) (container, card) remove
 * the card; 9 (EditProfileFragment, kids list, field) adds a row for one more child; 10
 * (EditProfileFragment, field, text) picks the field's value from its options; 11 (FeedDetailsView,
 * reason, dialog) declines the approval request; 12 (FeedDetailsView, comment field, vote order)
 * sends the poll vote with the comment; 13 (FeedDetailsView, dialog, action) closes or reopens
 * the poll.
 */
public final class CancelledCommentClickListener implements View.OnClickListener {

    /**
     * The screen or adapter that does the work; its runtime type must match the cast in the branch
     * for kind.
     */
    public final Object owner;
    public final int kind;
    /**
     * Kind-specific arguments, in the order listed for each kind in the class comment; the
     * constructor stores them without checks.
     */
    public final Object first;
    public final Object second;

    public CancelledCommentClickListener(Object owner, int kind, Object first, Object second) {
        this.owner = owner;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        // Kinds 2, 3, 6 and any number not listed reach default and do nothing.
        switch (kind) {
            case 1: {
                MAComposeScreen screen = (MAComposeScreen) owner;
                if (((CheckBox) second).isChecked()) {
                    // The box's key follows Cache.messageSettings: 1 gives the important key, 3
                    // the self-destruct key, and any other value, such as 2, the read-receipt key.
                    String key = Cache.messageSettings == 1 ? "never_show_important_dialog"
                            : Cache.messageSettings == 3 ? "never_show_self_destruct_dialog" : "never_show_read_receipt_dialog";
                    SharedPreferences preferences = PulsePreferencesUtility.INSTANCE.get(screen);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    preferences.edit().putBoolean(key, true).apply();
                }
                ((Dialog) first).dismiss();
                // The text is trimmed, so whitespace-only input sends nothing, although the dialog
                // is already closed by then.
                String text = screen.messageInput.getText().toString().trim();
                if (!text.isEmpty()) {
                    screen.sendTextMessage(text, false);
                }
                break;
            }
            case 4:
            case 5: {
                CommentListExpandableRecyclerAdapter adapter = (CommentListExpandableRecyclerAdapter) owner;
                // Reaction id: the first default reaction's id, or "Like" when that list is null
                // or empty; kinds 4 and 5 make the same call, so which way the reaction goes is
                // not decided here.
                String reaction = ConfigurationCache.defaultReactionsArraylist == null || ConfigurationCache.defaultReactionsArraylist.isEmpty()
                        ? "Like" : ConfigurationCache.defaultReactionsArraylist.get(0).getId();
                adapter.toggleReaction((Comment) first, reaction, adapter.activityRef.get());
                break;
            }
            case 7:
            case 8:
                ((ViewGroup) first).removeView((View) second);
                break;
            case 9:
                addKidRow((EditProfileFragment) owner, (LinearLayout) first, (KeyValue) second);
                break;
            case 10:
                chooseOption((EditProfileFragment) owner, (KeyValue) first, (TextView) second);
                break;
            case 11: {
                // The reason is trimmed and sent even when empty.
                FeedDetailsView view = (FeedDetailsView) owner;
                String reason = ((EditText) first).getText().toString().trim();
                ((Dialog) second).dismiss();
                // Only a feed whose action type equals "NOTE_APPROVAL" (case ignored) declines the
                // note; a null feed, null action or any other type sends the award decline with
                // feedId instead.
                if (view.feed != null && view.feed.feedAction != null
                        && "NOTE_APPROVAL".equalsIgnoreCase(view.feed.feedAction.getActionType())) {
                    RequestUtility.removeUACApprovalFeed(view, view.feed.feedAction.getNote_id(), "Note", reason);
                } else {
                    RequestUtility.sendAwardDeclinedRequest(view, view.feedId, reason);
                }
                // The progress dialog opens after the request is queued, whichever branch sent it.
                view.showProgressDialog();
                break;
            }
            case 12: {
                FeedDetailsView view = (FeedDetailsView) owner;
                String comment = ((EditText) first).getText().toString().trim();
                // appCompatDialog may be null here, so it is dismissed only when present; the vote
                // is sent either way.
                if (view.appCompatDialog != null) {
                    view.appCompatDialog.dismiss();
                }
                // second is the chosen vote order; the vote goes out even with an empty comment.
                view.submitPollVoteWithComment((String) second, comment, view.feed);
                break;
            }
            case 13: {
                FeedDetailsView view = (FeedDetailsView) owner;
                ((Dialog) first).dismiss();
                // Close or reopen is decided by comparing second with the localized str_close_poll
                // text: a match sends request type 333, any other action text sends 334.
                boolean close = view.getString(R.string.str_close_poll).equals(second);
                RequestUtility.sendReopenClosePollRequest(view.feedId, close ? 333 : 334, view);
                break;
            }
            default:
                break;
        }
    }

    /** One more child field under the kids list, labelled like the field. */
    private static void addKidRow(EditProfileFragment fragment, LinearLayout kidsParent, KeyValue field) {
        // Inflated with a null parent, so the row's root layout params are dropped and addView
        // gives it default ones.
        RelativeLayout row = (RelativeLayout) LayoutInflater.from(fragment.getContext()).inflate(R.layout.edit_field, null, false);
        TextInputLayout input = row.findViewById(R.id.edit_field);
        TextView label = row.findViewById(R.id.label);
        label.setText(field.label);
        // The new row goes at index childCount, the end of the list, and the input is tagged with
        // that index: with two rows present, the new one gets tag 2 and index 2.
        int position = kidsParent.getChildCount();
        input.setTag(position);
        // Padding values are raw pixels, not dp.
        input.setPadding(40, 10, 10, 10);
        // getEditText() is null when the layout holds no EditText; the row is then added without a
        // watcher or focus.
        if (input.getEditText() != null) {
            input.getEditText().addTextChangedListener(fragment.textWatcher);
            input.getEditText().requestFocus();
        }
        // The delete handling is set up before the row is added to the list.
        fragment.setupDeletableField(input, kidsParent);
        kidsParent.addView(row, position);
    }

    /** The field's options in a dialog: one of them, or several for a multi-select field. */
    private static void chooseOption(EditProfileFragment fragment, KeyValue field, TextView text) {
        // Options come from optionsList's values when it has any, else from the comma-separated
        // options string with blank parts dropped: "Red, ,Blue" gives [Red, Blue]. optionsList is
        // dereferenced directly, so it must not be null.
        ArrayList<String> options = new ArrayList<>();
        if (!field.optionsList.isEmpty()) {
            options.addAll(field.optionsList.values());
        } else if (field.options != null && !field.options.isEmpty()) {
            for (String option : field.options.split(",")) {
                if (!option.trim().isEmpty()) {
                    options.add(option.trim());
                }
            }
        }
        // With no options, no dialog opens and the text stays as it is.
        if (options.isEmpty()) {
            return;
        }
        String[] items = options.toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(field.label);
        String current = text.getText().toString();
        if ("multi_select".equalsIgnoreCase(field.type)) {
            boolean[] checked = new boolean[items.length];
            // The current text is split on a comma plus optional spaces, matching the ", " join
            // below, so a saved "A, B" comes back as A and B checked.
            ArrayList<String> chosen = new ArrayList<>(Arrays.asList(current.split(",\\s*")));
            for (int i = 0; i < items.length; i++) {
                checked[i] = chosen.contains(items[i]);
            }
            // The lambda writes into the same checked array that the OK handler reads, so ticks
            // made in the dialog reach the result.
            builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                StringBuilder value = new StringBuilder();
                for (int i = 0; i < items.length; i++) {
                    if (checked[i]) {
                        // Checked items are joined with ", " in option order, not tick order; with
                        // none checked the field becomes empty.
                        value.append(value.length() == 0 ? "" : ", ").append(items[i]);
                    }
                }
                text.setText(value.toString());
            });
        } else {
            // indexOf returns -1 when the current text matches no option, and -1 preselects no
            // row.
            builder.setSingleChoiceItems(items, options.indexOf(current), (dialog, which) -> {
                text.setText(items[which]);
                dialog.dismiss();
            });
        }
        // A null listener makes Cancel only close the dialog, leaving the text unchanged.
        builder.setNegativeButton(R.string.cancel_txt, null);
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), field.label);
    }
}
