/*
 * Full-screen canvas that owns the current Screen and drives the reader. The constructor loads
 * shared images and fonts, then parses /res/content.txt into a list of CounterScreen pages and a
 * parallel list of optional photo ImageScreens. run updates the current screen about every 100 ms
 * and repeats a held key; key events go to the current screen, which calls back into the
 * navigation methods here. Each navigation method swaps current and calls startLeaving on the new
 * screen. The static drawing helpers paint the paper frame, bottom bar, arrow buttons and photo
 * frames for the screens.
 */
package comics;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ReaderCanvas extends Canvas implements Runnable {
    /**
     * Set in the constructor so that screens can reach the canvas.
     */
    public static ReaderCanvas instance;
    
    // display define
    public static int width, height;
    
    public static final int ARROW_WIDTH = 15;
    public static final int BOTTOM_OFFSET = 37;
    
    public static final int CORNER_SIZE = 11;
    public static final int FRAME_INSET = 8;
    
    public static PageFont blackFont;
    public static PageFont whiteFont;
    public static PageFont brownFont;
    public static PageFont boldFont;
    
    private static Image iconsImage;
    private static Image openImage;
    private static Image closeImage;
    
    private static Image[] downImages;
    private static Image   leftImage;
    private static Image[] rightImages;
    
    private static Image arrowsImage;
    
    private static Image frameImage;
    private static Image frameCornerImage;

    // data
    private Vector photos;
    /**
     * Page with count n sits at index n-1; photos has one entry per page at the same index, null
     * when the page has no photo.
     */
    private Vector screens;
    
    private Screen current;
    
    /**
     * Time of the last new key press; together with heldKey it drives auto-repeat in run.
     */
    private Date lastKeyTime = new Date();
    private int heldKey = 0;
    
    /**
     * Text put in place of each '$' when the book is parsed, so it must be set before the
     * constructor runs loadBook.
     */
    public static String dollarText = "";

    // colors
    public static final int paperColor = ResourceUtils.rgb(255, 255, 196);
    
    public static final int buttonFill = ResourceUtils.rgb(192, 192, 160);
    public static final int buttonLight = ResourceUtils.rgb(255, 255, 226);
    public static final int buttonShadow = ResourceUtils.rgb(160, 160, 92);
    
    // icons size
    private static final int ICON_WIDTH = 15;
    /**
     * iconsImage is a horizontal strip of icons, each ICON_WIDTH by ICON_HEIGHT.
     */
    private static final int ICON_HEIGHT = 12;
    
    // "actions"
    public static final int ACTION_NONE = 0;
    public static final int ACTION_READ = 1;
    public static final int ACTION_ABOUT = 2;
    public static final int ACTION_BACK = 3;
    
    public static final int ACTION_PHOTO = 4;
    public static final int ACTION_OPEN = 5;
    public static final int ACTION_VIEW = 6;
    
    public static final int ACTION_MENU = 7;
    
    public ReaderCanvas() {
	instance = this;

	// An exception here skips the remaining loads and leaves those images and fonts null.
	try {
            // init images from disk
            iconsImage = Image.createImage("/res/icons/icons.png");
		
            closeImage = Image.createImage("/res/first/close.png");
            openImage = Image.createImage("/res/first/open-3.png");
            
            downImages = new Image[3];
	
            for (int i = 0; i < downImages.length; i++)
                downImages[i] = Image.createImage("/res/text/down-" + (i + 1) + ".png");
            
            rightImages = new Image[2];
            for (int i = 0; i < rightImages.length; i++)
                rightImages[i] = Image.createImage("/res/text/right-" + (i + 1) + ".png");
            
            leftImage = Image.createImage("/res/text/left-1.png");
            
            arrowsImage = Image.createImage("/res/icons/arrows.png");
            
            frameImage = Image.createImage("/res/photo/frame.png");
            frameCornerImage = Image.createImage("/res/photo/frame-corner.png");
		
            // init fonts
            whiteFont = new PageFont("fonts/white-13-px");
            blackFont = new PageFont("fonts/black-13-px");
            brownFont = new PageFont("fonts/brown");
            boldFont = new PageFont("fonts/bold");
	} catch (Exception ex) { }
        
	// Full-screen mode is set first so that getWidth returns the full width.
	setFullScreenMode(true);
	width = getWidth();
	height = 204;
		
	try {
		// Needs blackFont, so it runs after the fonts are loaded.
		loadBook("/res/content.txt", blackFont);
	} catch (Exception ex) { }
		
	current = new MainMenuScreen(true);
    }
	
    protected void paint(Graphics g) {
        // Screens narrow the clip while drawing, so it is reset to the whole area before each
        // paint.
        g.setClip(0, 0, width, height);
        current.paint(g);
    }
	
    public void run() {
	// The opening menu is paused for 1000 ms before the loop starts.
	if (current instanceof MainMenuScreen)
            ((MainMenuScreen)current).pause(1000);
		
	// Ends when Comics.exit sets stopped.
	while (Comics.stopped == false) {
            try {
		if (current != null)
                    current.update();
			
                Date now = new Date();
			
                // A key held longer than 500 ms is fed back to keyPressed on each pass, about
                // every 100 ms, because a repeat of the same code does not reset lastKeyTime.
                if (heldKey != 0 && now.getTime() - lastKeyTime.getTime() > 500)
                    keyPressed(heldKey);
			
                Thread.sleep(100);
            } catch (Exception ex) { }
	}
    }
	
    public void keyPressed(int keyCode) {
	// Stays -1000 when getGameAction throws for an unmapped code.
	int act = -1000;
	try {
            act = getGameAction(keyCode);
	} catch (Exception ex) { }
	// OK and cancel keys are never recorded as held, so they do not auto-repeat.
	if (keyCode != heldKey && !KeyCodes.isOkKey(keyCode, act) && !KeyCodes.isCancelKey(keyCode, act)) {
            heldKey = keyCode;
            lastKeyTime = new Date();
	}
	try {
            if (current != null)
                current.handleKey(keyCode, act);
	} catch (Exception ex) { }
	// serviceRepaints makes the repaint finish before this method returns, including repeat calls
	// from run.
	repaint();
	serviceRepaints();
    }

    public void keyReleased(int keyCode) {
        // Releasing any key stops auto-repeat.
        heldKey = 0;
    }
    
    public void quit() {
	Comics.exit();
    }
    
    public void goFirstPage() {
	// The first page is index 0 of screens.
	AnimatedScreen screen = (CounterScreen)screens.firstElement();
	current = screen;
	screen.startLeaving();
    }
    
    public void nextPage() {
	if (current instanceof CounterScreen) {
            // Counts start at 1 and page n sits at index n-1, so index count is the next page.
            // Example: count 3 opens index 3, page 4.
            AnimatedScreen nScreen = (CounterScreen) screens.elementAt(((CounterScreen)current).getCount());
            current = nScreen;
            nScreen.startLeaving();
	}
	
	else if (current instanceof ImageScreen) {
            // A photo stores its page's count, so from a photo this moves to the page after that
            // one.
            AnimatedScreen nScreen = (CounterScreen) screens.elementAt(((ImageScreen)current).getCount());
            current = nScreen;
            nScreen.startLeaving();
	}
    }
    
    public void prevPage() {
	if (current instanceof CounterScreen) {
            // Index count-2 is the page before. Example: count 3 opens index 1, page 2.
            AnimatedScreen nScreen = (CounterScreen) screens.elementAt(((CounterScreen)current).getCount() - 2);
            current = nScreen;
            nScreen.startLeaving();
	}
	
	else if (current instanceof ImageScreen) {
            AnimatedScreen nScreen = (CounterScreen) screens.elementAt(((ImageScreen)current).getCount() - 2);
            current = nScreen;
            nScreen.startLeaving();
	}
    }
    
    public void openPhoto() {
	if (current instanceof CounterScreen) {
            // The photo for page count sits at photos index count-1; its image is loaded before
            // the transition starts.
            ImageScreen scr = (ImageScreen)photos.elementAt(((CounterScreen)current).getCount() - 1);
            current = scr;
            scr.loadImage();
            scr.startLeaving();
	}
    }
    
    public void leavePhoto() {
	if (current instanceof ImageScreen) {
            // The photo stores its page's count, so count-1 returns to that page.
            AnimatedScreen nScreen = (CounterScreen) screens.elementAt(((ImageScreen)current).getCount() - 1);
            current = nScreen;
            nScreen.startLeaving();
	}
    }
    
    public void showMainMenu() {
	// Uses the menu instance held statically by MainMenuScreen.
	AnimatedScreen menu = MainMenuScreen.current;
	current = menu;
	menu.startLeaving();
    }
    
    /**
     * Builds the book in two passes: it splits the text into tokens, then lays the tokens out into
     * rows and pages.
     */
    private final void loadBook(String res, PageFont font) {
	int size = ResourceUtils.resourceLength(res);
	// resourceLength supplies the buffer size for readResourceText.
	String src = new String(ResourceUtils.readResourceText(res, size));
	
	int begin = 0, end = 0;
	Vector tokens = new Vector();
	char ch;
	
	// Tokenizer: a space or newline ends a word; a newline also adds an empty token as a
	// line-break marker; '$' ends a word and inserts dollarText; the last character ends the final
	// word and is kept in it. Example: "ab cd\n" gives "ab", "cd", "". Two spaces in a row also
	// give an empty token.
	for (int i = 0; i < src.length(); i++) {
            ch = src.charAt(i);
		
            if (ch == '$') {
                end = i;
                if (begin < end)
                    tokens.addElement(src.substring(begin, end));
                tokens.addElement(dollarText);
                begin = end + 1;
            }
			
            else if (ch == ' ' || ch == '\n' || i == src.length() - 1) {
                // end is assigned inside the call so that begin can follow it.
                tokens.addElement(src.substring(begin, end = (ch == ' ' || ch == '\n') ? i : i + 1));
				
                if (ch == '\n')
                    tokens.addElement("");
				
                begin = end + 1;
            }
	}
		
	// end is reused here as the token count.
	end = tokens.size();

	photos = new Vector();
	screens = new Vector();

	// Next page number; incremented each time a CounterScreen is made.
	int curCount = 1;
        
	String path;
	String token;

	Object item = null;
	
	CounterScreen screen = new CounterScreen(font, curCount++);
		
	// Pixel width of the text row being built.
	int totalWidth = 0;
	
	for (int i = 0; i < end; i++) {
            token = (String)tokens.elementAt(i);
			
            // An empty token flushes the pending row when one exists. With nothing pending it
            // starts an empty text row (a blank line), unless the last row is an image, in which
            // case it does nothing.
            if (token.equals("")) {
                // counts as normal token, put to result vector and create new item
		if (item != null || !(screen.lastRow() instanceof ImageItem)) {
                    if (item != null) {
			screen.addRow((Item)item);
                        item = null;
                    } else
                        item = new TextItem(font);
		
                    totalWidth = 0;
		}
            }
	
            else if (ImageItem.unwrapPercent(token) != null) {
                // image token: flush the pending item and start an image item
		if (item != null) {
                    screen.addRow((Item)item);
                    item = null;
		}
		
		item = new ImageItem(ImageItem.unwrapPercent(token));
            }
			
            else if (Item.unwrapAngle(token) != null) {
                path = Item.unwrapAngle(token);
				
                if (item != null)
                    screen.addRow((Item)item);          
				
                screen.setSelected(!path.equals(""));
                screens.addElement(screen);
                // curCount was already advanced, so curCount-1 is this page's count. Example: the
                // first page has count 1, so its photo stores 1.
                photos.addElement(path.equals("")? null : new ImageScreen("/res/photo/" + path, curCount - 1));
                item = null;
                screen = new CounterScreen(font, curCount++);
            }
			
            else {
		// word token, put this token to string
		
		if (item != null)
                    totalWidth += font.charWidth(' ') + 1;
                
		totalWidth += font.textWidth(token) + 1;
		
                // The row is flushed when the new word would reach the content width, or when the
                // pending item is an image. Example: content width 100, row at 90, space 3+1 and
                // word 10+1 gives 105, so the word starts a new row.
                if ((totalWidth >= LayoutMetrics.contentWidth() || item instanceof ImageItem) && item != null) {
                    screen.addRow((Item)item);
                    item = null;
                    totalWidth = 0;
                }
		
                if (item != null) {
                    TextItem tItem = (TextItem)item;
                    tItem.text += " " + token;
                }
                else {
                    item = new TextItem(font, token);
                    // A new row restarts the width at the word's width.
                    totalWidth = font.textWidth(token);
                }
            }
	}
	
	// restrict last
	((CounterScreen)screens.lastElement()).setLocked(true);
	if (photos.lastElement() != null)
            ((ImageScreen)photos.lastElement()).setLocked(true);
    }
    
    public void showAbout() {
        AnimatedScreen screen = new MessageScreen(blackFont, "/res/about.txt");
        current = screen;
        screen.startLeaving();
    }
    
    public void openWebsite() {
        try {
            // The browser request is made only when an address is set, and a failed request is
            // ignored; the order screen is shown either way.
            if (MainMenuScreen.wapAddress != null)
		Comics.instance.platformRequest("http://" + MainMenuScreen.wapAddress);
        } catch (Exception ex) { }
        AnimatedScreen screen = new OrderScreen(blackFont, "/res/order.txt");
        current = screen;
        screen.startLeaving();
    }
    
    // --- drawing utils ----
	
    public static final void fillBackground(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(ResourceUtils.rgb(0, 0, 64));
        g.fillRect(0, 0, width, height);
    }
    
    /**
     * Fills the inside, then draws a light left and top edge and a shadowed bottom and right edge
     * for a raised look; the corner pixels are left unpainted.
     */
    public static final void drawButton(Graphics g, int x, int y, int w, int h) {
        g.setColor(buttonFill);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
	g.setColor(buttonLight);
	g.drawLine(x, y + h - 2, x,         y + 1    );
	g.drawLine(x + 1, y  , x + w - 2, y          );
	g.setColor(buttonShadow);
	g.drawLine(x + 1, y + h - 1, x + w - 2, y + h -1);
	g.drawLine(x + w - 1, y + h - 2, x + w - 1, y + 1);
    }
    
    /**
     * A disabled button draws closeImage. An enabled one draws openImage with the icon centred and
     * raised 2 px. The icon arrow n is chosen by shifting the strip left by (n-1)*ICON_WIDTH under
     * the clip; an arrow of 0 or less draws no icon.
     */
    private static final void drawArrowButton(Graphics g, int x, int y, boolean enabled, int arrow) {
        if (! enabled) {
            g.setClip(x, y, closeImage.getWidth(), closeImage.getHeight());
            g.drawImage(closeImage, x, y, Graphics.TOP|Graphics.LEFT);
        }
        
	else {
            int ww = openImage.getWidth();
            int hh = openImage.getHeight();
		
            int offX = (ww - ICON_WIDTH)/2;
            int offY = (hh - ICON_HEIGHT)/2 - 2;
		
            g.setClip(x, y, ww, hh);
            g.drawImage(openImage, x, y, Graphics.TOP|Graphics.LEFT);
            
            if (arrow > 0) {
                g.setClip(x + offX, y + offY, ICON_WIDTH, ICON_HEIGHT);
                g.drawImage(iconsImage, x + offX - ICON_WIDTH*(arrow - 1), y + offY, Graphics.TOP|Graphics.LEFT);
            }
	}
    }
	
    public static final void drawArrowAt(Graphics g, int i, int inset, boolean enabled, int arrow) {
        int size = 22;
	int offset = 12;
		
	// Places four 22 px slots with 12 px gaps, centred; i counts from 1. Example: width 176 gives
	// a first x of (176-88-36)/2 = 26, then 60 for i = 2.
	drawArrowButton(g, (width - size*4 - offset*3)/2 + (i - 1)*(size + offset), height - 22 + inset, enabled, arrow);
    }
    
    private static final void drawSlideArrowButton(Graphics g, int x, int y, boolean enabled, int arrow, int progress) {
        if (! enabled) {
            g.setClip(x, y, closeImage.getWidth(), closeImage.getHeight());
            g.drawImage(closeImage, x, y, Graphics.TOP|Graphics.LEFT);
        }
        
	else {
            int ww = openImage.getWidth();
            int hh = openImage.getHeight();
		
            int offX = (ww - ICON_WIDTH)/2;
            int offY = (hh - ICON_HEIGHT)/2 - 2;
            
            // progress 0 hides the button face by hh-8 px, and progress 100 shows it fully.
            int inset = (hh - 8)*(100 - progress)/100;
		
            g.setClip(x, y, ww, hh);
            g.drawImage(openImage, x, y - inset, Graphics.TOP|Graphics.LEFT);
            
            if (arrow > 0) {
                // The clip covers the full button height, so while sliding the icon is cut off at
                // the button's top edge.
                g.setClip(x + offX, y, ICON_WIDTH, hh);
                g.drawImage(iconsImage, x + offX - ICON_WIDTH*(arrow - 1), y + offY - inset, Graphics.TOP|Graphics.LEFT);
            }
	}
    }
	
    public static final void drawSlideArrowAt(Graphics g, int i, int inset, boolean enabled, int arrow, int progress) {
        int size = 22;
	int offset = 12;
		
	drawSlideArrowButton(g, (width - size*4 - offset*3)/2 + (i - 1)*(size + offset), height - 22 + inset, enabled, arrow, progress);
    }
    
    /**
     * Paints the paper page: paper fill, bottom bar, the right end piece, then the left and right
     * borders tiled one pixel row at a time. The optional scroll marks come from arrowsImage,
     * which holds two 11 px pieces.
     */
    public static final void drawFrame(Graphics g, boolean top, boolean bottom) {
        g.setClip(0, 0, width, height);
        
        g.setColor(paperColor);
        g.fillRect(0, 0, width, height);
        
        drawBottomBar(g, false);
        
        g.drawImage(rightImages[1], width, height - downImages[2].getHeight(), Graphics.RIGHT|Graphics.BOTTOM);
        
        for (int y = 0; y < height - downImages[0].getHeight(); y++)
            g.drawImage(leftImage, 0, y, Graphics.TOP|Graphics.LEFT);
        
        for (int y = 0; y < height - downImages[2].getHeight() - rightImages[1].getHeight(); y++)
            g.drawImage(rightImages[0], width, y, Graphics.TOP|Graphics.RIGHT);
        
        if (top) {            
            // The top mark shows arrowsImage's second 11 px piece, because the image is drawn 11
            // px left of the clip.
            g.setClip(width - 11, 15, 11, 8);
            g.drawImage(arrowsImage, width - 22, 15, Graphics.TOP|Graphics.LEFT);
	}
	if (bottom) {
            g.setClip(width - 11, height - BOTTOM_OFFSET - 8, 11, 8);
            g.drawImage(arrowsImage, width - 11, height - BOTTOM_OFFSET, Graphics.BOTTOM|Graphics.LEFT);
	}
    }
    
    public static final void drawBottomBar(Graphics g, boolean background) {
        if (background) {
            int h = downImages[0].getHeight();
            g.setClip(0, height - h, width, h);
            g.setColor(paperColor);
            g.fillRect(0, height - h, width, h);
        }
        
        // The middle piece is tiled one pixel column at a time between the two end caps; all three
        // are anchored to the bottom edge.
        for (int x = downImages[0].getWidth(); x < width - downImages[2].getWidth(); x++)
            g.drawImage(downImages[1], x, height, Graphics.BOTTOM|Graphics.LEFT);
        
        g.drawImage(downImages[0],           0, height, Graphics.BOTTOM|Graphics.LEFT);
        g.drawImage(downImages[2], width, height, Graphics.BOTTOM|Graphics.RIGHT);
    }
    
    /**
     * The frame is the photo's size plus FRAME_INSET, with the photo set FRAME_INSET/2 inside it;
     * left and top are the frame's outer corner.
     */
    public static final void drawPhotoFrame(Graphics g, Image photo, int left, int top) {
        int image_width = photo.getWidth();
	int image_height = photo.getHeight();
		
        g.setClip(0, 0, width, height);
	g.drawImage(photo, left + FRAME_INSET/2, top + FRAME_INSET/2, Graphics.LEFT|Graphics.TOP);        
		
        // corners: frame-corner.png holds the four corner pieces side by side
        g.setClip(left, top, CORNER_SIZE, CORNER_SIZE);
        // The corner piece is chosen by shifting the image left under a CORNER_SIZE clip: top-left
        // uses piece 0, top-right piece 1, bottom-right piece 2 and bottom-left piece 3.
        g.drawImage(frameCornerImage, left, top, Graphics.LEFT|Graphics.TOP);
		
        g.setClip(left + FRAME_INSET + image_width - CORNER_SIZE, top, CORNER_SIZE, CORNER_SIZE);
        g.drawImage(frameCornerImage, left + FRAME_INSET + image_width - CORNER_SIZE - CORNER_SIZE, top, Graphics.LEFT|Graphics.TOP);
		
        g.setClip(left, top + FRAME_INSET + image_height - CORNER_SIZE, CORNER_SIZE, CORNER_SIZE);
        g.drawImage(frameCornerImage, left - CORNER_SIZE - CORNER_SIZE - CORNER_SIZE, top + FRAME_INSET + image_height - CORNER_SIZE, Graphics.LEFT|Graphics.TOP);
		
        g.setClip(left + FRAME_INSET + image_width - CORNER_SIZE, top + FRAME_INSET + image_height - CORNER_SIZE, CORNER_SIZE, CORNER_SIZE);
        g.drawImage(frameCornerImage, left + FRAME_INSET + image_width - CORNER_SIZE - CORNER_SIZE - CORNER_SIZE, top + FRAME_INSET + image_height - CORNER_SIZE, Graphics.LEFT|Graphics.TOP);

        // edges: frame.png holds the 3x3 edge pieces side by side
        for (int x = left + CORNER_SIZE - 1; x < left + FRAME_INSET + image_width - CORNER_SIZE; x++) {
            g.setClip(x, top + 1, 3, 3);
            g.drawImage(frameImage, x, top+1, Graphics.LEFT|Graphics.TOP);

            g.setClip(x, top + FRAME_INSET + image_height - 3 - 1, 3, 3);
            g.drawImage(frameImage, x - 6, top + FRAME_INSET + image_height - 3 - 1, Graphics.LEFT|Graphics.TOP);      
        }

        for (int y = top + CORNER_SIZE - 1; y < top + FRAME_INSET + image_height - CORNER_SIZE; y++) {
            g.setClip(left + 1, y, 3, 3);
            g.drawImage(frameImage, left + 1 - 9, y, Graphics.LEFT|Graphics.TOP);

            g.setClip(left + FRAME_INSET + image_width - 3 - 1, y , 3, 3);
            g.drawImage(frameImage, left + FRAME_INSET + image_width - 3 - 1 - 3, y, Graphics.LEFT|Graphics.TOP);      		
        }
    }
    
    /**
     * Widths of the side border images, for screens that lay out content between the borders.
     */
    public final int getLeftWidth() {
        return leftImage.getWidth();
    }
    
    public final int getRightWidth() {
        return rightImages[0].getWidth();
    }
}
