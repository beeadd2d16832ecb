package comics;

import javax.microedition.lcdui.Graphics;

/**
 * Screens that slide on and off over FRAME_TOTAL update ticks, then run the pending action once
 * entering ends.
 */
public abstract class AnimatedScreen extends Screen {

	protected static final int STATE_IDLE = 0;		// nothing is currently happening
	protected static final int STATE_ENTER = 1;		// the screen is being scrolled onto the view
	protected static final int STATE_LEAVE = 2;		// the screen is being scrolled off the view
	
	protected int state = STATE_IDLE;		// used for scrolling onto and off of the view
	protected int frame;					// the step in the current screen scrolling
	
	protected static final int FRAME_TOTAL = 3; 		// the total number of steps for a screen scroll
	
	protected static final int ACTION_NONE = 0;		// not doing anything at the moment
	protected static final int ACTION_MAIN_MENU = 1;	// back to the main menu
	
	/**
	 * Subclasses give actions from 2 up their own meanings, which update switches on.
	 */
	protected int action = ACTION_NONE;	// the last action performed for the current screen
	
	public abstract void handleKey(int key, int game) throws Exception;
	
	public abstract void paint(Graphics g);
	
	/**
	 * Starts "entering" a new screen.
	 */
	public void startEntering() {
		state = STATE_ENTER;
		frame = 0;			
	}
	
	/**
	 *  Starts "leaving" an old screen.
	 */
	public void startLeaving() {
		state = STATE_LEAVE;
		frame = 0;
	}
	
	/**
	 * Returns the current scrolling progress as a percentage of completion,
	 * either increasing or decreasing depending on whether the view is being
	 * scrolled onto or off of the current view.
	 * @return percentage of completion for the current scroll
	 */
	public int getProgress() {
		// Idle reports 100, as does the start of an enter; leaving climbs 0, 33, 66, 100 across
		// frames.
		int p = 100;
		
		if(state == STATE_LEAVE) {
			p = (100*frame) / FRAME_TOTAL;
		} else if(state == STATE_ENTER) {
			p = 100-((100*frame) / FRAME_TOTAL);
		}
		return p;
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

			// Only finishing an enter triggers the action; finishing a leave does nothing more.
			if(oldState == STATE_ENTER) {
				// we've finished entering, so carry out the pending action
				switch(action) {
				case ACTION_MAIN_MENU:
					ReaderCanvas.instance.showMainMenu();
					break;
				}
			}
		}
	}
	
}
