package comics;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens showing a vertical list of rows, scrolled in SCROLL_STEP-pixel steps.
 */
public class LayoutMetrics
	extends AnimatedScreen
{
	// distances to the topmost window edges
	public final static int MARGIN = 2;	
	public final static int LEFT_MARGIN = 10;
	public final static int RIGHT_MARGIN = 11;
	/**
	 * Evaluated when the class initializes, so ReaderCanvas.brownFont must already be set.
	 */
	public final static int FOOTER_HEIGHT = 28 + ReaderCanvas.brownFont.height;
	
	// vector of drawable rows
	protected Vector rows = new Vector();
	
	// top and bottom index
	protected int topIndex = 0;
	/**
	 * Last row drawn in full, set by paint. scrollDown and isAtBottom see the value from the
	 * latest paint.
	 */
	protected int lastVisible = 0;
	
	// variables
	protected int scrollOffset = 0;
	
	// constants
    protected final static int SCROLL_STEP = 6;    
    
	// the font of the text
	protected PageFont font = null;	

	// constructor
	public LayoutMetrics (PageFont _font) {
    	font = _font;
	}
    
    public void handleKey(int code, int game_action) throws Exception
    {
    }
        
    public void paint(Graphics g)
    {
        int width = contentWidth();
        int height = ReaderCanvas.height - MARGIN - FOOTER_HEIGHT;
        
        // paint all rows
        int x = LEFT_MARGIN;
        int index = topIndex;  
            
        lastVisible = topIndex;
        
        // cut the drawing area
        g.setClip(LEFT_MARGIN, MARGIN, width, height);
        
        // draw the visible rows
        int y = MARGIN - scrollOffset;
        while (index < rows.size() && y < height)
        {                        
            Item row = (Item) rows.elementAt(index);
            // paint one row
            row.drawAt(g, x, y);
            
            y += row.getHeight();
            // A row crossing the bottom edge is drawn, but it ends the loop without being counted,
            // so lastVisible stays on the last complete row.
            if (y < height) {
                lastVisible = index++;
            }
        }
        
        // remember the last visible
        lastVisible = index - 1;
    }
    
    public void addRow(Item row) {
    	rows.addElement(row);
    }
    
    // make the row one step up
    protected void scrollUp()
    {
        // scrollOffset is how many pixels of the top row are hidden. Offset 4 with a 12-pixel
        // previous row gives topIndex - 1 and offset 4 + 12 - 6 = 10.
        if (scrollOffset - SCROLL_STEP > 0) {
            scrollOffset -= SCROLL_STEP;
            
        } else if (topIndex > 0) {
            topIndex--;
            scrollOffset += ((Item) rows.elementAt(topIndex)).getHeight();
            scrollOffset -= SCROLL_STEP;
            
        } else {
            scrollOffset = 0;
        }
    }
    
        // scroll the view to reveal the next row
	protected void scrollDown()
	{
		Item row = (Item) rows.elementAt(topIndex);
		
		// Carries the remainder into the next row: a 12-pixel row at offset 8 gives 14 >= 12, so
		// topIndex + 1 and offset 6 - 4 = 2. Stops once the last row is fully shown.
		if (scrollOffset + SCROLL_STEP < row.getHeight() && 
            lastVisible < rows.size() - 1) 
        {
			scrollOffset += SCROLL_STEP;
			
		} else if (lastVisible < rows.size() - 1) {
			scrollOffset = SCROLL_STEP - (row.getHeight() - scrollOffset);
			topIndex++;
		}
	}
	
		// check if the first row is visible
	protected boolean isAtTop()
	{
		return (topIndex == 0 && scrollOffset == 0);
	}

		// check if the last row is visible
	protected boolean isAtBottom()
	{
		Item row = (Item) rows.elementAt(topIndex);
		
		// Reduces to lastVisible >= rows.size() - 1. rows must not be empty.
		return ((scrollOffset + SCROLL_STEP >= row.getHeight() || lastVisible >= rows.size() - 1) &&
				lastVisible >= rows.size() - 1);
	}	

	public Item lastRow() {
		// Returns null for an empty list.
		if (rows.isEmpty()) {
			return null;
		} else {
			return (Item) rows.lastElement();
		}
	}

	public final static int contentWidth() {
		// A 128-pixel screen gives 107.
		return (ReaderCanvas.width - LEFT_MARGIN - RIGHT_MARGIN);
	}

    protected void wrapText(String paragraphName) {
		int paragraphLength = ResourceUtils.resourceLength(paragraphName);
		String str = new String(ResourceUtils.readResourceText(paragraphName, paragraphLength));
		
		// split the text into words, a line break gives an empty word
		int start = 0;
		int end = 0;
		Vector tokens = new Vector();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
            // '$' becomes ReaderCanvas.dollarText as a word of its own, after the text since the
            // last separator.
            if (ch == '$') {
                end = i;
                if (start < end)
                    tokens.addElement(str.substring(start, end));
                tokens.addElement(ReaderCanvas.dollarText);
                start = end + 1;
            } else if (ch == ' ' || ch == '\n' || i == str.length() - 1) {
                    end = (ch == ' ' || ch == '\n') ? i : i + 1;

                // A newline also adds an empty word that forces a row break. The last character
                // ends a word, and is copied unless it is a separator.
                if (ch != '\n' && i != str.length() - 1) {
					// add the text
					tokens.addElement(str.substring(start, end));
				} else {
					// add the text
					tokens.addElement(str.substring(start, end));
					if (ch == '\n') {
                        tokens.addElement("");
                    }
				}
				start = end + 1;
            }
		}
    	
		// split the text into words and photos			
        TextItem text = null;
        int totalWidth = 0;
        for (int i = 0; i < tokens.size(); i++) {
            String item_text = (String) tokens.elementAt(i);
			// An empty word flushes the current row. Otherwise it adds a blank row, unless the
			// previous row is an image, so a break right after an image adds no gap.
			if (item_text.equals("")) {
            	// break and flush
            	if (text != null || !(lastRow() instanceof ImageItem)) {
            		if (text != null) {
            			addRow(text);
            			text = null;
            		} else {
    					addRow(new TextItem(font));
            		}
                
                	totalWidth = 0;
            	}
			
            } else if (ImageItem.unwrapPercent(item_text) != null) {
                // add the photo
            	if (text != null) {
	            	// Images always take a row of their own.
	            	addRow(text);
	            	text = null;
	            }
	            
	            // append single item
	            addRow(new ImageItem(ImageItem.unwrapPercent(item_text)));
	    		totalWidth = 0;
	                    
			} else {
			
				// calculate the width of the current text
				if (text != null) {
					totalWidth += font.charWidth(' ') + 1;
				}				
				
				// unwrap a marked word, its row gets centered
				String label = TextItem.unwrapLink(item_text);
				boolean bold = (label != null);
				if (label != null) {
					item_text = label;
				}

				totalWidth += font.textWidth(item_text) + 1;
				// Wraps once the width reaches the content width. A single word wider than that
				// still gets its own row.
				if (totalWidth >= contentWidth() && text != null) {
					// flush and start over
					addRow(text);
					text = null;
					totalWidth = 0;
				}

				// create or extend the text
				if (text != null) {
					text.text = text.text + " " + item_text;
				} else {
					text = new TextItem(font, item_text);
					totalWidth = font.textWidth(item_text);
				}
				
				// One marked word centers its whole row.
				if (bold) {
					text.setAlign(TextItem.ALIGN_CENTER);
				}
			}
        }
                
        // output the last text
        if (text != null) {
            addRow(text);
        }    	
    }

}
