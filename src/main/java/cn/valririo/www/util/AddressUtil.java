/*
 * Flattens a stored address for printing: "A|B  C" loses the bar and has its spaces collapsed,
 * giving "AB C".
 */
package cn.valririo.www.util;

/** Addresses as printed: on one line, the "|" between province, city, district and street dropped. */
public class AddressUtil {

    public static String format(String address) {
        return address.replace("|", "").replaceAll("\\s+", " ").trim();
    }
}
