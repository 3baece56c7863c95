/*
 * Formats amounts for display. Locale.US keeps the decimal point a dot whatever the device's
 * locale.
 */
package com.fenterix.mondayb2b.utils;

import java.util.Locale;

public class DisplayUtil {
    /**
     * Money with two decimals, e.g. 12.5 -> "12.50".
     */
    public static String double2String(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
