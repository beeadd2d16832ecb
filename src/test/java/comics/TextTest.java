/*
 * Checks the black font's metrics and the text layout of the running MIDlet against the resource
 * files: character widths, the wrapping of lines into rows, the splitting of the book into pages,
 * and the order screen's comma fields. The MIDlet starts once for the class; lines and
 * assertBookLaidOut prepare the expected text from the same files the screens load, and
 * assertLaidOut compares it row by row.
 */
package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Fonts, text layout and the order screen's fields, in the running MIDlet. */
public class TextTest {
    static PageFont font;

    @BeforeClass
    public static void startMidlet() throws Exception {
        startToMenu();
        font = ReaderCanvas.blackFont;
    }

    private int metricWidth(int code) {
        // Metrics hold three ints a glyph from space on, the third the width; 'a' is glyph 65, at
        // index 197.
        return font.metrics[3 * (code - ' ') + 2];
    }

    @Test
    public void widthsSumWithOnePixelGapsCyrillicByItsMappedMetricsOthersAsSpace() {
        // Glyphs are one pixel apart; a Cyrillic letter uses the glyph at 0xC0 plus its offset
        // from А, and an em dash or newline is as wide as a space.
        assertEquals(metricWidth('a') + 1 + metricWidth('b'), font.textWidth("ab"));
        assertEquals(metricWidth(0xC0 + ('Ж' - 'А')), font.charWidth('Ж'));
        assertEquals(font.charWidth(' '), font.charWidth('\u2014'));
        assertEquals(font.charWidth(' '), font.charWidth('\n'));
    }

    /**
     * Checks that each line starts a row of its own, a %picture% line is a picture row of its own,
     * and each line's words fill rows up to the content width.
     */
    private static void assertLaidOut(Vector rows, List<String> lines) {
        int r = 0;
        for (String line : lines) {
            if (ImageItem.unwrapPercent(line) != null) {
                assertTrue(line + " is a row of its own", rows.elementAt(r++) instanceof ImageItem);
                continue;
            }
            List<String> laid = new ArrayList<String>();
            String words = "";
            // Rows are taken until their trimmed texts, joined by spaces, reach the line's length;
            // rebuilding the line exactly shows it began a row of its own and lost no words.
            while (words.length() < line.length()) {
                laid.add(((TextItem) rows.elementAt(r++)).text);
                words = (words + " " + laid.get(laid.size() - 1).trim()).trim();
            }
            assertEquals("a line starts a row", line, words);
            for (int i = 0; i < laid.size(); i++) {
                String row = laid.get(i);
                // Each row must be narrower than the content width, and each row but the last
                // full: adding the next row's first word would reach at least the width less one.
                assertTrue("«" + row + "» fits", font.textWidth(row) < LayoutMetrics.contentWidth());
                if (i + 1 < laid.size()) {
                    String next = laid.get(i + 1).trim().split(" ")[0];
                    assertTrue("«" + next + "» did not fit after «" + row + "»",
                            font.textWidth(row + " " + next) >= LayoutMetrics.contentWidth() - 1);
                }
            }
        }
    }

    private static List<String> lines(String path) throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            // A leading >> marker is dropped, as the rows carry the text without it.
            line = line.startsWith(">>") ? line.substring(2) : line;
            // a picture takes a row of its own, also within a line
            for (String part : line.split(" (?=%)|(?<=%) "))
                lines.add(part);
        }
        return lines;
    }

    @Test
    public void wrapTextBreaksAtNewlinesGivesPicturesTheirRowCentresMarkedRowsAndWraps() throws Exception {
        MessageScreen screen = new MessageScreen(font, "/layout.txt");
        assertLaidOut(screen.rows, lines("src/test/resources/layout.txt"));
        assertEquals(TextItem.ALIGN_CENTER, field(screen.rows.elementAt(0), "align"));
        assertEquals(TextItem.ALIGN_LEFT, field(screen.rows.elementAt(1), "align"));
    }

    @Test
    public void theBookIsLaidOutPageByPage() throws Exception {
        assertBookLaidOut("src/main/resources/res/content.txt");
    }

    @Test
    public void aBookWithAPictureWithinALineAndNoFinalNewlineIsLaidOut() throws Exception {
        // loadBook is private, so it is invoked by reflection; finally reloads the real book for
        // the other tests.
        Method load = ReaderCanvas.class.getDeclaredMethod("loadBook", String.class, PageFont.class);
        load.setAccessible(true);
        try {
            load.invoke(ReaderCanvas.instance, "/book.txt", font);
            assertBookLaidOut("src/test/resources/book.txt");
        } finally {
            load.invoke(ReaderCanvas.instance, "/res/content.txt", font);
        }
    }

    private static void assertBookLaidOut(String path) throws Exception {
        Vector pages = (Vector) field(ReaderCanvas.instance, "screens");
        List<String> page = new ArrayList<String>();
        int count = 0;
        for (String line : lines(path)) {
            // Lines other than a <<…>> marker gather into the current page; each marker closes one
            // page, so the markers must equal the pages.
            if (Item.unwrapAngle(line) == null) {
                page.add(line);
                continue;
            }
            assertLaidOut(((CounterScreen) pages.elementAt(count++)).rows, page);
            page.clear();
        }
        assertEquals(count, pages.size());
    }

    @Test
    public void orderFieldsAreFoundFirstMiddleAndLast() {
        OrderScreen order = new OrderScreen(font, "/res/order.txt");
        // The tests expect separators counted from 1, with -1 for the 0th and the length 6 past
        // the last; field 1, bb, lies between indexes 1 and 4.
        assertEquals(-1, order.indexOfNth("a,bb,c", 0, ','));
        assertEquals(1, order.indexOfNth("a,bb,c", 1, ','));
        assertEquals(4, order.indexOfNth("a,bb,c", 2, ','));
        assertEquals(6, order.indexOfNth("a,bb,c", 3, ','));
        assertEquals("a", order.getField(0, "a,bb,c"));
        assertEquals("bb", order.getField(1, "a,bb,c"));
        assertEquals("c", order.getField(2, "a,bb,c"));
    }
}
