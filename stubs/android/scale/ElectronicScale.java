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

    /** The scale the device settings name: a row of R.array.scale_type_items (3: TORY by IP). */
    public static int getType() {
        return config.ConfigStore.getScaleTypeIndex();
    }

    /**
     * Where the driver reaches the scale, as the settings say: the network scale's IP (TORY), the
     * Bluetooth scale's address (ZHIQI Bluetooth), else the serial port.
     */
    public static String getPort() {
        switch (getType()) {
            case 3:
                return config.ConfigStore.getScaleIp();
            case 2:
                return config.ConfigStore.getBluetoothScaleAddress();
            default:
                return config.ConfigStore.getSerialScalePort();
        }
    }

    public static void addListener(WeightListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(WeightListener listener) {
        listeners.remove(listener);
    }
}
