package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ms.engage.R;

/**
 * Typing in a compose field. Kind 1 (AdvancedTaskDetails' title and notes) marks the task as
 * changed; kind 7 (MAComposeScreen's message) keeps the text as the conversation's draft and
 * lights the send button while there is text; kind 12 (ShareScreen's title) notes whether there is a title and checks again whether
 * the post can be sent; kind 14 (ToDoListActivityOld's new to-do) enables the add button while
 * there is text.
 */
public final class ComposeTextWatcher implements TextWatcher {

    public final Object owner;
    public final int kind;

    public ComposeTextWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s == null ? "" : s.toString();
        switch (kind) {
            case 1:
                ((AdvancedTaskDetails) owner).hasChanges = true;
                break;
            case 7: {
                MAComposeScreen screen = (MAComposeScreen) owner;
                if (screen.conv != null) {
                    screen.conv.chatTypedMessage = text;
                }
                if (screen.bottomSheetContainer != null) {
                    screen.bottomSheetContainer.setSelected(!text.trim().isEmpty());
                }
                break;
            }
            case 12:
                // The title counts as given once it holds text (a post's Next waits for it).
                ((ShareScreen) owner).hasTitle = !text.trim().isEmpty();
                ((ShareScreen) owner).updateActionButtonState();
                break;
            case 14: {
                View add = ((ToDoListActivityOld) owner).findViewById(R.id.add_btn);
                if (add != null) {
                    add.setEnabled(!text.trim().isEmpty());
                    add.setAlpha(text.trim().isEmpty() ? 0.5f : 1f);
                }
                break;
            }
            default:
                break;
        }
    }
}
