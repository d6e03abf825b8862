package com.ms.engage.ui;

import android.hardware.Camera;

/**
 * The shutter moment of the camera screen's photo capture: passing a shutter callback lets the
 * system play its shutter sound; the picture itself is handled by AutoFocusListener.
 */
public final class PendingCallback implements Camera.ShutterCallback {

    @Override
    public void onShutter() {
    }
}
