package comics;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

/**
 * Test helper: starts the MIDlet headless in MicroEmulator, as the phone starts it, with the
 * application properties of the manifest, and drives it through ReaderCanvas.
 */
final class Phone {
    /**
     * These codes go straight to ReaderCanvas.keyPressed. 35 is accepted as cancel by KeyCodes, as
     * RulesTest checks.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, CANCEL = 35;
    static final File MANIFEST = new File("src/main/jad/MANIFEST.MF");

    /** What MicroEmulator logged, platform requests among it. */
    static final List<String> log = new Vector<String>();

    /** Starts the MIDlet with the manifest's properties, less the lines naming left-out ones. */
    static void start(String... leftOut) throws Exception {
        // The manifest is copied to a temporary .jad so lines can be dropped; MicroEmulator reads
        // the application properties from it.
        File jad = File.createTempFile("comics", ".jad");
        jad.deleteOnExit();
        FileOutputStream out = new FileOutputStream(jad);
        for (String line : Files.readAllLines(MANIFEST.toPath(), StandardCharsets.UTF_8)) {
            boolean keep = true;
            for (String name : leftOut)
                keep &= !line.startsWith(name + ":");
            if (keep)
                out.write((line + "\n").getBytes("UTF-8"));
        }
        out.close();
        // Each start adds another appender. log is never cleared, so requested() also sees
        // requests made by earlier tests in this JVM.
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                log.add(event.getMessage());
            }
        });
        // The system class loader lets the tests read the same statics, such as
        // ReaderCanvas.instance and Comics.instance, that the MIDlet sets.
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "comics.Comics"});
    }

    /** Starts the MIDlet and waits for its menu. */
    static MainMenuScreen startToMenu(String... leftOut) throws Exception {
        start(leftOut);
        // The menu screen first shows its caption. Tests wait until that is gone and the screen is
        // idle.
        waitSettled("the main menu after the caption", () -> ReaderCanvas.instance != null
                && screen() == MainMenuScreen.current && !(Boolean) field(screen(), "showingCaption"));
        return MainMenuScreen.current;
    }

    /** Starts the MIDlet on the first call; later calls go back to its menu. */
    static void toMenu() throws Exception {
        if (ReaderCanvas.instance == null)
            startToMenu();
        else if (screen() != MainMenuScreen.current)
            pressAndWait(CANCEL, "the main menu", () -> screen() == MainMenuScreen.current);
    }

    /** From the menu, moves the focus to an item and selects it. */
    static void choose(int item) throws Exception {
        MainMenuScreen menu = MainMenuScreen.current;
        // item must be below the number of menu items, or DOWN keeps wrapping and this loop never
        // ends.
        while ((Integer) field(menu, "focusIndex") != item)
            pressAndWait(DOWN, "the menu's highlight", () -> screen() == menu);
        press(OK);
    }

    /** Whether the MIDlet asked the device to open the URL. */
    static boolean requested(String url) {
        // Copies the log first, because the emulator adds to it from other threads while this loop
        // runs.
        for (String line : log.toArray(new String[0]))
            if (line.endsWith("MIDlet requests that the device handle the following URL: " + url))
                return true;
        return false;
    }

    static void press(int... keys) throws Exception {
        for (int key : keys) {
            // Each key is released at once, so it never becomes a held, repeating key.
            ReaderCanvas.instance.keyPressed(key);
            ReaderCanvas.instance.keyReleased(key);
            Thread.sleep(50);
        }
    }

    /** Presses a key, then waits until the screen it leads to has settled. */
    static void pressAndWait(int key, String what, Callable<Boolean> done) throws Exception {
        press(key);
        waitSettled(what, done);
    }

    /**
     * Waits until the screen is current and idle on two polls more than a tick of ReaderCanvas.run
     * apart and less than a slide: a screen is made current a moment before its slide starts.
     */
    static void waitSettled(String what, Callable<Boolean> done) throws Exception {
        // The cast assumes every screen ReaderCanvas shows is an AnimatedScreen.
        Callable<Boolean> idle = () -> done.call() && ((AnimatedScreen) screen()).state == AnimatedScreen.STATE_IDLE;
        waitFor(what, () -> {
            if (!idle.call())
                return false;
            Thread.sleep(150);
            return idle.call();
        });
    }

    /** Presses a key and checks that the screen starts no change, and a second later is the same. */
    static void assertStays(int key) throws Exception {
        Object before = screen();
        press(key);
        // The state is read right after the press: a key that started a slide would have left
        // IDLE.
        assertEquals(AnimatedScreen.STATE_IDLE, ((AnimatedScreen) before).state);
        Thread.sleep(1000);
        assertSame(before, screen());
    }

    /** Waits until MicroEmulator has destroyed the MIDlet and gone back to its launcher. */
    static void waitForExit(Comics comics) throws Exception {
        waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != comics);
    }

    /** The screen that ReaderCanvas shows now. */
    static Object screen() throws Exception {
        return field(ReaderCanvas.instance, "current");
    }

    static Object field(Object of, String name) throws Exception {
        // Walks up the superclasses, because getDeclaredField sees only a class's own fields. If
        // no class has the field, the last NoSuchFieldException is rethrown.
        Class<?> c = of.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(of);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null)
                    throw e;
            }
        }
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Each wait gives up after 10 s, polling every 50 ms, and fails with what it awaited.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (done.call())
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The page shown now, or 0 when it is no page. */
    static int page() throws Exception {
        Object s = screen();
        // Only a CounterScreen is a page, so a check for page() == n with n ≥ 1 never matches
        // another screen.
        return s instanceof CounterScreen ? ((CounterScreen) s).getCount() : 0;
    }

    /** The text rows of a screen, joined by newlines. */
    static String text(LayoutMetrics screen) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < screen.rows.size(); i++)
            if (screen.rows.elementAt(i) instanceof TextItem)
                b.append(((TextItem) screen.rows.elementAt(i)).text).append('\n');
        return b.toString();
    }
}
