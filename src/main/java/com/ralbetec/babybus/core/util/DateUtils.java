/*
 * Formats the current time with the caller's pattern, locale and time zone.
 */
package com.ralbetec.babybus.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getCurrentDate(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
