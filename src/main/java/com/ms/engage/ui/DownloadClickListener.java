/*
 * Reacts to a tap on a file message bubble. In delete-selection mode it only toggles the message's
 * selection; when Utility.canShowImage is false it shows an alert instead; otherwise it starts the
 * adapter's download flow and, for some received messages, arms the acknowledgement countdown.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

public final class DownloadClickListener implements View.OnClickListener {
    public final EngageMMessage message;
    public final View itemView;
    public final int position;

    public final MessageListAdapter adapter;

	 public DownloadClickListener(final MessageListAdapter adapter, final EngageMMessage message, final View view, final int position) {
        this.message = message;
        this.itemView = view;
        this.position = position;
        this.adapter = adapter;
	 }

	 @Override
	 public final void onClick(final View view) {
        if (this.adapter.deletedMode) {
			 MessageListAdapter.toggleMessageSelection(this.adapter, this.message);
			 this.adapter.notifyDataSetChanged();
		 }
		 else if (!Utility.canShowImage(this.adapter.context)) {
			 UiUtility.showAlertDialog(this.adapter.activity, this.adapter.context.getString(R.string.str_not_logged_into_box), this.adapter.context.getString(R.string.str_not_configured));
		 } else {
			 this.adapter.handleDownloadFlow(view);
             adapter:
             if (!this.message.sender.equals(Engage.felixId) && this.message.messageAckType == 3) {
                 if (this.message.mfile == null) {
                     break adapter;
                 }
                 // Video files are marked with fileDownloadStatus 2 before handleCountDownDelete
                 // runs; the ack_count_text view then gets the delete drawable and is made
                 // visible.
                 if (this.message.mfile.contentType.startsWith("video")) {
                     this.message.mfile.fileDownloadStatus = 2;
                 }
                 this.adapter.handleCountDownDelete((TextView) this.itemView.findViewById(R.id.ack_count_text), this.message, this.itemView, this.position);
                 ((TextView) this.itemView.findViewById(R.id.ack_count_text)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ack_delete_selector, 0, 0);
                 ((TextView) this.itemView.findViewById(R.id.ack_count_text)).setVisibility(View.VISIBLE);
             }
		 }
	 }
}
