// Stand-in for the Intune App SDK (not served here): clipboard helper; hands on to android.content.ClipboardManager.
package com.microsoft.intune.mam.client.content;

import android.content.ClipData;
import android.content.ClipboardManager;

public final class MAMClipboard {

    private MAMClipboard() {
    }

    public static ClipData getPrimaryClip(ClipboardManager clipboard) {
        return clipboard.getPrimaryClip();
    }

    public static void setPrimaryClip(ClipboardManager clipboard, ClipData clip) {
        clipboard.setPrimaryClip(clip);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence getText(ClipboardManager clipboard) {
        return clipboard.getText();
    }
}
