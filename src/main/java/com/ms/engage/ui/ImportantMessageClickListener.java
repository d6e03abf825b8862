/*
 * Acknowledges an important message when its row is tapped. The tapped view's tag must hold the
 * EngageMMessage. The row is dimmed first, and an ack request is sent for the adapter's chat when
 * the device is online and the message is not yet acked. Progress is shown while the request runs,
 * and the result goes to the adapter's cache listener.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import ms.imfusion.model.MModel;

public final class ImportantMessageClickListener implements View.OnClickListener {
    public final ImportantMessageRecyclerAdapter.ItemHolder holder;
    public final ImportantMessageRecyclerAdapter adapter;

    public ImportantMessageClickListener(ImportantMessageRecyclerAdapter adapter, ImportantMessageRecyclerAdapter.ItemHolder holder) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ImportantMessageRecyclerAdapter.ItemHolder holder = this.holder;
        View view2 = holder.itemLayout;
        ImportantMessageRecyclerAdapter adapter = this.adapter;
        // The row is dimmed on every click, even when no request follows because the device is
        // offline or the message is already acked.
        view2.setBackgroundColor(adapter.mContext.getResources().getColor(R.color.about_screen_bg_color));
        holder.itemLayout.setAlpha(0.5f);
        EngageMMessage engageMMessage = (EngageMMessage) view.getTag();
        // An already acked message or a missing network skips the spinner, the keyboard hiding and
        // the request.
        if (Utility.isNetworkAvailable(adapter.mContext) && !engageMMessage.haveIAcked) {
            holder.ackProgress.setVisibility(View.VISIBLE);
            Utility.hideKeyboard(adapter.mActivity);
            MModel chat = adapter.chat;
            // The ack request is sent only when the adapter has a chat, because its id identifies
            // the conversation.
            if (chat != null) {
                RequestUtility.sendGetAckMsgRequest(chat.id, engageMMessage, "", adapter.cacheListener);
            }
        }
    }
}
