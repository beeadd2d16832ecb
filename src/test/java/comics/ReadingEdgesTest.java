/*
 * Checks reading's edges from page 1: keys that must change nothing, scrolling a page taller than
 * the screen to both ends, and key repeat while a key is held. Each test reopens the book from the
 * menu.
 */
package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Reading's edges, each from page 1 of one running MIDlet. */
public class ReadingEdgesTest {
    @Before
    public void toPageOne() throws Exception {
        toMenu();
        choose(0);
        waitSettled("page 1", () -> page() == 1);
    }

    @Test
    public void leftOnPageOneAndOkOnAPageWithoutPhotoDoNothing() throws Exception {
        assertStays(LEFT);
        pressAndWait(RIGHT, "page 2", () -> page() == 2);
        assertFalse(((CounterScreen) screen()).selected);
        assertStays(OK);
    }

    /** Goes to the first page longer than the screen, and to its top: pages keep their place. */
    private static CounterScreen longPage() throws Exception {
        CounterScreen page;
        // A page that fits the screen is at top and bottom at once, so paging right stops at the
        // first longer page.
        while ((page = (CounterScreen) screen()).isAtTop() && page.isAtBottom()) {
            int next = page.getCount() + 1;
            pressAndWait(RIGHT, "page " + next, () -> page() == next);
        }
        // Pages keep their scroll place, so the page is scrolled back up, capped at 100 presses.
        for (int i = 0; i < 100 && !page.isAtTop(); i++)
            press(UP);
        return page;
    }

    @Test
    public void downAndUpScrollALongPageAndStopAtItsEnds() throws Exception {
        CounterScreen page = longPage();
        for (int i = 0; i < 100 && !page.isAtBottom(); i++)
            press(DOWN);
        assertTrue(page.isAtBottom());
        // At the bottom, two more downs must change neither the top row index nor the pixel
        // offset.
        int top = page.topIndex, offset = page.scrollOffset;
        press(DOWN, DOWN);
        assertEquals(top, page.topIndex);
        assertEquals(offset, page.scrollOffset);

        for (int i = 0; i < 100 && !page.isAtTop(); i++)
            press(UP);
        assertTrue(page.isAtTop());
        press(UP, UP);
        assertTrue(page.isAtTop());
    }

    @Test
    public void aHeldKeyRepeats() throws Exception {
        CounterScreen page = longPage();
        ReaderCanvas.instance.keyPressed(DOWN);
        Thread.sleep(1000);
        ReaderCanvas.instance.keyReleased(DOWN);
        // Holding down for a second must move past one step: a later top row or an offset beyond
        // SCROLL_STEP.
        assertTrue("more than one step down", page.topIndex > 0 || page.scrollOffset > LayoutMetrics.SCROLL_STEP);
    }
}
