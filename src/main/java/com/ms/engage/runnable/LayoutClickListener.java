package com.ms.engage.runnable;

import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.communication.PushService;

/**
 * Kind 1: a tap on the red "disconnected" banner of a screen connects the push listener again.
 */
public class LayoutClickListener implements View.OnClickListener {

    private final int kind;

    public LayoutClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        PushService pushService = PushService.getPushService();
        if (pushService != null && Engage.pushUrl != null) {
            pushService.reconnectPushListener(Engage.pushUrl);
        }
    }
}
