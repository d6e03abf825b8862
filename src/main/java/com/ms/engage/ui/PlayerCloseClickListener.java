package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.service.AudioExoService;

/**
 * Close button of the bottom audio player. Kind 0 is the player added by showPlayerBottom,
 * kinds 1 and 2 the players added while the screen's menu drawer is set up (from a layout id and
 * from a view). All of them stop the playback and fold the player away.
 */
public final class PlayerCloseClickListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final int kind;

    public PlayerCloseClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AudioExoService.Companion.stopPlaying(activity);
        // The player UI can be added again once playback starts anew.
        activity.isPlayerUIShown = false;
        activity.cleanPlayerBottom();
    }
}
