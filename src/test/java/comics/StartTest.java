/*
 * Starts the MIDlet fresh and checks start-up: the caption from caption.txt shown first, after
 * about a second the four-item menu, and that the menu still takes keys after the MIDlet is paused
 * and startApp runs again.
 */
package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void showsTheCaptionForASecondThenTheMenuOfFourItems() throws Exception {
        start();
        long started = System.currentTimeMillis();
        waitFor("the caption", () -> ReaderCanvas.instance != null && screen() == MainMenuScreen.current
                && (Boolean) field(screen(), "showingCaption"));
        String caption = new String(Files.readAllBytes(Paths.get("src/main/resources/res/caption.txt")), StandardCharsets.UTF_8);
        assertEquals(caption, field(MainMenuScreen.current, "caption"));

        waitFor("the menu", () -> !(Boolean) field(MainMenuScreen.current, "showingCaption"));
        // The bound is 800 ms, below a full second, leaving slack for timing.
        assertTrue("the caption stays for a second", System.currentTimeMillis() - started >= 800);
        Object[] items = (Object[]) field(MainMenuScreen.current, "buttons");
        // getLabel is not accessible to the test, so it is called by reflection.
        Method label = MenuItem.class.getDeclaredMethod("getLabel");
        label.setAccessible(true);
        String[] expected = {"Начать чтение", "О книге", "Другие книги", "Выход"};
        assertEquals(expected.length, items.length);
        for (int i = 0; i < items.length; i++)
            assertEquals(expected[i], label.invoke(items[i]));

        // the phone pauses the MIDlet and resumes it: startApp runs again
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(Comics.instance);
        midlet.pauseApp();
        midlet.startApp();
        // A moved focus index shows the resumed MIDlet still handles keys.
        pressAndWait(DOWN, "the highlight on the second item", () -> (Integer) field(screen(), "focusIndex") == 1);
    }
}
