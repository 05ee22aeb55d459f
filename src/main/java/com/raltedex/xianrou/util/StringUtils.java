/*
 * Lenient parsing: toInt falls back to 0, and formatBigNum leaves unparsable or small numbers
 * alone.
 */
package com.raltedex.xianrou.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {
    public static int toInt(String text) {
        // Null, blank or non-integer text, and integers beyond int range, all return 0 through the
        // caught RuntimeException.
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 9999 stays "9999"; 12345 gives "1.2万", 123456789 "1.2亿"; text that is not a number stays. */
    public static String formatBigNum(String num) {
        BigDecimal value;
        try {
            value = new BigDecimal(num.trim());
        } catch (RuntimeException e) {
            return num;
        }
        if (value.compareTo(BigDecimal.valueOf(10000)) < 0) {
            return num;
        }
        boolean yi = value.compareTo(BigDecimal.valueOf(100000000)) >= 0;
        // Truncates to one decimal, so 19999 gives 1.9万, not 2万. stripTrailingZeros turns 20000's
        // 2.0 into 2万.
        return value.divide(BigDecimal.valueOf(yi ? 100000000 : 10000), 1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + (yi ? "亿" : "万");
    }
}
