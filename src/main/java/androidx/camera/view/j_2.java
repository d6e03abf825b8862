package androidx.camera.view;

import java.util.concurrent.atomic.AtomicReference;

/** A texture view preview: k holds the completer told when the next frame is drawn. */
public final class j_2 {
    public final AtomicReference<Object> k = new AtomicReference<>();
}
