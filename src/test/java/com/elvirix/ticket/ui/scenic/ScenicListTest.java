/*
 * Checks ScenicListActivity's spot list as it pages, refreshes and applies each filter tab's
 * dialog, with TestSupport.backend() answering the requests. Each test opens the screen with the
 * extras another screen would send. Loads finish asynchronously, so each test then polls names()
 * and TestSupport.texts() until the expected rows appear. choose() is the shared path for every
 * tab: click the tab, take the dialog activity it started, click an entry, confirm if the dialog
 * has a button, and go back to the list.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.adapter.scenic.ScenicListAdapter;
import com.elvirix.ticket.bean.scenic.Scenic;
import com.elvirix.ticket.dialog.ActivityDialog;
import com.elvirix.ticket.dialog.NearCityScenicListFilterDialog;
import com.elvirix.ticket.dialog.ScenicListPersonFilterDialog;
import com.elvirix.ticket.dialog.ScenicListSortDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The scenic list as the scenic home opens it: paging, refresh, and each filter tab's dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScenicListTest {

    /** Opens the list with the scenic home's intent and lets the filter conditions (asked 500 ms later) arrive. */
    private static ScenicListActivity open(Intent intent) {
        // The caller's intent carries only extras, so setClass points it at ScenicListActivity;
        // setup() takes the activity through create, start and resume.
        ScenicListActivity list = Robolectric.buildActivity(ScenicListActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ScenicListActivity.class)).setup().get();
        // Advancing the main looper's clock runs every task posted with a delay up to 500 ms, so
        // the delayed conditions request is sent before any tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    /** The spot names the list holds, in order. */
    static List<String> names(Activity screen) {
        PullToRefreshListView view = screen.findViewById(R.id.plv_list);
        List<String> out = new ArrayList<>();
        // Returns an empty list rather than throwing while the view or its adapter is not yet in
        // place, so idleUntil conditions can call it from the first frame.
        if (view == null || view.getRefreshableView().getAdapter() == null) return out;
        ListView list = view.getRefreshableView();
        // The ListView's adapter is a HeaderViewListAdapter, so the ScenicListAdapter is reached
        // through getWrappedAdapter; any other adapter here would throw ClassCastException.
        ScenicListAdapter adapter = (ScenicListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (Scenic s : adapter.getListData()) out.add(s.getName());
        return out;
    }

    /** Taps a tab, the item at position in the dialog's grid or list, its confirm button if any, and returns. */
    private static void choose(ScenicListActivity list, int tab, Class<? extends Activity> dialogClass,
            int view, int position, int confirm) {
        list.findViewById(tab).performClick();
        // The dialog is a separate activity that the tab click started, so it is taken from the
        // list's started intents rather than looked up as a view.
        Activity dialog = TestSupport.next(list, dialogClass);
        ((AdapterView<?>) dialog.findViewById(view)).performItemClick(null, position, position);
        // Passing 0 means the dialog applies the choice on the item click alone, as the sort and
        // crowd dialogs are used below.
        if (confirm != 0) dialog.findViewById(confirm).performClick();
        TestSupport.back(dialog, list);
    }

    @Test
    public void aGroupPagesUpRefreshesDownAndSortsByPrice() {
        TestSupport.backend();
        ScenicListActivity list = open(new Intent().putExtra("groupId", 3));
        // The crowd condition 家庭游 showing alongside 10 rows means both the first page and the
        // conditions have arrived.
        TestSupport.idleUntil("the group's first page and the conditions",
                () -> names(list).size() == 10 && TestSupport.texts(list).contains("家庭游"));
        assertTrue(TestSupport.texts(list).contains("故宫博物院"));

        PullToRefreshListView plv = list.findViewById(R.id.plv_list);
        // Pulling with true appends the next page: 10 rows, then 20, then 24. That makes the page
        // size 10, the group 24 spots, and the third page 4 rows.
        TestSupport.pull(plv, true);
        TestSupport.idleUntil("page 2", () -> names(list).size() == 20);
        TestSupport.pull(plv, true);
        TestSupport.idleUntil("page 3, the last", () -> names(list).size() == 24);
        // Pulling with false reloads from the start and replaces the rows, so the count drops back
        // from 24 to 10 instead of growing.
        TestSupport.pull(plv, false);
        TestSupport.idleUntil("page 1 again", () -> names(list).size() == 10);

        // Entry 1 of the sort dialog's list is 价格从低到高, the label the assertion below finds on the
        // screen.
        choose(list, R.id.rlayout_2, ScenicListSortDialog.class, R.id.lv_list, 1, 0);
        TestSupport.idleUntil("the cheapest first", () -> names(list).get(0).equals("景山公园"));
        assertTrue(TestSupport.texts(list).containsAll(List.of("价格从低到高", "景山公园", "北京植物园")));
    }

    @Test
    public void eachFilterTabNarrowsTheListAsTheStandInFiltersIt() {
        TestSupport.backend();
        // the scenic home's 更多推荐: recommended first, in the current city (北京)
        ScenicListActivity list = open(new Intent().putExtra("sortId", "1").putExtra("cityId", "1"));
        // With sortId "1" the sort tab reads 推荐排序, which is how this condition tells that the
        // conditions have loaded.
        TestSupport.idleUntil("北京's spots and the conditions",
                () -> names(list).size() == 10 && TestSupport.texts(list).contains("推荐排序"));
        assertTrue(names(list).contains("北京动物园"));

        // 活动: 红包可用 drops the spots no red packet applies to
        choose(list, R.id.rlayout_4, ActivityDialog.class, R.id.activity_dialog_gv, 1, R.id.activity_dialog_confirm);
        // 北京动物园 disappearing is the signal that the red-packet filter has been applied; the next
        // line then checks the exact ten names.
        TestSupport.idleUntil("red-packet spots", () -> !names(list).contains("北京动物园"));
        assertEquals(List.of("故宫博物院", "八达岭长城", "颐和园", "天坛公园", "香山公园", "圆明园遗址公园", "慕田峪长城", "恭王府", "北海公园", "北京植物园"),
                names(list));
        assertTrue(TestSupport.texts(list).contains("红包可用"));

        // 筛选: level 5A (each grid's first entry is 不限)
        choose(list, R.id.rlayout_3, NearCityScenicListFilterDialog.class, R.id.gv_2, 1, R.id.tv_confirm);
        // Entry 0 of each filter grid is 不限, so position 1 picks the first real level; seven spots
        // remain after it.
        TestSupport.idleUntil("5A spots", () -> names(list).size() == 7);
        assertEquals(List.of("故宫博物院", "八达岭长城", "颐和园", "天坛公园", "慕田峪长城", "恭王府", "明十三陵"), names(list));

        // 出游人群: 情侣游
        choose(list, R.id.rlayout_1, ScenicListPersonFilterDialog.class, R.id.gv_1, 2, 0);
        // Crowd entry 2 is 情侣游; combined with the two filters above, it narrows the list to just
        // two spots.
        TestSupport.idleUntil("spots for couples", () -> names(list).equals(List.of("颐和园", "慕田峪长城")));
        assertTrue(TestSupport.texts(list).contains("情侣游"));
    }

    @Test
    public void aTabBeforeTheConditionsArriveWaitsAndASearchWithoutMatchesSaysSo() {
        TestSupport.backend();
        // The activity is built directly, without open(), so the delayed conditions request has
        // not run when the tab is clicked.
        ScenicListActivity list = Robolectric.buildActivity(ScenicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScenicListActivity.class).putExtra("keyword", "没有这个景点"))
                .setup().get();
        // A tab clicked before the conditions arrive shows a toast and starts no dialog, which the
        // next two lines check.
        list.findViewById(R.id.rlayout_2).performClick();
        assertEquals("数据加载中，请稍后再选择", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(list).getNextStartedActivity() == null);

        // The keyword matches no spot, so once the request finishes the list shows its empty
        // message.
        TestSupport.idleUntil("the empty result", () -> TestSupport.texts(list).contains("没有找到符合条件的景点,\n换个条件试试吧！"));
    }
}
