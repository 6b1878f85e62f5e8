/*
 * Lists serial device paths by matching /dev names, whereas the library finds them through the
 * serial drivers in /proc/tty/drivers.
 */
package android_serialport_api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for android_serialport_api's SerialPortFinder (a native serial-port library): lists the
 * serial device files this machine has (/dev/ttyS*, ttyUSB*, ttyACM*, ttyGS*).
 */
public class SerialPortFinder {
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.matches("tty(S|USB|ACM|GS)\\d+")) {
                    paths.add(file.getPath());
                }
            }
        }
        Collections.sort(paths);
        return paths.toArray(new String[0]);
    }
}
