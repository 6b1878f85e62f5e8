package scale;

import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the electronic scale drivers (ACLAS and ZHIQI serial, ZHIQI Bluetooth, TORY by
 * IP), which need the device. The run sets what lies on the scale with {@link #setReading}; every
 * listener is told the new reading on the main thread, as the drivers report it.
 */
public final class ElectronicScale {

    public interface WeightListener {
        /** Net weight in kg and whether the reading has settled. */
        void onWeight(BigDecimal weight, boolean stable);
    }

    private static final CopyOnWriteArrayList<WeightListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile BigDecimal weight = BigDecimal.ZERO;
    private static volatile boolean stable = true;

    private ElectronicScale() {
    }

    public static void setReading(BigDecimal kg, boolean isStable) {
        weight = kg;
        stable = isStable;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (WeightListener listener : listeners) {
                listener.onWeight(kg, isStable);
            }
        });
    }

    public static BigDecimal getWeight() {
        return weight;
    }

    public static boolean isStable() {
        return stable;
    }

    public static void addListener(WeightListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(WeightListener listener) {
        listeners.remove(listener);
    }
}
