package com.pelrotia.vancloud.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers of the app.
 */
public class Utils {

    /**
     * The day of the given time in milliseconds, as "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
