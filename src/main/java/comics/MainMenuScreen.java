package comics;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main menu of three or four items over a framed background; disableButton and enableButton set
 * and clear a button's disabled flag.
 */
public class MainMenuScreen extends AnimatedScreen
{

    // current instance
    public static MainMenuScreen current;

    // global dimensions
    public static final int ITEM_HEIGHT = 18;
    public static final int BUTTON_SIZE = 48;
    public static final int FOOTER_Y = 111;

    // the application caption
    private String caption;
    private boolean showingCaption = false;

    // descriptions of the buttons
    private MenuItem buttons[];
    protected final static int MAX_ITEMS = 2;
    protected final static int MAX_BUTTONS = 3;

    // resources used to paint the screen frame
    private Image logo;
    private Image downImages[];
    private Image rightImages[];
    private Image leftImages[];

    private Image openImages[];
    private Image closeImages[];

    // possible states of the component
    public final static int MODE_NORMAL = 0;
    public final static int MODE_PRESSED = 1;

    /**
     * Set from the WapAddress application property. When the property is absent, the website item
     * is left out.
     */
    public static String wapAddress;
    /**
     * Slot of the website item, or -1 when there is no such item, so that no action can match it
     * in update.
     */
    public static int wapIndex = 2;
    
    /**
     * Slot of the last (quit) item: 3 with the website item, 2 without it. It is static, so the
     * value persists across instances.
     */
    public static int lastIndex = 3;

    // constructor
    public MainMenuScreen(boolean showCaption) {
        super();
        current = this;
        // A failure at any load step is swallowed, and the fields assigned after that step stay
        // null.
        try {
            wapAddress = Comics.instance.getAppProperty("WapAddress");
        	// Without the property the menu has three items, and the last one moves up to slot 2.
        	if (wapAddress == null) {
            	lastIndex = 2;
            	wapIndex = -1;
            	pressedIndex = lastIndex;
        	}

        	// initialize buttons
			int y = (ReaderCanvas.height - (lastIndex + 1) * ITEM_HEIGHT) / 2;
            // Centers the item block vertically. On a 160-pixel screen with four items, y = (160 -
            // 72) / 2 = 44.
            buttons = new MenuItem[lastIndex + 1];
			buttons[0] = new MenuItem(y, 0);
			buttons[1] = new MenuItem(y += ITEM_HEIGHT, 1);
			if (wapAddress != null) {
				buttons[wapIndex] = new MenuItem(y += ITEM_HEIGHT, wapIndex);
			}			
			buttons[lastIndex] = new MenuItem(y += ITEM_HEIGHT, lastIndex);

			// initialize resources
            logo = Image.createImage("/res/first/logo.png");
            // Frame pieces by index: downImages holds the bottom-left corner, tile and
            // bottom-right corner; rightImages holds the top, tile and bottom; leftImages holds
            // the tile and bottom.
            downImages = new Image[3];
            for (int i = 0; i < downImages.length; i++) {
                downImages[i] = Image.createImage("/res/first/down-" + String.valueOf(i + 1) + ".png");
            }
            rightImages = new Image[3];
            for (int i = 0; i < rightImages.length; i++) {
                rightImages[i] = Image.createImage("/res/first/right-" + String.valueOf(i + 1) + ".png");
            }
            leftImages = new Image[2];
            for (int i = 0; i < leftImages.length; i++) {
                leftImages[i] = Image.createImage("/res/first/left-" + String.valueOf(i + 1) + ".png");
            }
            closeImages = new Image[4];
            closeImages[0] = Image.createImage("/res/first/close.png");
            openImages = new Image[3];
            for (int i = 0; i < openImages.length; i++) {
                openImages[i] = Image.createImage("/res/first/open-" + String.valueOf(i + 1) + ".png");
            }

            // get the caption
            int length = ResourceUtils.resourceLength("/res/caption.txt");
            caption = new String(ResourceUtils.readResourceText("/res/caption.txt", length));

        } catch (IOException ex) {
        } catch (Exception ex) { }
    	
        // highlight the first button
        buttons[focusIndex].setSelected(true);

        showingCaption = showCaption;
    }

