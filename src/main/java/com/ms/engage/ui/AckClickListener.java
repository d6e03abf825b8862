/*
 * Handles a tap on a message's acknowledgement control, with the action chosen by the mode fixed
 * at construction. While the adapter is in its deleted (selection) mode, any tap toggles the
 * message's selection and redraws the list. Otherwise, modes 0 and 1 send an acknowledgement
 * request anchored at the stored view, and any other mode opens the initials dialog for that
 * message.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;

public final class AckClickListener implements View.OnClickListener {
    public final int mode;
    public final EngageMMessage message;
    public final View anchorView;
    public final MessageListAdapter adapter;

    public AckClickListener(MessageListAdapter mAdapter, EngageMMessage messsage,
                            View v, int m){
        super();
        this.mode = m;
        this.message = messsage;
        this.anchorView = v;
        this.adapter = mAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Mode never changes after construction, so each instance always takes the same branch.
        // Every branch checks selection mode first, so while selecting, a tap never acknowledges.
        switch (mode){
            case 0:{
                MessageListAdapter messageListAdapter = adapter;
                if(messageListAdapter.deletedMode){
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    // Redrawing every row makes the toggled selection state visible.
                    adapter.notifyDataSetChanged();
                } else
                    MessageListAdapter.sendAckRequest(adapter, message, anchorView);
                break;
            }
            case 1:{
                MessageListAdapter messageListAdapter = adapter;
                if(messageListAdapter.deletedMode){
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                } else
                    MessageListAdapter.sendAckRequest(adapter, message, anchorView);
                break;
            }
            case 2:{
                MessageListAdapter messageListAdapter = adapter;
                if(messageListAdapter.deletedMode){
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();

                } else {
                    // Modes other than 0 and 1 ask for initials before acknowledging, instead of
                    // sending the request directly.
                    adapter.showEnterInitailsDialog(anchorView, message);
                }
                break;
            }
            default:{
                MessageListAdapter messageListAdapter = adapter;
                if(messageListAdapter.deletedMode){
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.showEnterInitailsDialog(anchorView, message);
                }
            }
        }
    }
}
