/*
 * Formats a distance in metres: above 1000 as kilometres rounded half-up to one decimal, e.g. 1250
 * gives "1.3km", otherwise truncated whole metres.
 */
package com.garravex.wangwangpei.util;

import java.math.BigDecimal;

public class LocationFormat {
    public static String getDistance(double distance) {
        if (distance > 1000) {

            BigDecimal km = new BigDecimal(distance / 1000)
                    .setScale(1, BigDecimal.ROUND_HALF_UP);
            return km.toString() + "km";
        } else {
            return ((int) distance + "m");
        }
    }
}
