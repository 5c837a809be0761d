/*
 * Checks the bottom tip of a pull-to-refresh list. The no-more text shows after the list is marked
 * exhausted and goes away when it is marked not exhausted. The list is built on the bare
 * application with no screen. The tip is read from the list's last child view.
 */
package com.elvirix.ticket.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Lists tell the user at the bottom whether there is more to load. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewUtilTest {

    /**
     * Unlike TestSupport.texts, this collects every TextView, hidden or empty ones included, so a
     * tip that is only made invisible would still be found.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void footerSaysNoMoreOnlyForAnExhaustedList() {
        // No adapter or layout is needed, because only the views that initListViewTipText sets up
        // are inspected.
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        List<String> shown = new ArrayList<>();

        PullToRefreshListViewUtil.initListViewTipText(list, true);
        // The last child of the pull-to-refresh view is taken as the footer that holds the tip.
        texts(list.getChildAt(list.getChildCount() - 1), shown);
        assertTrue(shown.toString(), shown.contains("没有更多内容了"));

        // The same list is set again, so the second check shows the tip text changing in place
        // rather than on a fresh list.
        PullToRefreshListViewUtil.initListViewTipText(list, false);
        shown.clear();
        texts(list.getChildAt(list.getChildCount() - 1), shown);
        assertFalse(shown.toString(), shown.contains("没有更多内容了"));
    }
}
