/*
 * Starts the MIDlet to its menu, selects the fourth item, and checks that MicroEmulator destroys
 * the MIDlet and its reader loop stops.
 */
package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        startToMenu();
        Comics comics = Comics.instance;
        assertSame(comics, MIDletBridge.getCurrentMIDlet());
        choose(3);
        waitForExit(comics);
        assertTrue("the reader loop stops", Comics.stopped);
    }
}
