package androidx.camera.view;

import java.util.concurrent.atomic.AtomicBoolean;

/** A rotation listener registration: a the listener, c whether it still takes changes. */
public final class g_2 {
    public final RotationProvider.Listener a;
    public final AtomicBoolean c = new AtomicBoolean(true);

    public g_2(RotationProvider.Listener a) {
        this.a = a;
    }
}
