package com.ms.engage.ui;

import android.view.View;

/**
 * Row taps. Kind 2 (ChatNotificationsRecyclerAdapter, position): opens that conversation. Kind 4
 * (FeedDetailsView, option index): a poll bar lists the votes and comments of its option. Kind 11
 * (ToDoRecyclerAdapterNew, message): the visibility icon tells who sees the to-do.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final Object owner;
    public final int value;
    public final int kind;

    public ItemClickListener(Object owner, int value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                ChatNotificationsRecyclerAdapter adapter = (ChatNotificationsRecyclerAdapter) owner;
                if (value < adapter.items.size()) {
                    adapter.openConversation(adapter.items.get(value));
                }
                break;
            }
            case 4: {
                FeedDetailsView view = (FeedDetailsView) owner;
                int option = value;
                // Four stored options with an empty first one are shown from the second on.
                if (view.feed != null && view.feed.pollOptionsList.size() == 4 && view.feed.pollOptionsList.get(0).isEmpty()) {
                    option = value + 1;
                }
                view.openPollComments("" + option);
                break;
            }
            case 11:
                ((ToDoRecyclerAdapterNew) owner).showInfoPopup(value, v);
                break;
            default:
                break;
        }
    }
}
