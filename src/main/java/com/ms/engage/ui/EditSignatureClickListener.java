package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

/**
 * Click listener shared by several screens. Kind 2: a tap on BaseActivity's no-network banner
 * retries, hiding the banner and refreshing once the network is back. Kind 5: the edit button of
 * the profile signature row. Kind 9: the cancel button of the touch-id error dialog closes it.
 * Kind 10: a tap on a colleague picked in UploadImportedDocument takes them off the share list.
 */
public final class EditSignatureClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    public EditSignatureClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2: {
                BaseActivity activity = (BaseActivity) owner;
                if (Utility.isNetworkAvailable(activity)) {
                    activity.hideNoNetworkLayout();
                    activity.refreshView();
                }
                break;
            }
            case 5:
                // The program holds no screen that draws a signature and answers request 2020,
                // so the row's edit button has nothing to open yet.
                break;
            case 9:
                ((Dialog) owner).dismiss();
                break;
            case 10: {
                UploadImportedDocument screen = (UploadImportedDocument) owner;
                ViewGroup list = (ViewGroup) v.getParent();
                // Rows are added in the order of selectedUsers, so the row's index is the user's.
                int index = list.indexOfChild(v);
                if (index >= 0 && index < screen.selectedUsers.size()) {
                    screen.selectedUsers.remove(index);
                }
                list.removeView(v);
                if (screen.selectedUsers.isEmpty()) {
                    screen.findViewById(R.id.shared_with_colleagues_header).setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }
}
