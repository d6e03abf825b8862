/*
 * Handles taps on parts of a chat message row, with the action number chosen by the caller. Most
 * actions toggle the message's selection while the adapter is in delete mode. Outside that mode
 * they either do nothing or open a local file, a web view or the message viewer. Action 8, and any
 * unlisted number, toggles the message in toBeDeleteMessages and asks for a refresh.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.Utility;

public final class MessageItemClickListener implements View.OnClickListener {
    public final int action;
    public final EngageMMessage message;
    public final MessageListAdapter adapter;

    public MessageItemClickListener(MessageListAdapter adapter, EngageMMessage message, int act) {
        this.action = act;
        this.message = message;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0:{
                String path = message.mfile.localStorageViewPath;
                // The file opens only from a non-empty local view path and only when isDownloaded
                // is false; otherwise the tap does nothing.
                if(path != null && path.length() > 0 && !message.mfile.isDownloaded) {
                    if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null)
                        BaseActivity.baseIntsance.get().isActivityPerformed = true;

                    FileUtility.openAttachmentWithFileFormat(message.mfile.localStorageViewPath, FileUtility.getExtentionOfFile(message.mfile.name), adapter.context, 0, null,message.mfile.contentType);
                }
                return;
            }
            case 1:{
                if(adapter.deletedMode) {
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                }

                return;
            }

            case 2:
            case 3: {
                // Outside delete mode these actions open the message on the web. Inside it, the
                // message to toggle comes from the tapped view's tag, not the one this listener
                // holds.
                if(!adapter.deletedMode) {
                    adapter.redirectToWeb(message);
                }
                else {
                    EngageMMessage message = (EngageMMessage)v.getTag();
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                }

                return;
            }

            case 4:{
                if(adapter.deletedMode) {
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            case 5:
            case 6:
            {
                if(adapter.deletedMode) {
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                }
                else {
                    // The viewer gets the message text with its tags decoded, plus the attached
                    // file's name, so mfile must be set for these actions.
                    String message1 = Utility.decodeTags(message.toString());
                    MessageListAdapter.openMessageViewer(adapter, message1, message.mfile.name);
                }
                return;
            }

            case 7:{
                if(adapter.deletedMode) {
                    MessageListAdapter.toggleMessageSelection(adapter, message);
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            default:
            // default sits before case 8, so any unlisted action runs this block. Membership is
            // toggled: a message already queued is removed, otherwise it is added.
            case 8:{
                String delayedMessageId = (String)v.getTag();
                if(adapter.toBeDeleteMessages.contains(message))
                    adapter.toBeDeleteMessages.remove(message);
                else
                    adapter.toBeDeleteMessages.add(message);
                adapter.sendRefreshMessage();
                return;
            }
        }
    }
}
