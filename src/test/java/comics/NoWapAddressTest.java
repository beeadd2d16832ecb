package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** The menu without WapAddress: its slots are static, so it runs in a JVM of its own. */
public class NoWapAddressTest {
    @Test
    public void menuHasThreeItemsWrapsUpToTheLastAndItsThirdQuits() throws Exception {
        // With the WapAddress line left out of the manifest, the menu has three items.
        MainMenuScreen menu = startToMenu("WapAddress");
        Object[] items = (Object[]) field(menu, "buttons");
        assertEquals(3, items.length);
        Method label = MenuItem.class.getDeclaredMethod("getLabel");
        label.setAccessible(true);
        assertEquals("Выход", label.invoke(items[2]));

        // UP from the first item wraps to the last, index 2.
        pressAndWait(UP, "the highlight", () -> screen() == menu);
        assertEquals(2, field(menu, "focusIndex"));
        Comics comics = Comics.instance;
        press(OK);
        waitForExit(comics);
    }
}
