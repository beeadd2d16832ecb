package comics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrollable page with its number at the bottom; left and right change page, OK opens a photo
 * when one is selected.
 */
public class CounterScreen extends LayoutMetrics {

	protected int count;				// the count shown at the bottom of the screen
	protected boolean selected = false;		// whether OK opens a photo
	protected boolean locked = false;		// whether moving to the next page is locked
		
	/**
	 * These values start at 2 so they never clash with ACTION_MAIN_MENU.
	 */
	private static final int ACTION_PREV_PAGE = 2;
	private static final int ACTION_NEXT_PAGE = 3;
	private static final int ACTION_PHOTO = 4;
	
	public CounterScreen(PageFont f, int count) {
		super(f);
		this.count = count;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public int getCount() {
		return count;
	}
	
	public void handleKey(int key, int game) {
		if(KeyCodes.isCancelKey(key, game)) {
			action = ACTION_MAIN_MENU;
			startEntering();
		} else if(KeyCodes.isOkKey(key, game)) {
			// Without a selection OK is swallowed and does not fall through to the other keys.
			if(selected) {
				action = ACTION_PHOTO;
				startEntering();
			}
		} else if(game == Canvas.DOWN) {
			scrollDown();
		} else if(game == Canvas.UP) {
			scrollUp();
		} else if(game == Canvas.LEFT && count > 1) {
			action = ACTION_PREV_PAGE;
			startEntering();
		} else if(game == Canvas.RIGHT && !locked) {
			action = ACTION_NEXT_PAGE;
			startEntering();
		}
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

			// Actions fire only once an enter finishes, after the state is idle, so the new page
			// starts clean.
			if(oldState == STATE_ENTER) {
				// we've finished entering, so carry out the pending action
				switch(action) {
				case ACTION_MAIN_MENU:
					ReaderCanvas.instance.showMainMenu();
					break;
				case ACTION_PREV_PAGE:
					ReaderCanvas.instance.prevPage();
					break;
				case ACTION_NEXT_PAGE:
					ReaderCanvas.instance.nextPage();
					break;
				case ACTION_PHOTO:
					ReaderCanvas.instance.openPhoto();
					break;
				}
			}
		}
	}
	
	public void paint(Graphics g) {
		if(state == STATE_IDLE || frame == 0) {
			// we aren't in the process of scrolling to another page 
			ReaderCanvas.drawFrame(g, !isAtTop(), !isAtBottom());

			// now draw the actual contents
			super.paint(g);
			
			// draw the count text
			String n = String.valueOf(count);
			// The number is centered between the 10-pixel left and 11-pixel right margins just
			// above the bottom bar.
			int w = ReaderCanvas.brownFont.textWidth(n);
			int h = ReaderCanvas.brownFont.height;
			int x = LEFT_MARGIN+(contentWidth()-w)/2, y = ReaderCanvas.height-LayoutMetrics.FOOTER_HEIGHT;
			// The clip is left narrowed to the number, so the arrow calls below draw under this
			// clip.
			g.setClip(x, y, w, h);
			ReaderCanvas.brownFont.drawString(g, n, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			// scrolling off the currently visible page
			ReaderCanvas.drawBottomBar(g, true);
		}
		
		// Each arrow's active flag mirrors the condition that lets its key act in handleKey.
		ReaderCanvas.drawSlideArrowAt(g, 1, 3, selected, selected ? 6 : 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 2, 2, count > 1, count > 1 ? 7 : 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 3, 1, !locked, locked ? 0 : 4, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 4, 2, true, 3, getProgress());
	}
	
}
