package comics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one photo inside a frame with four slide arrows; left and right page through the book, OK
 * leaves the photo and cancel returns to the main menu.
 */
class ImageScreen extends AnimatedScreen {
		
	private Image image;
	private String imagePath;
	private int count;
	
	protected boolean locked = false;	
	private static final int ACTION_LEAVE = 2;
	private static final int ACTION_PREV_PAGE = 3;
	private static final int ACTION_NEXT_PAGE = 4;

	public ImageScreen(String imagePath, int count) {
		this.imagePath = imagePath;
		this.count = count;
	}
	
	/**
	 * A failed load leaves image null, and paint reads its width and height, so it must not be
	 * called before a successful load.
	 */
	public void loadImage() {
		try {
			image = Image.createImage(this.imagePath);
		} catch(Exception e) { }		
	}
	
	/**
	 * Called before leaving this screen so the image's memory can be reclaimed; loadImage must run
	 * again before the next paint.
	 */
	public void releaseImage() {
		image = null;		
	}
	
	public int getCount() {
		return count;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void handleKey(int key, int game) throws Exception {
		if(KeyCodes.isCancelKey(key, game)) {
			action = ACTION_MAIN_MENU;
			startEntering();
		} else if(KeyCodes.isOkKey(key, game)) {
			action = ACTION_LEAVE;
			startEntering();
		} else if(game == Canvas.LEFT && count > 1) {
			action = ACTION_PREV_PAGE;
			startEntering();
		} else if(game == Canvas.RIGHT && !locked) {
			action = ACTION_NEXT_PAGE;
			startEntering();
		}
	}

	public void paint(Graphics g) {
		// Frame 0 is the first paint after a key press, so the full frame is still drawn once
		// before the slide-off begins.
		if(state == STATE_IDLE || frame == 0) {
			// we're not in the middle of scrolling to a new frame
			ReaderCanvas.drawFrame(g, false, false);
		} else {
			// scroll off the currently visible frame
			ReaderCanvas.drawBottomBar(g, true);
		}
		
		// The usable area drops a 10-pixel left margin, an 11-pixel right margin, a 2-pixel top
		// margin and the bottom bar; the extra 4 offsets the photo border.
		final int absWidth = LayoutMetrics.contentWidth(), absHeight = ReaderCanvas.height-LayoutMetrics.MARGIN-LayoutMetrics.FOOTER_HEIGHT;
		int x = LayoutMetrics.LEFT_MARGIN+(absWidth-image.getWidth())/2-4, y = LayoutMetrics.MARGIN+(absHeight-image.getHeight())/2-4;
	
		ReaderCanvas.drawPhotoFrame(g, image, x, y);
			
		ReaderCanvas.drawSlideArrowAt(g, 1, 3, true, 1, getProgress());
		// The previous-page arrow is only live when count is above 1, matching the left-key test
		// in handleKey.
		ReaderCanvas.drawSlideArrowAt(g, 2, 2, count > 1, count > 1 ? 7 : 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 3, 1, !locked, locked ? 0 : 4, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 4, 2, true, 3, getProgress());
	}
	
	public void update() {
		if(frame < FRAME_TOTAL && state != STATE_IDLE) {
			// the canvas must be repainted if we are entering or leaving
			ReaderCanvas.instance.repaint();
			ReaderCanvas.instance.serviceRepaints();

			// since we must be trying to enter or leave,
			// increment the current frame we've reached
			frame++;			
		} else if(frame == FRAME_TOTAL && state != STATE_IDLE) {			
			ReaderCanvas.instance.repaint();
			ReaderCanvas.instance.serviceRepaints();

			// we're finished entering/leaving, so reset the state to "idle"
			int oldState = state;
			state = STATE_IDLE;
			frame = 0;

			if(oldState == STATE_ENTER) {
				// we've finished entering, so carry out the pending action
				switch(action) {
				case ACTION_MAIN_MENU:
					// The image is dropped only when leaving the photo view, while prevPage and
					// nextPage keep it.
					releaseImage();
					ReaderCanvas.instance.showMainMenu();
					break;
				case ACTION_LEAVE:
					releaseImage();
					ReaderCanvas.instance.leavePhoto();
					break;
				case ACTION_PREV_PAGE:
					ReaderCanvas.instance.prevPage();
					break;
				case ACTION_NEXT_PAGE:
					ReaderCanvas.instance.nextPage();
					break;
				}
			}
		}
	}

}
