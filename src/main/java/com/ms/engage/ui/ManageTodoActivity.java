/*
 * Hosts the to-do sections list in a layout built in code, with an Add button above it, and turns
 * section edits into server requests. addEditToDoHeaderFragment opens a name dialog that sends an
 * add, update or delete request while progress dialog "101" shows. cacheModified stores the
 * sections the server returns and posts the outcome to handleUI. handleUI closes the progress
 * dialog, then shows the error or refreshes the list. onBackPressed checks the fragment's unsaved
 * order before it lets the screen close.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Manages the sections (priorities) of the to-do list: ManageToDoSectionsFragment lists them in
 * order and lets them be dragged; a tap on one, or "Add", opens its name for editing. Leaving with
 * a changed order asks first: the confirm saves and stays (MultiActionClickListener 7), "Discard"
 * leaves.
 */
public class ManageTodoActivity extends EngageBaseActivity {

    /**
     * These request types are matched against transaction.requestType in cacheModified and
     * msg.arg1 in handleUI; any other type is left to the base class.
     */
    public static final int ADD_SECTION_REQUEST = 449;
    public static final int UPDATE_SECTION_REQUEST = 450;
    public static final int DELETE_SECTION_REQUEST = 448;
    public static final int REORDER_SECTIONS_REQUEST = 451;

