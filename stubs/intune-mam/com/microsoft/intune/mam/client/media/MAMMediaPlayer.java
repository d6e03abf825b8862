// Stand-in for the Intune App SDK (not served here): managed android.media.MediaPlayer.
package com.microsoft.intune.mam.client.media;

import android.media.MediaPlayer;

public class MAMMediaPlayer extends MediaPlayer {

    public MAMMediaPlayer() {
        super();
    }
}
