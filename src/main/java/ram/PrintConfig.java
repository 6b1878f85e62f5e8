/*
 * Holds the appointment receipt's copy count, which is one by default.
 */
package ram;

/** Print settings of the running app: copies of the appointment receipt. */
public class PrintConfig {
    public static int appointmentPrintTimes = 1;
}
