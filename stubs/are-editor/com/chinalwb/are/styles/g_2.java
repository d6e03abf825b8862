// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the shared
// dialog button listener its callers construct with a kind number. Every kind the app builds
// (3: cancel of the update prompt, 4: continue anyway after an Okta error, 5: OK on the
// attachment limit, 15: OK on the missing delivery mode) just closes the dialog.
package com.chinalwb.are.styles;

import android.content.DialogInterface;

public class g_2 implements DialogInterface.OnClickListener {

    private final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
