package com.ms.engage.ui;

import android.view.View;

/**
 * Buttons of the chat screen. Kind 0 closes the plan popup and kind 1 is its "learn more" (the
 * popup closes; the plan page itself is not known to the app); kind 2 is the header gear of a
 * one-to-one chat (message settings), kind 3 the header drawer button of a group chat (the right
 * drawer); kind 4 is a tap in the message field, which puts away the open attachment sheet;
 * kind 5 is "no" of the delete confirmation; kind 6 is "move to new messages" of a chat opened
 * from a notification, which loads the newest messages and scrolls to them.
 */
public final class PlanDialogClickListener implements View.OnClickListener {

    public final MAComposeScreen composeScreen;
    public final int kind;

    public PlanDialogClickListener(MAComposeScreen composeScreen, int kind) {
        this.composeScreen = composeScreen;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        MAComposeScreen screen = composeScreen;
        switch (kind) {
            case 0:
            case 1:
                if (screen.popupWindow != null && screen.popupWindow.isShowing()) {
                    screen.popupWindow.dismiss();
                }
                break;
            case 2:
                screen.showMessageSettingDialog();
                break;
            case 3:
                screen.toggleRightDrawer();
                break;
            case 4:
                screen.hideBottomSheetIfVisible();
                break;
            case 5:
                if (screen.optionsDialog2 != null) {
                    screen.optionsDialog2.dismiss();
                }
                break;
            case 6:
                // The chat now shows live data: the newest page is loaded and the list follows it.
                screen.dataStale = false;
                view.setVisibility(View.GONE);
                new ChatLoadTask(screen, 0).start();
                screen.scrollListToBottom();
                break;
            default:
                break;
        }
    }
}
