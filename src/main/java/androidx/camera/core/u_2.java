package androidx.camera.core;

import android.graphics.Matrix;
import android.util.Size;

/** The default answers of an image analyzer that overrides none of them. */
public final class u_2 {

    private u_2() {
    }

    /** No preferred resolution. */
    public static Size a(ImageAnalysis.Analyzer analyzer) {
        return null;
    }

    /** Coordinates of the original image. */
    public static int b(ImageAnalysis.Analyzer analyzer) {
        return ImageAnalysis.COORDINATE_SYSTEM_ORIGINAL;
    }

    /** The transform is not used. */
    public static void c(ImageAnalysis.Analyzer analyzer, Matrix matrix) {
    }
}
