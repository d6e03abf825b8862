/*
 * onCreateDialog builds the whole dialog in code from the fragment arguments: a vertical list of
 * text rows inside a scroll view, titled with the owner name and closed by a cancel button. A tap
 * on a row calls open, which picks the viewer for that attachment, starts it and then closes the
 * dialog. Of the arguments listed above, only attachment_list and ownerName are read here.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ms.engage.Cache.Attachment;
import com.ms.engage.R;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;

/**
 * The attachments of a post or comment in FeedDetailsView, one row each with name and size; a
 * picture opens full screen, any other file in an app that opens its address.
 * Arguments: attachment_list, ownerName, updatedAt, fromUserId, isRepositoryAvailable, feedId,
 * commentId.
 */
public class AttachmentsDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // Without arguments the dialog still opens, with no rows and an empty title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The cast is unchecked. An absent list just leaves the dialog without rows.
        ArrayList<Attachment> attachments = (ArrayList<Attachment>) args.getSerializable("attachment_list");
        int padding = UiUtility.dpToPx(context, 16f);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                TextView row = new TextView(context);
                // A null or empty size adds nothing. Otherwise the size formatted by getFileSizeUI
                // follows the name in parentheses after two spaces.
                String size = attachment.size == null || attachment.size.isEmpty() ? "" : "  (" + FileUtility.getFileSizeUI(attachment.size) + ")";
                row.setText(attachment.name + size);
                row.setPadding(0, padding / 2, 0, padding / 2);
                // The lambda captures this loop's attachment, so each row opens its own file.
                row.setOnClickListener(v -> open(attachment));
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        String owner = args.getString("ownerName", "");
        return new AlertDialog.Builder(context)
                .setTitle(owner)
                .setView(scroll)
                .setNegativeButton(R.string.cancel_txt, null)
                .create();
    }

    private void open(Attachment attachment) {
        Context context = requireContext();
        Intent intent;
        // The order of choice matters. An image name with either address opens the in-app viewer,
        // which prefers url over previewURL. Any other file needs a non-empty url for ACTION_VIEW.
        // Otherwise the tap does nothing and the dialog stays open.
        if (FileUtility.isImageExtension(attachment.name) && (attachment.previewURL != null || attachment.url != null)) {
            intent = new Intent(context, ImagePageViewerActivity.class);
            intent.putExtra("name", attachment.name);
            intent.putExtra("image_url", attachment.url != null ? attachment.url : attachment.previewURL);
            intent.putExtra("docID", attachment.id);
        } else if (attachment.url != null && !attachment.url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url));
        } else {
            return;
        }
        // The host is marked only when it is a BaseActivity, and always before the new screen
        // starts.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).isActivityPerformed = true;
        }
        // dismiss runs only after startActivity returns. When no app handles the address, the
        // exception is logged and the dialog stays open.
        try {
            startActivity(intent);
            dismiss();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
