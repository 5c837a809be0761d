/*
 * Checks that SharePreferenceUtil values outlive the object that wrote them: the first-run flag,
 * and the airline filter list, which comes back whole and is cleared by passing null.
 */
package com.elvirix.ticket.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvirix.ticket.bean.air.AirLineInfo;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    private final SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunUntilCleared() {
        // A fresh store reports a first run until setIsFirst(false) is called.
        assertTrue(prefs.getisFirst());
        prefs.setIsFirst(false);
        // A second instance on the same application reads from storage, so this proves the flag
        // was written and not only held in the first object.
        assertFalse(new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getisFirst());
    }

    @Test
    public void airlineFilterListSurvivesAsJsonAndNullClearsIt() {
        assertNull(prefs.getListAirLineInfo());
        AirLineInfo info = new AirLineInfo();
        info.setName("国航");
        info.setVal("CA");
        info.setSelected(true);
        prefs.setListAirLineInfo(Arrays.asList(info));

        // Reading through a new instance means the code and the selected flag must survive
        // storage, not just sit in memory.
        List<AirLineInfo> back = new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getListAirLineInfo();
        assertEquals("CA", back.get(0).getVal());
        assertTrue(back.get(0).isSelected());

        // Null is a clearing value here: the getter then returns null again, as on an empty store.
        prefs.setListAirLineInfo(null);
        assertNull(prefs.getListAirLineInfo());
    }
}
