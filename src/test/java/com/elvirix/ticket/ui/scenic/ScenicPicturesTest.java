/*
 * Follows spot 381's pictures from the detail header, to the album grid, and on to the paged
 * large-picture viewer. Along the way it checks the url list handed to the viewer, the page
 * counter, and that tapping a page closes the viewer.
 */
package com.elvirix.ticket.ui.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;
import com.elvirix.ticket.R;
import com.elvirix.ticket.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pictures: the detail's header opens the album; a thumbnail opens the large pictures, paged. */
@RunWith(RobolectricTestRunner.class)
public class ScenicPicturesTest {

    private static ScenicDetailActivity open(String id) {
        Intent intent = new Intent().putExtra("id", id);
        // setClassName names the app package and the activity class explicitly, so Robolectric
        // resolves the detail screen from this intent.
        intent.setClassName("com.elvirix.ticket", ScenicDetailActivity.class.getName());
        return Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
    }

    @Test
    public void albumOpensTheLargePicturesAndPagesThroughThem() {
        TestSupport.backend();
        ScenicDetailActivity detail = open("381");
        // 4张 is the detail's picture count; the album grid then waits for the same four children.
        TestSupport.idleUntil("the detail", () -> TestSupport.texts(detail).contains("4张"));
        detail.findViewById(R.id.iv_header).performClick();
        ScenicImageListActivity album = TestSupport.next(detail, ScenicImageListActivity.class);

        GridView grid = (GridView) album.findViewById(R.id.gv_images);
        TestSupport.idleUntil("the thumbnails", () -> grid.getChildCount() == 4);
        // Tapping position 1 passes the whole url list to the viewer; entry 1 ends in -2.png, so
        // the file names are numbered from one.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent sent = shadowOf(album).peekNextStartedActivity();
        assertTrue(sent.getStringArrayListExtra("urls").get(1).endsWith("/img/scenic-381-2.png"));
        PictureViewActivity pictures = TestSupport.next(album, PictureViewActivity.class);

        TextView count = (TextView) pictures.findViewById(R.id.tv_count);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
        // The counter reads position plus one over the total: item 1 shows 2/4, and after
        // setCurrentItem(3) it shows 4/4.
        assertEquals("2/4", count.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals("4/4", count.getText().toString());
        // A click on any page finishes the viewer, which the next line checks through isFinishing.
        pager.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
    }
}
