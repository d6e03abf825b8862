package androidx.camera.core;

/**
 * The image waiting for analysis: v the image held back while the analyzer is busy, w the one
 * handed on, u the lock guarding both; e hands an image to the analyzer.
 */
public final class B_2 {
    public final Object u = new Object();
    public ImageProxy v;
    public ImageProxy w;
    private final ImageAnalysis.Analyzer analyzer;

    public B_2(ImageAnalysis.Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public void e(ImageProxy image) {
        w = image;
        analyzer.analyze(image);
    }
}
