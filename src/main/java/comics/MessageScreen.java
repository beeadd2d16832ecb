package comics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrollable screen that displays a text message.
 */
public class MessageScreen extends LayoutMetrics {
	/**
	 * Constructs a new screen with the given text to be displayed.
	 * @param f the page font to be used to draw the screen contents.
	 * @param text the text to be displayed.
	 */
	public MessageScreen(PageFont f, String text) {
		super(f);
		wrapText(text);
	}			
	
	/**
	 * OK and cancel both return to the main menu; up and down scroll the text.
	 */
	public void handleKey(int key, int gameKey)  {		
		if(KeyCodes.isCancelKey(key, gameKey)|| KeyCodes.isOkKey(key, gameKey)) {
			action = ACTION_MAIN_MENU;			
			startEntering();
		}	else if(gameKey == Canvas.DOWN) {			
			scrollDown();
		} else if(gameKey == Canvas.UP) {
			scrollUp();
		}
	}
	
	public void paint(Graphics g) {
		if(state == STATE_IDLE || frame == 0) {
			// we aren't in the process of scrolling to another page 
			ReaderCanvas.drawFrame(g, !isAtTop(), !isAtBottom());
			
			// draw the page contents
			super.paint(g);		
		} else {
			// During the slide only the bottom bar is redrawn under the moving arrows.
			ReaderCanvas.drawBottomBar(g, true);			
		}
					
		// Only the fourth arrow is active, since this screen has no other actions.
		ReaderCanvas.drawSlideArrowAt(g, 1, 3, false, 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 2, 2, false, 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 3, 1, false, 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 4, 2, true, 3, getProgress());
	}
}
