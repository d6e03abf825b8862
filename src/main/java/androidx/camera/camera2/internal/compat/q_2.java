package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraManager;

/** A change of the camera access priorities, for the availability callback b. */
public final class q_2 {
    public final CameraManager.AvailabilityCallback b;

    public q_2(CameraManager.AvailabilityCallback b) {
        this.b = b;
    }
}
