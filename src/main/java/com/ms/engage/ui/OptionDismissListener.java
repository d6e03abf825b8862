package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * Kind 0: the upload options dialog of the docs screen closed; the screen forgets it (the next tap
 * on compose builds a new one).
 */
public final class OptionDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;

    public OptionDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() instanceof DocsBaseActivity) {
            DocsBaseActivity activity = (DocsBaseActivity) BaseActivity.baseIntsance.get();
            if (activity.optionDialog == dialog) {
                activity.optionDialog = null;
            }
        }
    }
}
