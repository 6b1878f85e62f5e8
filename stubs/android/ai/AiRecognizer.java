/*
 * Stores the frame, copies the barcode list and posts it to every registered listener on the main
 * looper; a listener added twice is called once.
 */
package ai;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AI recognition camera SDK, which needs the camera and its model. The run
 * shows it a frame and the barcodes of what the frame holds, best match first
 * ({@link #recognize}); every listener gets them on the main thread, as the SDK reports a
 * recognition. The last frame is kept, as the SDK keeps the picture it recognised.
 */
public final class AiRecognizer {

    public interface RecognitionListener {
        void onRecognized(List<String> barcodes);
    }

    private static final CopyOnWriteArrayList<RecognitionListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Bitmap lastFrame;

    private AiRecognizer() {
    }

    public static void recognize(Bitmap frame, List<String> barcodes) {
        lastFrame = frame;
        List<String> result = new ArrayList<>(barcodes);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (RecognitionListener listener : listeners) {
                listener.onRecognized(result);
            }
        });
    }

    /** The picture of the last recognition, or null when none was made. */
    public static Bitmap getLastFrame() {
        return lastFrame;
    }

    public static void addListener(RecognitionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(RecognitionListener listener) {
        listeners.remove(listener);
    }
}
