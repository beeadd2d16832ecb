/*
 * Entry point of the reader application: the constructor builds the ReaderCanvas and a thread that
 * runs it, and startApp shows the canvas and starts that thread once. exit raises the shared
 * stopped flag that ends the canvas loop, then shuts the application down.
 */
package comics;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Comics extends MIDlet {
    public static Comics instance;
    public static boolean stopped = false;
    
    Thread thread;
    ReaderCanvas canvas;
    
    public Comics() {
        instance = this;
        
        canvas = new ReaderCanvas();
        thread = new Thread(canvas);
    }
    
    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(canvas);
        if (!thread.isAlive())
	    thread.start();
    }
    
    public void pauseApp() { }
    
    public void destroyApp(boolean b) throws MIDletStateChangeException { }
    
    public static void exit() {
	try {
            stopped = true;
            try {
		// The pause gives the canvas loop, which sleeps 100 ms per pass, time to see the flag
		// before shutdown.
		Thread.sleep(300);
            } catch (Exception ex) { }
            instance.destroyApp(true);
            instance.notifyDestroyed();
            instance = null;
	} catch (MIDletStateChangeException ex) { }
    }
}
