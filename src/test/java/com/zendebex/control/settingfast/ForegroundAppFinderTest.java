/*
 * Runs under plain JUnit, with no Robolectric runner, and expects findForegroundApp to answer
 * "HomeLauncher" there.
 */
package com.zendebex.control.settingfast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ForegroundAppFinderTest {

    /** No process on this host is an Android app in the foreground. */
    @Test
    public void withNoAppInTheForegroundItIsTheHomeLauncher() {
        assertEquals("HomeLauncher", ForegroundAppFinder.findForegroundApp());
    }
}
