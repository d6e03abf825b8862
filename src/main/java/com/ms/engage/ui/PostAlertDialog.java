package com.ms.engage.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;

import java.util.HashMap;

/**
 * The alert post that must be acknowledged: its title in the alert colour, an optional image,
 * the description and the acknowledge button. The post id comes in the "postID" argument, the
 * content from Cache.currentAlertPostDetails (filled by the push service or by the alert post
 * request). Acknowledging sends the acknowledgement; the activity shows the server's answer and
 * then the next prompt.
 */
public class PostAlertDialog extends DialogFragment {

    public TextView titleView;
    public SimpleDraweeView imageView;
    public TextView descriptionView;
    public Button ackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.full_width_dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = UiUtility.dpToPx(requireContext(), 16);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(requireContext());
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(requireContext());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        imageView = new SimpleDraweeView(requireContext());
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtility.dpToPx(requireContext(), 180)));
        descriptionView = new TextView(requireContext());
        descriptionView.setTextColor(Color.BLACK);
        descriptionView.setTextSize(15);
        content.addView(descriptionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ackButton = new Button(requireContext());
        ackButton.setOnClickListener(this::acknowledge);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(padding, 0, padding, padding);
        root.addView(ackButton, buttonParams);

        setData();
        return root;
    }

    /** Shows the cached alert post; called again when the activity reuses this dialog for a new post id. */
    public void setData() {
        if (titleView == null) {
            return;
        }
        HashMap<String, String> details = Cache.currentAlertPostDetails;
        if (details == null) {
            details = new HashMap<>();
        }
        titleView.setText(KUtility.INSTANCE.fromHtml(valueOf(details, "title")));
        try {
            titleView.setBackgroundColor(Color.parseColor(valueOf(details, "alert_title_color")));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // An unreadable colour falls back to the default alert red.
            titleView.setBackgroundColor(Color.RED);
        }
        String imageUrl = valueOf(details, "image_url");
        if (imageUrl.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageURI(imageUrl);
        }
        descriptionView.setText(KUtility.INSTANCE.fromHtml(valueOf(details, "description")));
        String ackTitle = valueOf(details, "ack_title");
        ackButton.setText(ackTitle.isEmpty() ? getString(R.string.str_acknowledge) : ackTitle);
    }

    private void acknowledge(View view) {
        String postId = getArguments() != null ? getArguments().getString("postID", Cache.alertPostID) : Cache.alertPostID;
        BaseActivity activity = (BaseActivity) getActivity();
        // The alert is answered: it is dropped so the activity moves on to the next prompt once
        // the acknowledgement comes back.
        Cache.currentAlertPostDetails = new HashMap<>();
        Cache.alertPostID = "";
        RequestUtility.sendAckForAlertPost(activity, postId, true);
        dismissAllowingStateLoss();
    }

    private static String valueOf(HashMap<String, String> details, String key) {
        String value = details.get(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
