/*
 * Base for drawable items that report their size, with a helper returning the text between "<<"
 * and ">>", or null.
 */
package comics;

import javax.microedition.lcdui.Graphics;

public abstract class Item {

	public abstract int getHeight();
	
	public abstract int getWidth();

	public abstract void drawAt(Graphics g, int x, int y);
	
	public static String unwrapAngle(String line) {
		line = line.trim();
		// A trimmed "<<>>" yields an empty string.
		if(line.length() >= 4 && line.startsWith("<<") && line.endsWith(">>"))
			return line.substring(2, line.length()-2);
		else
			return null;
	}
	
}