    // paint the main menu screen
    public final void paint(Graphics g)
    {
        // Full redraw happens only when idle (0), while the highlight slides (3), or on the first
        // frame of the other animations. Other frames repaint just the bottom edge and the arrows.
        if (state == STATE_IDLE || state == 3 || frame == 0) {

            g.setClip(0, 0, ReaderCanvas.width, ReaderCanvas.height);

            // clear the screen
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, ReaderCanvas.width, ReaderCanvas.height);

            // draw the logo
            g.drawImage(logo, 27, 3, Graphics.LEFT | Graphics.TOP);

            // draw the edges of the menu frame from resources
            g.drawImage(leftImages[1], 0, ReaderCanvas.height - downImages[0].getHeight(), Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(rightImages[2], ReaderCanvas.width, ReaderCanvas.height - downImages[2].getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImage(rightImages[0], ReaderCanvas.width, 0, Graphics.RIGHT | Graphics.TOP);
            // Tiles are drawn once per pixel row, so a piece's height need not divide the span.
            for (int i = 0; i < ReaderCanvas.height - downImages[0].getHeight() - leftImages[1].getHeight(); i++) {
                g.drawImage(leftImages[0], 0, i, Graphics.LEFT | Graphics.TOP);
            }
            for (int i = rightImages[1].getHeight(); i < ReaderCanvas.height - downImages[2].getHeight() - rightImages[2].getHeight(); i++) {
                g.drawImage(rightImages[1], ReaderCanvas.width, i, Graphics.RIGHT | Graphics.TOP);
            }

            int textHeight = ReaderCanvas.whiteFont.height;
            int textWidth = ReaderCanvas.whiteFont.textWidth(caption);
            int captionX = (ReaderCanvas.width - textWidth) / 2;

			g.setClip(captionX, 66, textWidth, textHeight);

            // Focus is first moved off any disabled button. At least one button must stay enabled,
            // since moveDown recurses until it finds one.
            if (!showingCaption) {
                // skip the disabled buttons
                while (buttons[focusIndex].disabled) {
        			moveDown();
                }

                // draw the sliding highlight
                if (state == 3) {
                    // In state 3, frame runs 0..2, so the slide progress is 0, 50 and 100 percent.
                    buttons[focusIndex].drawMoving(g, buttons[pressedIndex], frame * 100 / 2);
                }
                
            	// draw the buttons
                for (int i = 0; i < buttons.length; i++) {
                    // The flag is false while the highlight slides.
                    buttons[i].paint(g, state != 3);
                }

            } else {
                // draw the caption
                ReaderCanvas.whiteFont.drawString(g, caption, captionX, 66, Graphics.LEFT | Graphics.TOP);
            }
            
        }
        
        // draw the bottom edge of the frame
        paintBottomEdge(g);

        // paint the slide-in/slide-out arrows
        ReaderCanvas.drawSlideArrowAt(g, 1, 3, true, 3, getProgress());
        ReaderCanvas.drawSlideArrowAt(g, 2, 2, false, 0, getProgress());
        ReaderCanvas.drawSlideArrowAt(g, 3, 1, false, 0, getProgress());
        ReaderCanvas.drawSlideArrowAt(g, 4, 2, false, 0, getProgress());        
    }

    // index of the focused button
    private int focusIndex = 0;
    /**
     * Field initializers run before the constructor body, so the constructor's reassignment of
     * pressedIndex wins. lastIndex here is whatever the static holds at that moment.
     */
    private int pressedIndex = lastIndex;

    // perform the main menu action set above
    public final void select()
    {
        {
            // switch to the required screen
            action = focusIndex;
            // update performs this action when entering completes.
            startEntering();
        }
    }

    // make the previous button active
    public final void moveUp()
    {
        // Wraps from the first button to the last, and skips disabled buttons by recursing.
        buttons[focusIndex].setSelected(false);
        focusIndex--;
        if (focusIndex < 0) {
            focusIndex = buttons.length - 1;
        }
        buttons[focusIndex].setSelected(true);
        
        if (buttons[focusIndex].disabled) {
            moveUp();
        }
    }

    // make the next button active
    public final void moveDown()
    {
        // Wraps from the last button to the first, and skips disabled buttons by recursing.
        buttons[focusIndex].setSelected(false);
        focusIndex++;
        if (focusIndex >= buttons.length) {
            focusIndex = 0;
        }
        buttons[focusIndex].setSelected(true);
        
        if (buttons[focusIndex].disabled) {
            moveDown();
        }
    }

    // enable the button
    public final void enableButton(int index)
    {
        buttons[index].disabled = false;
    }

    // disable the button
    public final void disableButton(int index)
    {
        buttons[index].disabled = true;
        
        // Focus must not stay on a disabled button.
        if (focusIndex == index) {
            moveDown();
        }
    }

    // check if the button is enabled
    public final boolean isEnabled(int index)
    {
        return (buttons[index].disabled == false);
    }

    // handle the key event
    public void handleKey(int code, int game_action)
    {
        if (KeyCodes.isOkKey(code, game_action)) {
            select();

        } else if (game_action == Canvas.UP) {
            // The highlight slides from pressedIndex to the new focus. State 3 drives the
            // two-frame slide in update.
            pressedIndex = focusIndex;
            state = 3;
            moveUp();

        } else if (game_action == Canvas.DOWN) {
            pressedIndex = focusIndex;
            state = 3;
            moveDown();
        }
    }

    // execute the menu animation steps
    public void update()
    {
        // Entering and leaving last FRAME_TOTAL frames and the slide (state 3) lasts two. Each
        // step forces an immediate paint before frame advances.
        if ((frame < FRAME_TOTAL && (state == STATE_ENTER || state == STATE_LEAVE)) ||
            (frame < 2 && state == 3))
        {
            ReaderCanvas.instance.repaint();
        	ReaderCanvas.instance.serviceRepaints();
            frame++;

        } else if ((frame >= FRAME_TOTAL && (state == STATE_ENTER || state == STATE_LEAVE)) ||
                   (frame >= 2 && state == 3)) 
        {
            ReaderCanvas.instance.repaint();
        	ReaderCanvas.instance.serviceRepaints();
            // Only entering dispatches an action; leaving and the slide just return to idle.
            // Without the website item, action 2 matches lastIndex and quits.
            int wasState = state;
            state = STATE_IDLE;
            frame = 0;

            if (wasState == STATE_ENTER) {
                if (action == 0) {
                    ReaderCanvas.instance.goFirstPage();
                } else if (action == 1) {
                    ReaderCanvas.instance.showAbout();
        		} else if (action == wapIndex) {
        			ReaderCanvas.instance.openWebsite();
        		} else if (action == lastIndex) {
                     ReaderCanvas.instance.quit();
                }
            }
        }
    }
    
    // pause for a few milliseconds
    public final void pause(int period)
    {
        // Shows the caption for period milliseconds on the calling thread. serviceRepaints makes
        // it visible before the sleep, and an interrupt just ends the wait early.
        showingCaption = true;
        ReaderCanvas.instance.repaint();
    	ReaderCanvas.instance.serviceRepaints();

        try {
            Thread.sleep(period);
        } catch (InterruptedException ex) {
        }
        
        showingCaption = false;
        ReaderCanvas.instance.repaint();
    	ReaderCanvas.instance.serviceRepaints();
    }

    public static String emptyText = "";

    // paint the bottom edge of the frame
    public final void paintBottomEdge(Graphics g)
    {
        // Clipped to the strip of the bottom corner's height, so the tiles stay inside it.
        g.setClip(0, ReaderCanvas.height - downImages[0].getHeight(), ReaderCanvas.width, downImages[0].getHeight());
        g.drawImage(downImages[0], 0, ReaderCanvas.height, Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(downImages[2], ReaderCanvas.width, ReaderCanvas.height, Graphics.RIGHT | Graphics.BOTTOM);
        for (int i = downImages[0].getWidth(); i < ReaderCanvas.width - downImages[2].getWidth(); i++) {
            g.drawImage(downImages[1], i, ReaderCanvas.height, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
}
