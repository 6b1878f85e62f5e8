/*
 * Builds a PageNumLayout with no attributes and records every page number its listener receives.
 * After 30 is set as the total, a page is tapped. updatePages(15, true) then shrinks the bar so
 * the tapped page no longer exists, and the selection moves to the last remaining page.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page bar: arrows around one item a page, the selected page highlighted. */
@RunWith(RobolectricTestRunner.class)
public class PageNumLayoutTest {

    @Test
    public void aLaterPageSelectedBecomesTheLastPageWhenThePagesShrink() {
        PageNumLayout pages = new PageNumLayout(RuntimeEnvironment.getApplication(), null);
        List<Integer> selected = new ArrayList<>();
        pages.setOnPageSelectedListener(selected::add);
        pages.setTotalPageSize(30);
        // Child 0 is the leading arrow, so child 3 reports page 2: the page index is the child
        // index minus one.
        pages.getChildAt(3).performClick();
        assertEquals(Integer.valueOf(2), selected.get(selected.size() - 1));

        // Four children are two arrows around two pages. Page 2 is gone, so the listener gets page
        // 1, which sits at child 2 and is activated.
        pages.updatePages(15, true);
        assertEquals(4, pages.getChildCount());
        assertEquals(Integer.valueOf(1), selected.get(selected.size() - 1));
        assertTrue(pages.getChildAt(2).isActivated());
    }
}
