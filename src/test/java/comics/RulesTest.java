/*
 * Tests helper rules without a running MIDlet: which key codes count as OK and cancel, the
 * unwrapping of <<…>>, %…% and >> markup, colours packed into one RRGGBB int, and the range and
 * spread of RandomUtil.randomInt.
 */
package comics;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The rules beneath the jobs that need no running MIDlet. */
public class RulesTest {
    @Test
    public void okIs21OfEitherSign42OrFireAndCancelIs22OfEitherSignOr35() {
        // 21 and 42 are OK without a game action and 53 through FIRE; 35 is cancel even with FIRE,
        // while 50 with FIRE is not.
        assertTrue(KeyCodes.isOkKey(21, 0));
        assertTrue(KeyCodes.isOkKey(-21, 0));
        assertTrue(KeyCodes.isOkKey(42, 0));
        assertTrue(KeyCodes.isOkKey(53, Canvas.FIRE));
        assertTrue(KeyCodes.isCancelKey(22, 0));
        assertTrue(KeyCodes.isCancelKey(-22, 0));
        assertTrue(KeyCodes.isCancelKey(35, Canvas.FIRE));
        assertFalse(KeyCodes.isCancelKey(50, Canvas.FIRE));
        for (int key : new int[] {-1, 20, 23, 35}) {
            assertFalse(key + " is no OK key", KeyCodes.isOkKey(key, Canvas.UP));
            // 35 is a cancel key, so it is only checked not to be OK.
            if (key != 35)
                assertFalse(key + " is no cancel key", KeyCodes.isCancelKey(key, 0));
        }
    }

    @Test
    public void markupIsUnwrappedFromItsShortestFormAndNotFromAnUnmatchedOne() {
        // Surrounding spaces are trimmed; a marker missing its closing half gives null, and %%
        // gives null although >> gives an empty string.
        assertEquals("", Item.unwrapAngle(" <<>> "));
        assertNull(Item.unwrapAngle("<<>"));
        assertNull(Item.unwrapAngle("<<a>"));
        assertEquals("a", ImageItem.unwrapPercent("%a%"));
        assertNull(ImageItem.unwrapPercent("%%"));
        assertNull(ImageItem.unwrapPercent("%a"));
        assertEquals("", TextItem.unwrapLink(">>"));
        assertNull(TextItem.unwrapLink(">a"));
    }

    @Test
    public void coloursPackAsRrggbbAndUnpack() {
        int c = ResourceUtils.rgb(0x12, 255, 0x56);
        assertEquals(0x12FF56, c);
        assertEquals(0x12, ResourceUtils.red(c));
        assertEquals(255, ResourceUtils.green(c));
        assertEquals(0x56, ResourceUtils.blue(c));
    }

    @Test
    public void randomIntStaysBelowItsBoundSpreadsEvenlyAndRefusesNoPositiveBound() {
        for (int n : new int[] {1, 8, 10}) {
            boolean[] seen = new boolean[n];
            // 2000 draws make it near-certain that each value below n turns up.
            for (int i = 0; i < 2000; i++)
                seen[RandomUtil.randomInt(n)] = true;
            for (int v = 0; v < n; v++)
                assertTrue(v + " below " + n, seen[v]);
        }
        int[] tenths = new int[10];
        // Integer division by 10000 maps a draw below 100000 to its tenth, 0 to 9; each tenth
        // expects 1000 of 10000 draws, and 800 to 1200 allows for chance.
        for (int i = 0; i < 10000; i++)
            tenths[RandomUtil.randomInt(100000) / 10000]++;
        for (int t : tenths)
            assertTrue(t + " of 10000 draws in a tenth of 100000", t > 800 && t < 1200);
        for (int n : new int[] {0, -1}) {
            try {
                RandomUtil.randomInt(n);
                fail("a bound of " + n + " is refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
