/*
 * Checks that a list saved under a cache name reads back equal, and that reading before any save
 * returns null.
 */
package com.elvirix.ticket.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page caches the screens fall back on when the network is slow. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void savedCacheReadsBackAndMissingCacheIsNull() {
        Context context = RuntimeEnvironment.getApplication();
        String name = FileUtil.Filename.APPHomeCache.toString();
        // A fresh Robolectric application has nothing under this name yet.
        assertNull(FileUtil.readObject(context, name));

        // saveObject reports success with true. The read-back list must hold the same elements in
        // the same order.
        assertTrue(FileUtil.saveObject(context, new ArrayList<>(Arrays.asList("北京", "上海")), name));
        assertEquals(Arrays.asList("北京", "上海"), FileUtil.readObject(context, name));
    }
}
