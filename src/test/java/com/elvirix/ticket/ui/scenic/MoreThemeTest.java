/*
 * Opens the themes screen with no extras, picks a theme by its label and checks the
 * ScenicListActivity it starts. That list holds the theme's spots in the city the preferences
 * hold, and its filter dialog shows the theme as chosen. Choosing another theme in the dialog
 * reloads the list with that theme's spots.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.dialog.NearCityScenicListFilterDialog;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More themes, from the scenic home's last subject cell (no extras), opening a themed list. */
@RunWith(RobolectricTestRunner.class)
public class MoreThemeTest {

    /** Opens more themes as the scenic home's last subject cell does, then the theme's list. */
    static ScenicListActivity openTheme(String name) {
        MoreThemeActivity themes = Robolectric.buildActivity(MoreThemeActivity.class).setup().get();
        TestSupport.idleUntil("the themes", () -> TestSupport.texts(themes).contains(name));
        ListView list = themes.findViewById(R.id.theme_list);
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched through the list's child views, so only laid-out rows count. With
            // several matches the last one wins; with none, the position stays −1.
            if (TestSupport.texts(list.getChildAt(i)).contains(name)) position = i;
        }
        list.performItemClick(list.getChildAt(position), position, position);
        ScenicListActivity scenics = TestSupport.next(themes, ScenicListActivity.class);
        // Advancing the main looper clock by 500 ms runs tasks the new list posted with a delay,
        // so callers start from a list that has begun loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return scenics;
    }

    @Test
    public void aThemeOpensItsSpotsInTheCurrentCity() {
        TestSupport.backend();
        ScenicListActivity scenics = openTheme("海滨海岛");
        // No city is stored in this test, and the expected single spot is the one the label gives
        // for 海口.
        TestSupport.idleUntil("the seaside spots of 海口", () -> ScenicListTest.names(scenics).equals(List.of("假日海滩")));
        TestSupport.idleUntil("the conditions", () -> scenics.findViewById(R.id.iv_select_flag3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theThemeShowsChosenInTheFilterAndAnotherThemeReplacesIt() {
        TestSupport.backend();
        // The city must be stored before the themes open, so the list loads 北京's spots.
        new SharePreferenceUtil(RuntimeEnvironment.getApplication()).setScenicCityId("1");
        ScenicListActivity scenics = openTheme("动植物园");
        TestSupport.idleUntil("the zoos and gardens of 北京", () -> ScenicListTest.names(scenics).size() == 2
                && scenics.findViewById(R.id.iv_select_flag3).getVisibility() == View.VISIBLE);

        scenics.findViewById(R.id.rlayout_3).performClick();
        NearCityScenicListFilterDialog filter = TestSupport.next(scenics, NearCityScenicListFilterDialog.class);
        assertTrue(TestSupport.texts(filter).containsAll(List.of("按主题", "动植物园")));
        ((GridView) filter.findViewById(R.id.gv_1)).performItemClick(null, 1, 1);
        // Position 1 of the theme grid is another theme. Choosing it replaces 动植物园 rather than
        // adding to it, as the six-spot list below shows.
        filter.findViewById(R.id.tv_confirm).performClick();
        TestSupport.back(filter, scenics);
        TestSupport.idleUntil("the nature spots of 北京", () -> ScenicListTest.names(scenics)
                .equals(List.of("八达岭长城", "颐和园", "香山公园", "慕田峪长城", "北海公园", "景山公园")));
    }
}
