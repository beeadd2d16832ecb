package comics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends Item {

	private Image image;	// the image to be drawn in the item
	
	/** The top-left coordinates where the image will be drawn. */
	private int posX, posY;
	
	/**
	 * Constructs a new image item to draw the image at the given path.
	 * @param path the file path to the image to be drawn in the item
	 */
	public ImageItem(String path) {
		// A failed load leaves image null and later size or draw calls will throw.
		try {
			image = Image.createImage(path);			
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Returns the height of the image.
	 */
	public int getHeight() {
		return image.getHeight();
	}
	
	/**
	 * Returns the width of the image.
	 */
	public int getWidth() {
		return image.getWidth();
	}
		
	public void drawAt(Graphics g, int x, int y) {		
		// center the image horizontally on the screen
		posX = (ReaderCanvas.width-image.getWidth())/2;
		posY = y;
		
		g.drawImage(image, posX, posY, Graphics.LEFT | Graphics.TOP);
	}

	public void drawFocus(Graphics g) {		
		// red box around the image
		g.setColor(255, 0, 0);
				
		// draw a simple rectangular border around the image
		g.drawRect(posX-2, posY-2, image.getWidth()+3, image.getHeight()+3);
		g.drawRect(posX-1, posY-1, image.getWidth()+1, image.getHeight()+1);
	}
	
	public static final String unwrapPercent(String line) {
		line = line.trim();
		// Needs at least one character between the two percent signs.
		if(line.length() > 2 && line.startsWith("%") && line.endsWith("%"))
			return line.substring(1, line.length()-1);
		return null;
	}
	
}
