package display.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the customer display (the LED/LCD facing the customer), which needs the device. It
 * keeps what it was sent since it was last cleared: each message as {type, num, light}.
 */
public class DisplayDevice {
    private final List<String[]> shown = new ArrayList<>();
    private int clears;

    public synchronized void send(String type, String num, String light) {
        shown.add(new String[]{type, num, light});
    }

    public synchronized void clear() {
        shown.clear();
        clears++;
    }

    /** What the display was sent since it was last cleared, oldest first. */
    public synchronized List<String[]> getShown() {
        return new ArrayList<>(shown);
    }

    public synchronized int getClears() {
        return clears;
    }
}
