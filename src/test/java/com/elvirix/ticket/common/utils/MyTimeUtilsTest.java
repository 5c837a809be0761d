/*
 * Checks that epoch seconds and date text convert both ways, and that missing or unparsable input
 * gives an empty string.
 */
package com.elvirix.ticket.common.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;
import org.junit.Test;

/** The server sends epoch seconds; the screens show them as dates and send dates back as seconds. */
public class MyTimeUtilsTest {

    @Test
    public void secondsAndDatesConvertBothWays() {
        // With the zone fixed at UTC+8, 2026-12-16 08:30:15 local is 00:30:15 UTC, which is 20803
        // days × 86400 + 1815 = 1797381015 seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        String seconds = MyTimeUtils.date2TimeStamp("2026-12-16 08:30:15", "yyyy-MM-dd HH:mm:ss");
        assertEquals("1797381015", seconds);
        // A null pattern gives the full form with seconds; timeStamp2Date1 with an empty pattern
        // stops at minutes.
        assertEquals("2026-12-16 08:30:15", MyTimeUtils.timeStamp2Date(seconds, null));
        assertEquals("2026-12-16 08:30", MyTimeUtils.timeStamp2Date1(seconds, ""));
        assertEquals("12月16日", MyTimeUtils.timeStamp2Date(seconds, "MM月dd日"));
    }

    @Test
    public void missingValuesGiveEmptyText() {
        // The literal text "null" counts as missing.
        assertEquals("", MyTimeUtils.timeStamp2Date("null", null));
        assertEquals("", MyTimeUtils.timeStamp2Date1("", null));
        // Text that does not match the pattern yields an empty string.
        assertEquals("", MyTimeUtils.date2TimeStamp("16/12/2026", "yyyy-MM-dd"));
    }
}
