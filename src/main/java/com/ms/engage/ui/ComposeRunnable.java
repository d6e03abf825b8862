package com.ms.engage.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.utils.UiUtility;

import tasks.BackgroundTask;

/**
 * List work MAComposeScreen posts to run after the layout pass. Kinds 0, 2, 4, 5, 8, 10, 11, 12
 * and 15 (a message sent, received or attached, the keyboard opened, the list asked to go down)
 * scroll to the newest message. Kind 1 shows the loader at the top while older messages load.
 * Kinds 3 and 7 (an older page added above) keep the message that was on top where it was. Kind 9
 * (a first page too short to scroll) loads the older page at once. Kind 6 (a long press on a
 * message) shows the reaction picker over it.
 */
public final class ComposeRunnable implements Runnable {

    public final MAComposeScreen screen;
    public final int kind;

    public ComposeRunnable(MAComposeScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void run() {
        RecyclerView list = screen.messageRecyclerView;
        if (list == null || screen.isFinishing()) {
            return;
        }
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        switch (kind) {
            case 1:
                screen.showHeaderLoader();
                break;
            case 3:
            case 7:
                if (list.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(screen.index, screen.top);
                }
                break;
            case 6: {
                if (screen.editingMessage == null) {
                    return;
                }
                View anchor = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(screen.longClickedPosition);
                screen.popupMenu2 = UiUtility.showAddaReactionDialog(screen.editingMessage, screen, screen);
                if (screen.popupMenu2 != null) {
                    screen.popupMenu2.showOnAnchor(anchor != null ? anchor : list, 1, 3, false);
                }
                break;
            }
            case 9:
                screen.showHeaderLoader();
                new BackgroundTask(screen, 4).execute();
                break;
            default:
                if (adapter != null && adapter.getItemCount() > 0) {
                    list.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
        }
    }
}
