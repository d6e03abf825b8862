package com.ms.engage.ui;

import com.ms.engage.utils.Utility;

/**
 * Loads the phone's address-book contacts into the colleagues cache off the main thread (kind 0:
 * for MAAddInviteColleagueScreen), then has the screen build its suggestions from them.
 */
public final class ContactsLoadTask implements Runnable {
    public final MAAddInviteColleagueScreen screen;
    public final int kind;

    public ContactsLoadTask(MAAddInviteColleagueScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        Utility.loadGContactsFromDB(screen.getApplicationContext());
        screen.runOnUiThread(() -> {
            if (!screen.isFinishing() && screen.toEditText != null) {
                screen.populateSuggestions();
            }
        });
    }
}
