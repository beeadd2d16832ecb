/*
 * Drives each main-menu job of one running MIDlet with key presses and checks the screen it
 * settles on: paging the book both ways, a page's photo, the about text, the WAP address request
 * and the SMS order. Every test starts at the menu, since @Before presses cancel back to it from
 * wherever the last test ended.
 */
package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/** One test a job, each from the main menu of one running MIDlet. */
public class JobsTest {
    @Before
    public void backToMenu() throws Exception {
        toMenu();
    }

    @Test
    public void readsFromThePageOneToTheLastAndBack() throws Exception {
        choose(0);
        waitSettled("page 1", () -> page() == 1);
        boolean picture = false;
        // Only an ImageItem of positive width counts as a shown picture.
        for (Object row : ((CounterScreen) screen()).rows)
            picture |= row instanceof ImageItem && ((ImageItem) row).getWidth() > 0;
        assertTrue("page 1 holds an inline picture", picture);

        int last = ((java.util.Vector) field(ReaderCanvas.instance, "screens")).size();
        assertTrue(last >= 3);
        for (int p = 2; p <= last; p++) {
            final int next = p;
            pressAndWait(RIGHT, "page " + p, () -> page() == next);
        }
        assertStays(RIGHT);
        for (int p = last - 1; p >= 1; p--) {
            final int prev = p;
            pressAndWait(LEFT, "page " + p, () -> page() == prev);
        }
    }

    @Test
    public void showsThePagesPhotoAndReturns() throws Exception {
        choose(0);
        waitSettled("page 1", () -> page() == 1);
        // OK toggles between page 1 and its one-image photo screen, while cancel from the photo
        // goes straight to the menu.
        pressAndWait(OK, "the photo", () -> screen() instanceof ImageScreen);
        assertEquals(1, ((ImageScreen) screen()).getCount());
        pressAndWait(OK, "page 1 again", () -> page() == 1);
        pressAndWait(OK, "the photo again", () -> screen() instanceof ImageScreen);
        pressAndWait(CANCEL, "the main menu", () -> screen() == MainMenuScreen.current);
    }

    @Test
    public void showsAboutText() throws Exception {
        choose(1);
        waitSettled("the about screen", () -> screen() instanceof MessageScreen);
        // Both sides drop the >> markers and collapse every whitespace run to one space, so the
        // words are compared and the row wrapping is not.
        String about = new String(Files.readAllBytes(Paths.get("src/main/resources/res/about.txt")), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", about.replace(">>", "").trim().split("\\s+")),
                String.join(" ", text((MessageScreen) screen()).trim().split("\\s+")));
    }

    @Test
    public void otherBooksOpensTheWapAddress() throws Exception {
        choose(2);
        String url = "http://" + Comics.instance.getAppProperty("WapAddress");
        waitFor("the request for " + url, () -> requested(url));
        waitSettled("the order screen after it", () -> screen() instanceof OrderScreen);
    }

    @Test
    public void ordersTheSecondBookBySmsToTheNumberShown() throws Exception {
        choose(2);
        waitSettled("the order screen", () -> screen() instanceof OrderScreen);
        String number = null;
        // The number shown is the last text row set in the bold font.
        for (Object row : ((OrderScreen) screen()).rows)
            if (row instanceof TextItem && ((TextItem) row).font == ReaderCanvas.boldFont)
                number = ((TextItem) row).text;
        String shown = text((OrderScreen) screen());
        for (String book : Comics.instance.getAppProperty("Descriptions").split(";"))
            assertTrue(book + " is shown in full", shown.contains(book + ","));
        // The second book's code is element 1 of the comma-separated Codes property; with Codes
        // "A1,B2" the expected line is "SMS to N: B2".
        String sms = "SMS to " + number + ": " + Comics.instance.getAppProperty("Codes").split(",")[1];

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is swapped for a buffer because the SMS connection used in tests prints
        // each sent message there; finally restores it even on a timeout.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            press(DOWN, OK);
            waitFor("the SMS with the second code to the number shown", () -> printed.toString("UTF-8").contains(sms + System.lineSeparator()));
        } finally {
            System.setOut(stdout);
        }
        pressAndWait(CANCEL, "the main menu", () -> screen() == MainMenuScreen.current);
    }
}
