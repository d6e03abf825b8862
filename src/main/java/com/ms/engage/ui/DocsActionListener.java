/*
 * Dispatches the document actions chosen in DocsBaseActivity's menus. Kind 1 only closes the
 * upload options dialog. Any other kind reads the activity's selected document and the tapped
 * view's Integer tag, runs the matching action, and then closes the bottom sheet. The move action
 * stages the document in DocsCache.tempSelection before opening the destination picker. Three
 * codes start new screens keyed by the document id.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import com.ms.engage.Cache.AdvancedDocument;
import com.ms.engage.Cache.DocsCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;

/**
 * Taps on the document actions of the docs screens. Kind 0: a row of the document's bottom sheet
 * menu, whose tag is the action code (201 like, 202 who liked, 203 comments, 1001 save offline,
 * 200 remove the saved copy, 1002 share the link, 205 move, 206 rename, 207 access history, 208
 * share, 213 metadata); the sheet closes. Kind 1: the arrow of the upload options dialog closes it.
 */
public final class DocsActionListener implements View.OnClickListener {
    public final DocsBaseActivity activity;
    public final int kind;

    public DocsActionListener(DocsBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Kind 1 returns here, so the bottom sheet is left as it is.
        if (kind == 1) {
            if (activity.optionDialog != null && activity.optionDialog.isShowing()) {
                activity.optionDialog.dismiss();
            }
            return;
        }
        AdvancedDocument document = activity.getSelectedDocument();
        // With no selected document, or a tag that is not an Integer, no action runs, but the
        // sheet below still closes.
        if (document != null && v.getTag() instanceof Integer) {
            switch ((Integer) v.getTag()) {
                case 201:
                    // Codes 201 to 203 expect the selected document to be an MFile.
                    RequestUtility.sendLikeFileRequest((MFile) document, activity);
                    break;
                case 202:
                    activity.openLikeMembers((MFile) document);
                    break;
                case 203:
                    activity.openDocumentComments((MFile) document);
                    break;
                case 1001:
                    activity.downloadSelectedDocument();
                    break;
                case 200:
                    activity.removeDownloadedDocument();
                    break;
                case 1002:
                    activity.shareDocumentLink();
                    break;
                case 205:
                    // Clearing first makes the move carry only this document and nothing left from
                    // an earlier selection.
                    DocsCache.tempSelection.clear();
                    DocsCache.tempSelection.put(document.id, document);
                    activity.openMoveDestination();
                    break;
                case 206:
                    UiUtility.handleRenameDocument(activity, "1", document.id, activity, document.name);
                    break;
                case 207: {
                    Intent intent = new Intent(activity, AccessHistoryScreen.class);
                    intent.putExtra("fromDoc", true);
                    intent.putExtra("id", document.id);
                    activity.isActivityPerformed = true;
                    activity.startActivity(intent);
                    break;
                }
                case 208: {
                    Intent intent = new Intent(activity, DocumentShareScreen.class);
                    intent.putExtra("fromDoc", true);
                    intent.putExtra("id", document.id);
                    activity.isActivityPerformed = true;
                    activity.startActivity(intent);
                    break;
                }
                case 213: {
                    // DocMetadataView reads this "docId" extra and requests the metadata with it.
                    // The access history and share screens get "id" with "fromDoc" instead.
                    Intent intent = new Intent(activity, DocMetadataView.class);
                    intent.putExtra("docId", document.id);
                    activity.isActivityPerformed = true;
                    activity.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
        // Reached after any action, including an unknown code, so the menu never stays open after
        // a tap.
        activity.bottomSheetMenu.dismiss();
    }
}
