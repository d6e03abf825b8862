/*
 * Switches a comment row between its original and translated text, keeping that state on the
 * Comment itself. The flag isShowingTranslatedlText decides which text the row shows, and
 * commentTranslatedText holds the result, so only the first request goes to TranslationUtility;
 * later taps just redraw the row at position.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ms.engage.Cache.Comment;
import com.ms.engage.R;
import com.ms.engage.utils.TranslationCallBack;
import com.ms.engage.utils.TranslationModel;
import com.ms.engage.utils.TranslationUtility;

/**
 * The "translate" / "see original" control under a comment of the recycler comment list (kind 1).
 * Showing the translation again reuses the text translated before; the first time, the comment is
 * translated and the row redrawn when the text comes back.
 */
public final class TranslationClickListener implements View.OnClickListener {
    public final int position;
    public final int kind;
    public final CommentListExpandableRecyclerAdapter adapter;
    public final Comment comment;
    public final LinearLayout translationLayout;

    public TranslationClickListener(int position, int kind, CommentListExpandableRecyclerAdapter adapter, Comment comment, LinearLayout translationLayout) {
        this.position = position;
        this.kind = kind;
        this.adapter = adapter;
        this.comment = comment;
        this.translationLayout = translationLayout;
    }

    @Override
    public void onClick(View v) {
        // Turning the translation off needs no request; the redraw reads the cleared flag.
        if (comment.isShowingTranslatedlText) {
            comment.isShowingTranslatedlText = false;
            adapter.notifyItemChanged(position);
        } else if (comment.commentTranslatedText != null && !comment.commentTranslatedText.isEmpty()) {
            // A non-empty translation from before is shown again without another request.
            comment.isShowingTranslatedlText = true;
            adapter.notifyItemChanged(position);
        } else {
            // With no translated text yet, the spinner inside translationLayout shows while the
            // request runs; this listener hides it only on failure.
            View progress = translationLayout.findViewById(R.id.translation_action_progress);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            // Line breaks stored as <br> are sent as newlines, and a null message is sent as an
            // empty string; for example "a<br>b" becomes "a", a newline, then "b".
            String text = comment.fullMessage == null ? "" : comment.fullMessage.replace("<br>", "\n");
            TranslationUtility.getTranslationText(new TranslationModel(comment, adapter.contextRef.get(), text, comment.commentMsgLocale, new TranslationCallBack() {
                @Override
                public void onTranslationSuccess(@NonNull TranslationModel translationModel) {
                    // The text is stored before the adapter handles it, so a later tap takes the
                    // stored-text branch.
                    comment.commentTranslatedText = translationModel.getTranslatedMessage();
                    adapter.onTranslationSuccess(translationModel);
                }

                @Override
                public void onTranslationFailure(@NonNull TranslationModel translationModel) {
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                }
            }));
        }
    }
}
