package comics;

import javax.microedition.lcdui.Graphics;

public class TextItem extends Item {
	
	public String text;		// the text in the item
	public PageFont font;		// the page font used to draw text
	private int align;			// the item's alignment
	
	public static final int ALIGN_LEFT = 0;		// align the text to the left of the screen
	public static final int ALIGN_CENTER = 1;	// align the text in the center of the screen
		
	/**
	 * Constructs a new text item that uses the given page font to draw its text.
	 * @param font the page font used to draw the text
	 */
	public TextItem(PageFont font) {
		this.font = font;
		text = "";
		align = ALIGN_LEFT;
	}
	
	/**
	 * Constructs a new text item that will contain the given text.
	 * @param font the page font used to draw the text
	 * @param text the text in the item
	 */
	public TextItem(PageFont font, String text) {
		this.font = font;
		// Builds a separate String rather than reusing the caller's instance.
		this.text = new String(text);
		align = ALIGN_LEFT;
	}
	
	/**
	 * Returns the height of the text within a single line.
	 */
	public int getHeight() {
		// One extra pixel keeps consecutive lines from touching.
		return font.height+1;
	}
	
	/**
	 * Returns the pixel width of the text.
	 */
	public int getWidth() {
		return font.textWidth(text);
	}
	
	/**
	 * Sets the alignment of the item.
	 * @param align one of ALIGN_LEFT or ALIGN_CENTER
	 */
	public void setAlign(int align) {
		this.align = align;
	}
	
	/**
	 * Centered text ignores x and centers on the screen width instead.
	 */
	public void drawAt(Graphics g, int x, int y) {
		if(ALIGN_CENTER == align) {
			font.drawString(g, text, ReaderCanvas.width/2, y, Graphics.HCENTER | Graphics.TOP);
		} else {
			font.drawString(g, text, x, y, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * A line starting with ">>" is a link; returns the rest, or null when it is not one.
	 */
	public static String unwrapLink(String line) {
		if(line.startsWith(">>"))
			return line.substring(2);
		return null;
	}
	
}
