/*
 * Checks that formatSeconds gives days, then zero-padded hours, minutes and seconds: 90061 s is
 * 1天01:01:01 and 86399 s is 0天23:59:59.
 */
package com.rennonix.gamesdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatSecondsTest {

    @Test
    public void redPacketCountdownShowsDaysThenPaddedClock() {
        assertEquals("1天01:01:01", FormatSeconds.formatSeconds(90061L));
        assertEquals("0天23:59:59", FormatSeconds.formatSeconds(86399L));
    }
}
