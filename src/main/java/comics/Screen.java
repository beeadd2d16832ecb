/*
 * Base screen: subclasses paint and handle keys, and update does nothing unless overridden.
 */
package comics;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	public abstract void paint(Graphics g);
	public abstract void handleKey(int key, int game) throws Exception;
	public void update() { }
}
