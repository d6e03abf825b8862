package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

/**
 * The audience choice of ShareScreen's share dialog (Utility.createOptions: my colleagues, a
 * team, and with kind 1's third entry a direct message): the chosen index is kept and the picker
 * of that audience opens (for colleagues, once the screen is set for them as its people button sets it).
 */
public final class ShareOptionChoiceListener implements DialogInterface.OnClickListener {

    public final ShareScreen screen;
    public final String[] options;
    public final int kind;

    public ShareOptionChoiceListener(ShareScreen screen, String[] options, int kind) {
        this.screen = screen;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.selectedIndex = which;
        dialog.dismiss();
        if (which == 0) {
            // My colleagues: the post goes to the colleagues, as the people button sets it (it
            // stayed set for a team, with none chosen, so publishing stopped at the team check).
            screen.findViewById(R.id.select_people_btn).performClick();
            screen.showSelectPeopleDialog("");
        } else if (which == 1) {
            screen.showProjectPicker(10);
        } else {
            screen.setupForShareType(screen.getString(R.string.send_direct_messages));
        }
    }
}
