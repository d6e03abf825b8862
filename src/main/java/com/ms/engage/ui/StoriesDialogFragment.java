/*
 * Shows a title, an optional image and a message in a full-width dialog built in code; setData
 * fills them from the cached automation map that isBirthday selects. setData runs from
 * onCreateView and again from setArguments, and returns early until the views exist. Both buttons
 * end in close, which reads the feed id, clears the cached story, dismisses the dialog, and then
 * either opens FeedDetailsView or calls the activity's showRRAndMoodFeedBackDialog.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.UiUtility;

import java.util.HashMap;

/**
 * The birthday or anniversary story of the signed-in user ("isBirthday" argument), built from
 * the automation details that BaseActivity fetched (Cache.birthdayAutomationDetails or
 * Cache.anniversaryAutomationDetails). Viewing the post opens it; either way the story is then
 * marked as shown and the activity goes on with its next prompt.
 */
public class StoriesDialogFragment extends DialogFragment {

    public TextView titleView;
    public SimpleDraweeView imageView;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-width dialog theme before the view is created.
        setStyle(STYLE_NORMAL, R.style.full_width_dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = UiUtility.dpToPx(requireContext(), 16);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(requireContext());
        titleView.setTextSize(20);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new SimpleDraweeView(requireContext());
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(requireContext(), 200)));

        messageView = new TextView(requireContext());
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button viewButton = new Button(requireContext());
        viewButton.setText(R.string.str_view_post);
        viewButton.setOnClickListener(v -> close(true));
        Button closeButton = new Button(requireContext());
        closeButton.setText(R.string.str_close);
        closeButton.setOnClickListener(v -> close(false));
        // Close comes first and View Post second, each taking half the row.
        buttons.addView(closeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(viewButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs once the views exist, so arguments set before the dialog was shown are applied
        // here.
        setData();
        return root;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A shown dialog takes the new story at once.
        setData();
    }

    public boolean isBirthday() {
        // No arguments, or no "isBirthday" key, means the anniversary story.
        return getArguments() != null && getArguments().getBoolean("isBirthday", false);
    }

    public void setData() {
        // Called from setArguments before onCreateView, the views are still null. Filling them
        // waits for onCreateView.
        if (titleView == null) {
            return;
        }
        HashMap details = details();
        titleView.setText(isBirthday() ? R.string.str_happy_birthday : R.string.str_happy_anniversary);
        String message = valueOf(details, "message");
        // A missing or empty "message" falls back to "description"; if both are missing, the text
        // is empty.
        if (message.isEmpty()) {
            message = valueOf(details, "description");
        }
        // The message is rendered as HTML, so markup in the automation text is formatted rather
        // than shown as is.
        messageView.setText(KUtility.INSTANCE.fromHtml(message));
        String imageUrl = valueOf(details, "image_url");
        // Without "image_url" the image is removed from the layout, so the message sits right
        // under the title.
        if (imageUrl.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(imageUrl);
        }
    }

    private HashMap details() {
        HashMap details = isBirthday() ? Cache.birthdayAutomationDetails : Cache.anniversaryAutomationDetails;
        // A null cache map becomes an empty one, so every valueOf lookup gives "".
        return details != null ? details : new HashMap();
    }

    private void close(boolean openPost) {
        boolean birthday = isBirthday();
        // The id is read before the cache is cleared below. A story whose map has no "id" falls
        // back to the separately cached automation id.
        String feedId = valueOf(details(), "id");
        if (feedId.isEmpty()) {
            feedId = birthday ? Cache.birthdayAutomationId : Cache.anniversaryAutomationId;
        }
        // The story is shown once: its details and id are dropped so the next prompt comes up.
        if (birthday) {
            Cache.birthdayAutomationDetails.clear();
            Cache.birthdayAutomationId = "";
        } else {
            Cache.anniversaryAutomationDetails.clear();
            Cache.anniversaryAutomationId = "";
        }
        // Dismisses even if the activity's state is already saved, instead of throwing.
        dismissAllowingStateLoss();
        BaseActivity activity = (BaseActivity) getActivity();
        // A detached fragment still clears the story but opens nothing.
        if (activity == null) {
            return;
        }
        // View Post with no id, like Close, goes on to showRRAndMoodFeedBackDialog instead of
        // opening the post.
        if (openPost && !TextUtils.isEmpty(feedId)) {
            Intent intent = new Intent(activity, FeedDetailsView.class);
            intent.putExtra("feedId", feedId);
            activity.isActivityPerformed = true;
            activity.startActivity(intent);
        } else {
            activity.showRRAndMoodFeedBackDialog();
        }
    }

    private static String valueOf(HashMap details, String key) {
        Object value = details.get(key);
        // Missing keys and null values both read as "", so callers test with isEmpty.
        return value == null ? "" : value.toString();
    }
}
