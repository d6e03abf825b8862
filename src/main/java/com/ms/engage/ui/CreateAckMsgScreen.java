/*
 * Builds its screen in code as one vertical column: a toolbar, two radio options and a Done
 * button. The extra preselects an option. Done turns the checked option into the result code and
 * finishes; otherwise the default result set at the end of creation stands.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

/**
 * Picks the acknowledgement a chat message asks for: a plain acknowledgement (result 0) or a
 * yes-or-no answer (result 1). Back leaves the choice as it was (RESULT_OK, which
 * MAComposeScreen reads as neither). Extras: selectedIndex (the current choice, 0 or 1).
 */
public class CreateAckMsgScreen extends BaseActivity {

    private RadioGroup options;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        int selected = getIntent().getIntExtra("selectedIndex", 0);
        int padding = UiUtility.dpToPx(this, 16f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        options = new RadioGroup(this);
        options.setPadding(padding, padding, padding, padding);
        String[] labels = {getString(R.string.str_acknowlege), getString(R.string.str_ack_type_decision)};
        for (int i = 0; i < labels.length; i++) {
            RadioButton option = new RadioButton(this);
            // Ids start at 1, so the plain acknowledgement is id 1 and the yes-or-no answer is id
            // 2; both the initial check and the Done click rely on this.
            option.setId(i + 1);
            option.setText(labels[i]);
            options.addView(option);
        }
        // selectedIndex 1 checks id 2; 0 or any other value checks id 1.
        options.check(selected == 1 ? 2 : 1);
        root.addView(options);
        Button done = new Button(this);
        done.setText(R.string.str_done);
        done.setOnClickListener(v -> {
            // Id 2 gives result 1, and anything else gives 0.
            setResult(options.getCheckedRadioButtonId() == 2 ? 1 : 0);
            isActivityPerformed = true;
            finish();
        });
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.edit_ack_txt), this, true);
        // Stands as the result until Done replaces it.
        setResult(RESULT_OK);
    }
}
