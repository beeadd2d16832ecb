package comics;

import static comics.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        startToMenu();
        choose(3);
        waitFor("the MIDlet to be destroyed", () -> Comics.instance == null);
        assertTrue(Comics.stopped);
    }
}
