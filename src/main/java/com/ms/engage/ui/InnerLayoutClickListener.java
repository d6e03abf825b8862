/*
 * Handles a tap on a message bubble's inner layout. In delete mode it toggles the message's
 * selection. Otherwise it shows an alert when images can't be shown, or starts the adapter's
 * download flow. The constructor's view is the row, while the clicked view carries the message in
 * its tag.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

public final class InnerLayoutClickListener implements View.OnClickListener {
    public final View view;
    public final MessageListAdapter adapter;

    public InnerLayoutClickListener(MessageListAdapter adapter, View view) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        MessageListAdapter adapter = this.adapter;
        // In delete mode a tap only changes the selection and redraws the whole list, and no
        // download starts.
        if (adapter.deletedMode) {
            MessageListAdapter.toggleMessageSelection(adapter, (EngageMMessage) view.getTag());
            adapter.notifyDataSetChanged();
        } else if (!Utility.canShowImage(adapter.context)) {
            UiUtility.showAlertDialog(adapter.activity, adapter.context.getString(R.string.str_not_logged_into_box), adapter.context.getString(R.string.str_not_configured));
        } else {
            EngageMMessage engageMMessage = (EngageMMessage) view.getTag();
            String str = engageMMessage.mfile.contentType;
            // For bubble type 2 with a known content type that does not contain "audio", the row's
            // audio play button is hidden before the download. A null content type leaves the
            // button alone.
            if (engageMMessage.bubbleUIFileType == 2 && str != null && !str.contains("audio")) {
                this.view.findViewById(R.id.audio_play_btn).setVisibility(View.GONE);
            }
            // The clicked view, not the row, is passed on to the download flow.
            adapter.handleDownloadFlow(view);
        }
    }
}
