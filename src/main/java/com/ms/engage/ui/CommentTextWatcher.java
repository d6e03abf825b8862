package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ms.engage.R;
import com.ms.engage.utils.MAThemeUtil;

/**
 * Typing a comment in FeedDetailsView: while there is text to send, the send button takes taps
 * and its icon the theme colour; an empty (or blank) field leaves it grey and not tappable.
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
        boolean hasText = s != null && !s.toString().trim().isEmpty();
        // The send button takes taps only while there is text to send.
        if (view.sendButtonLayout != null) {
            view.sendButtonLayout.setOnClickListener(hasText ? view : null);
        }
        TextView sendIcon = view.findViewById(R.id.send_txt);
        if (sendIcon == null) {
            return;
        }
        sendIcon.setTextColor(hasText ? MAThemeUtil.INSTANCE.getThemeColor(view)
                : ContextCompat.getColor(view, R.color.recentPplBg));
    }
}
