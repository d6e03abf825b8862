package com.ms.engage.ui;

import android.widget.CompoundButton;

/**
 * The switches of ShareScreen's post options. Kind 0: notify followers of an award (sent as the
 * CC flag). Kinds 1 and 2: the visibility radio buttons, all members (0) or employees only (1).
 * Kind 3: ask for read receipts.
 */
public final class NotifyFollowersListener implements CompoundButton.OnCheckedChangeListener {

    public final ShareScreen screen;
    public final int kind;

    public NotifyFollowersListener(ShareScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                screen.isCcEnabled = isChecked;
                break;
            case 1:
                if (isChecked) screen.guestVisibility = 0;
                break;
            case 2:
                if (isChecked) screen.guestVisibility = 1;
                break;
            case 3:
                screen.isAcknowledgeRequired = isChecked;
                break;
            default:
                break;
        }
    }
}
