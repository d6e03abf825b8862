package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ms.engage.AppResources;
import com.ms.engage.utils.MAThemeUtil;

/**
 * Typing a comment in FeedDetailsView: the send icon takes the theme colour while there is text
 * to send, and goes back to grey when the field is empty.
 */
public final class CommentTextWatcher implements TextWatcher {

    public final FeedDetailsView view;

    public CommentTextWatcher(FeedDetailsView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        TextView sendIcon = view.findViewById(AppResources.ViewIds.send_txt);
        if (sendIcon == null) {
            return;
        }
        boolean hasText = s != null && !s.toString().trim().isEmpty();
        sendIcon.setTextColor(hasText ? MAThemeUtil.INSTANCE.getThemeColor(view)
                : ContextCompat.getColor(view, AppResources.color.recentPplBg));
    }
}
