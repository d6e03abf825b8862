package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;

/**
 * Attachment and list work posted for later. Kind 2 (AdvancedTaskDetails): after an attachment
 * is added, the page scrolls down to the attachments. Kind 4 (MAComposeScreen): the hold-to-record
 * hints go away. Kind 7 (ShareScreen): the attachment rows are drawn again. Kind 8
 * (ToDoListActivityOld): the completed list shows from its top.
 */
public final class AttachmentManager implements Runnable {

    public final Object owner;
    public final int kind;

    public AttachmentManager(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                AdvancedTaskDetails screen = (AdvancedTaskDetails) owner;
                if (screen.scrollView != null) {
                    screen.scrollView.fullScroll(View.FOCUS_DOWN);
                }
                break;
            }
            case 4: {
                MAComposeScreen screen = (MAComposeScreen) owner;
                View hint = screen.findViewById(R.id.txt_record_hint);
                if (hint != null) {
                    hint.setVisibility(View.GONE);
                }
                View release = screen.findViewById(R.id.txt_release);
                if (release != null) {
                    release.setVisibility(View.GONE);
                }
                break;
            }
            case 7:
                ((ShareScreen) owner).refreshAttachmentViews();
                break;
            case 8: {
                ToDoListActivityOld screen = (ToDoListActivityOld) owner;
                if (screen.recyclerView != null) {
                    screen.recyclerView.scrollToPosition(0);
                }
                break;
            }
            default:
                break;
        }
    }
}
