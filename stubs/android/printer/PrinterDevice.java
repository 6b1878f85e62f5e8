package printer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the printers the app drives (receipt printer with its cash drawer, label printer;
 * USB, serial or network ESC/POS devices). It keeps every job it was sent, line by line as the
 * job produced them (commands and markers included), and each cash drawer opening, in the order
 * they came, and can write that record to a file.
 */
public class PrinterDevice {
    public static final String RECEIPT = "receipt";
    public static final String LABEL = "label";
    public static final String DRAWER_OPENED = "[钱箱已打开]";

    private static final Map<String, PrinterDevice> DEVICES = new HashMap<>();

    private final List<List<String>> jobs = new ArrayList<>();
    private final List<String> record = new ArrayList<>();
    private int drawerOpenings;

    public static synchronized PrinterDevice get(String name) {
        PrinterDevice device = DEVICES.get(name);
        if (device == null) {
            device = new PrinterDevice();
            DEVICES.put(name, device);
        }
        return device;
    }

    public synchronized void print(List<String> lines) {
        jobs.add(new ArrayList<>(lines));
        record.addAll(lines);
    }

    public synchronized void openCashDrawer() {
        drawerOpenings++;
        record.add(DRAWER_OPENED + "\n");
    }

    public synchronized List<List<String>> getJobs() {
        return new ArrayList<>(jobs);
    }

    /** The last job's lines, or null when nothing was printed. */
    public synchronized List<String> lastJob() {
        return jobs.isEmpty() ? null : jobs.get(jobs.size() - 1);
    }

    public synchronized int getDrawerOpenings() {
        return drawerOpenings;
    }

    /** Writes everything received so far to the file, as text. */
    public synchronized void writeTo(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : record) {
            text.append(line);
            if (!line.endsWith("\n")) {
                text.append('\n');
            }
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void clear() {
        jobs.clear();
        record.clear();
        drawerOpenings = 0;
    }
}
