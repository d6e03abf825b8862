/*
 * Lets the user choose whether an award in a team can go to all of its members or to chosen
 * members, using two radio buttons in a layout built in code. The starting check comes from the
 * extras. Checking All members finishes the screen at once with the team id. Checking Specific
 * members leaves this screen open and starts the coworker picker through memberLauncher, whose
 * result CallbackDispatcher handles as kind 5.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

/**
 * Who an award of a team may go to: extras "projectId", and the current choice "allMember" /
 * "specificMember". "All members" returns at once; "Specific members" opens the coworker picker,
 * whose ids come back as "data" (CallbackDispatcher kind 5 returns them with the team id).
 */
public class AwardSelectionMemberScreen extends EngageBaseActivity implements RadioGroup.OnCheckedChangeListener {

    public String projectId = "";
    public RadioButton allMembers;
    public RadioButton specificMembers;
    /**
     * Created as a field initializer, so it is registered before the activity starts, as the
     * activity result API requires.
     */
    public final ActivityResultLauncher<Intent> memberLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 5));

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so the reads below fall back to their defaults.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        projectId = extras.getString("projectId", "");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RadioGroup group = new RadioGroup(this);
        int padding = UiUtility.dpToPx(this, 16);
        group.setPadding(padding, padding, padding, padding);
        allMembers = new RadioButton(this);
        // The generated ids are what onCheckedChanged compares against to tell which button was
        // checked.
        allMembers.setId(View.generateViewId());
        allMembers.setText(R.string.str_all_members);
        group.addView(allMembers);
        specificMembers = new RadioButton(this);
        specificMembers.setId(View.generateViewId());
        specificMembers.setText(R.string.str_specific_members);
        group.addView(specificMembers);
        // specificMember is tested first, so it wins when both flags are true; with neither set,
        // no button starts checked.
        if (extras.getBoolean("specificMember", false)) {
            specificMembers.setChecked(true);
        } else if (extras.getBoolean("allMember", false)) {
            allMembers.setChecked(true);
        }
        // The listener is attached only after the starting check is set, so restoring the previous
        // choice neither finishes the screen nor opens the picker.
        group.setOnCheckedChangeListener(this);
        root.addView(group);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_members), (AppCompatActivity) this, true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The result always carries both flags, one true and one false, plus the team id read from
        // the extras.
        if (checkedId == allMembers.getId()) {
            Intent intent = new Intent();
            intent.putExtra("allMember", true);
            intent.putExtra("specificMember", false);
            intent.putExtra("projectId", projectId);
            setResult(Activity.RESULT_OK, intent);
            isActivityPerformed = true;
            finish();
        } else if (checkedId == specificMembers.getId()) {
            // No result is set here; the picker's reply is handled by memberLauncher's callback.
            isActivityPerformed = true;
            memberLauncher.launch(new Intent(this, AddCoworkerScreen.class));
        }
    }
}