    /** Set when the sections' order was changed and not saved yet. */
    public boolean pendingSave;
    public ManageToDoSectionsFragment sectionsFragment;
    public Button addButton;
    public int containerId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButton = new Button(this);
        addButton.setText(R.string.add);
        addButton.setOnClickListener(this);
        root.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // After the screen is re-created, the fragment manager restores the fragment into a
        // container with its old id, so the new FrameLayout takes that id; a first start gets a
        // freshly generated one.
        sectionsFragment = (ManageToDoSectionsFragment) getSupportFragmentManager().findFragmentByTag(ManageToDoSectionsFragment.TAG);
        containerId = sectionsFragment != null && sectionsFragment.getId() != 0 ? sectionsFragment.getId() : View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_manage_sections), (AppCompatActivity) this, true);

        // The lookup is repeated so that a restored instance, if any, is the one kept and attached
        // again by replace; only a first start creates a new fragment.
        sectionsFragment = (ManageToDoSectionsFragment) getSupportFragmentManager().findFragmentByTag(ManageToDoSectionsFragment.TAG);
        if (sectionsFragment == null) {
            sectionsFragment = new ManageToDoSectionsFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(containerId, sectionsFragment, ManageToDoSectionsFragment.TAG).commit();
    }

    /** Saves the sections' current order (the fragment sends it). */
    public void saveTodo() {
        // sectionsFragment is set in onMAMCreate, so this relies on that having run.
        sectionsFragment.onSave();
    }

    @Override
    public void onClick(View v) {
        // The Add button opens the dialog with no section; every other click goes to the base
        // class.
        if (v == addButton) {
            addEditToDoHeaderFragment(null);
            return;
        }
        super.onClick(v);
    }

    /**
     * Opens a section's name for editing, or a new section's when priority is null; the change is
     * sent as the section's fields {name, description, colour, sharing, enabled, shared users, id}.
     */
    public void addEditToDoHeaderFragment(final ToDoItem.Priority priority) {
        final EditText nameField = new EditText(this);
        nameField.setSingleLine(true);
        nameField.setHint(R.string.str_name);
        if (priority != null) {
            nameField.setText(priority.name);
        }
        int padding = UiUtility.dpToPx(this, 16);
        FrameLayout frame = new FrameLayout(this);
        frame.setPadding(padding, padding, padding, 0);
        frame.addView(nameField);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.str_manage_sections)
                .setView(frame)
                .setNegativeButton(R.string.str_cancel, null)
                .setPositiveButton(R.string.str_save, (dialog, which) -> {
                    // The input is trimmed, so "  Urgent " is sent as "Urgent". A blank name sends
                    // nothing, and the dialog simply closes.
                    String name = nameField.getText().toString().trim();
                    if (name.isEmpty()) {
                        return;
                    }
                    // The progress dialog is tagged "101"; handleUI dismisses it by the same tag
                    // once the reply arrives.
                    ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "101");
                    if (priority == null) {
                        // A new section is sent with colour "#FFFFFF", share type "0" and enabled
                        // "true". Its description and shared users are empty, and it has no id
                        // yet.
                        RequestUtility.addPriorityRequest(this, new String[]{name, "", "#FFFFFF", "0", "true", ""});
                    } else {
                        // An update keeps the section's colour and share type, sends the
                        // description and shared users empty, and adds the id as the seventh
                        // field.
                        RequestUtility.updatePriorityRequest(this, new String[]{name, "", priority.color,
                                priority.shareType, "true", "", priority.id});
                    }
                });
        // Only an existing section offers Delete, because a new one has nothing to remove.
        if (priority != null) {
            // A section's editor also deletes it (RequestUtility.deletePriorityRequest); its to-dos go to the first section left.
            builder.setNeutralButton(R.string.str_delete, (dialog, which) -> {
                ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "101");
                RequestUtility.deletePriorityRequest(this, priority);
            });
        }
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The fragment's isDirty decides the path: with no unsaved order the screen closes at
        // once.
        pendingSave = sectionsFragment.isDirty;
        if (!pendingSave) {
            isActivityPerformed = true;
            super.onBackPressed();
            return;
        }
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.AppCompatAlertDialogStyle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtility.dpToPx(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText(R.string.str_save_section_changes);
        layout.addView(message);
        Button save = new Button(this);
        save.setText(R.string.str_save);
        save.setOnClickListener(new MultiActionClickListener(7, this, dialog));
        layout.addView(save);
        Button discard = new Button(this);
        discard.setText(R.string.discard);
        // Discard closes the dialog and the screen without sending the changed order.
        discard.setOnClickListener(v -> {
            dialog.dismiss();
            isActivityPerformed = true;
            finish();
        });
        layout.addView(discard);
        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The base class handles the transaction first; this method only adds handling for the
        // four section request types.
        MResponse response = super.cacheModified(transaction);
        int type = transaction.requestType;
        if (type == ADD_SECTION_REQUEST || type == UPDATE_SECTION_REQUEST || type == DELETE_SECTION_REQUEST || type == REORDER_SECTIONS_REQUEST) {
            // The cache's sections are replaced only on a successful reply whose "data" is a map;
            // the "sections" list inside that map becomes the new list.
            if (!response.isError && response.response.get("data") instanceof java.util.HashMap) {
                // Each section change answers the user's sections, in their order.
                ToDosCache.setSections((java.util.ArrayList<?>) ((java.util.HashMap<?, ?>) response.response.get("data")).get("sections"), ToDosCache.toDoPriority);
                // The result is marked so that a caller waiting on this screen sees that the
                // sections changed.
                setResult(RESULT_OK);
            }
            // The outcome is posted through mHandler to handleUI. The message has what 1, arg1 set
            // to the request type, arg2 set to 3 on success or 4 on error, and the error text as
            // obj.
            mHandler.sendMessage(mHandler.obtainMessage(1, type, response.isError ? 4 : 3, response.errorString));
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        int type = msg.arg1;
        if (msg.what == 1 && (type == ADD_SECTION_REQUEST || type == UPDATE_SECTION_REQUEST || type == DELETE_SECTION_REQUEST || type == REORDER_SECTIONS_REQUEST)) {
            ProgressDialogHandler.dismiss(this, "101");
            // Only an error that has text shows a toast. An error without text falls to the
            // refresh branch, just like a success, and a successful reorder leaves the list as it
            // is.
            if (msg.arg2 == 4 && msg.obj != null) {
                MAToast.makeText(this, String.valueOf(msg.obj), Toast.LENGTH_SHORT);
            } else if (type != REORDER_SECTIONS_REQUEST && sectionsFragment.isResumed()) {
                // The sections are read again from the cache, which the reply has updated.
                sectionsFragment.onResume();
            }
            // Section messages stop here; every other message goes to the base handler.
            return;
        }
        super.handleUI(msg);
    }
}
