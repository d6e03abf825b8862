// Stand-in for the Intune App SDK (not served here): managed android.media.MediaRecorder.
package com.microsoft.intune.mam.client.media;

import android.media.MediaRecorder;

public class MAMMediaRecorder extends MediaRecorder {

    @SuppressWarnings("deprecation")
    public MAMMediaRecorder() {
        super();
    }
}
