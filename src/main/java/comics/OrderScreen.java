package comics;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Order screen: wrapped text, a computed number, then one selectable entry per Descriptions item,
 * each paired with its code from Codes. OK sends an SMS for the selected entry.
 */
public class OrderScreen 
	extends LayoutMetrics
{
	// the gap between the rows of the menu
	protected final static int ROW_GAP = 3;
	
	/**
	 * Static, and reloaded by each constructor.
	 */
	private static Image selectionIcon;
	
	// the color of selection background
	private final static int selectionColor = ResourceUtils.rgb(0xF4, 0x7A, 0x5C);
	
	// the summary of the color components
	private int total;
	
	// payment codes and descriptions
	private String codes;
	private String descriptions;

	// variables

	private Vector items = new Vector();
	
	private int selected = 0;
	private boolean allRowsFit = false;
	// constructor
	public OrderScreen(PageFont font, String paragraphName) {
		super(font);
		try {
			selectionIcon = Image.createImage("/res/icons/selection.png");
		} catch (Exception ex) { }
		
		// count the total
		total = 
			ResourceUtils.red(ReaderCanvas.paperColor) + 
			ResourceUtils.green(ReaderCanvas.paperColor) + 
			ResourceUtils.blue(ReaderCanvas.paperColor) +		
			ResourceUtils.red(ReaderCanvas.buttonFill) + 
			ResourceUtils.green(ReaderCanvas.buttonFill) + 
			ResourceUtils.blue(ReaderCanvas.buttonFill) +
			ResourceUtils.red(ReaderCanvas.buttonLight) + 
			ResourceUtils.green(ReaderCanvas.buttonLight) + 
			ResourceUtils.blue(ReaderCanvas.buttonLight) +
			ResourceUtils.red(ReaderCanvas.buttonShadow) + 
			ResourceUtils.green(ReaderCanvas.buttonShadow) + 
			ResourceUtils.blue(ReaderCanvas.buttonShadow);
			
		// find the codes and descriptions
		codes = Comics.instance.getAppProperty("Codes");
		// Both properties are needed. parseItems reads Descriptions without a null check, and
		// Codes supplies the n-th code for the n-th entry.
		descriptions = Comics.instance.getAppProperty("Descriptions");
		
		// wrap the text
        wrapText(paragraphName);
		// Must follow wrapText, because entries are anchored by row index after the wrapped text.
		rebuildSummary();
        
		// check if all rows fit on the screen
		allRowsFit = ReaderCanvas.height - MARGIN - FOOTER_HEIGHT > ((Item) rows.firstElement()).getHeight() * rows.size();
	}

    public void addRow(Item item) {
        rows.addElement(item);
    }
	
	/**
	 * Each call doubles total again and appends another total row, another blank row and all
	 * entries.
	 */
	public void rebuildSummary() {
        // recount the total
        total *= 2;
        // The constructor's sum of twelve components (0 to 3060) is doubled, then fill red and
        // fill green twice are added and shadow red and blue are subtracted. Sum 1000, fill
        // (10,20,30), shadow (5,5,5) gives 2000 + 50 - 10 = 2040.
        total += 
            ResourceUtils.red(ReaderCanvas.buttonFill) + 
            ResourceUtils.green(ReaderCanvas.buttonFill) + 
            ResourceUtils.green(ReaderCanvas.buttonFill) -
            ResourceUtils.red(ReaderCanvas.buttonShadow) - 
            ResourceUtils.blue(ReaderCanvas.buttonShadow);
            
        TextItem totalItem = new TextItem(ReaderCanvas.boldFont, String.valueOf(total));
        totalItem.setAlign(TextItem.ALIGN_CENTER);
        addRow(totalItem);
    	addRow(new TextItem(font));
        
        // parse items
        parseItems(descriptions, codes);
	}

	// handle the keys
	public void handleKey(int code, int game_action)
	{
		if (KeyCodes.isCancelKey(code, game_action)) {
			action = ACTION_MAIN_MENU;
			startEntering();
			
		} else if (KeyCodes.isOkKey(code, game_action)) {
		
		// The selected entry's code is sent together with the total. State 3 makes paint show the
		// confirmation.
		if (selected>-1) {			 
            SmsSender.sendSms(((Anchor) items.elementAt(selected)).code, String.valueOf(total));
			// signal repainting
    		state = 3;
        }
		} else if (game_action == Canvas.DOWN) {
			if (allRowsFit && selected < items.size() - 1) {
				selected++;
			}
			// The view scrolls in both modes.
			scrollDown(); 
            
		} else if (game_action == Canvas.UP) {
			if (allRowsFit && selected > 0) {
				selected--;
			}
            scrollUp();
		}        
	}


	private void drawConfirmation(Graphics g, String code)
	{
		// The dialog spans 80% of the width from a 10% left inset, is five font lines high, and is
		// centered vertically. On a 128-pixel screen, left = 12 and dialogWidth = 102.
		int left = ReaderCanvas.width / 10;
		int dialogWidth = ReaderCanvas.width * 8 / 10;
		int height = font.height * 5;
		int top = ReaderCanvas.height / 2 - height / 2;

		// fill the dialog background
		g.setColor(ReaderCanvas.buttonFill);
		g.fillRect(left, top, dialogWidth, height);

		// draw the top-left part of the frame
		g.setColor(ReaderCanvas.buttonLight);
		// Two-pixel bevel: light on the top-left, shadow on the bottom-right.
		g.drawLine(left, top + height - 1, left, top);
		g.drawLine(left + 1, top + height - 2, left + 1, top);
		g.drawLine(left, top, left + dialogWidth - 2, top);
		g.drawLine(left, top + 1, left + dialogWidth - 2, top + 1);			

		// draw the bottom-right part of the frame
		g.setColor(ReaderCanvas.buttonShadow);
		g.drawLine(left, top + height - 1, left + dialogWidth - 1, top + height - 1);
		g.drawLine(left, top + height - 2, left + dialogWidth - 1, top + height - 2);
		g.drawLine(left + dialogWidth - 1, top + height - 1, left + dialogWidth - 1, top);
		g.drawLine(left + dialogWidth - 2, top + height - 1, left + dialogWidth - 2, top);

		// draw the text
		font.drawString(g, "Заказ на книгу с", left + dialogWidth / 2, top + height / 2 - font.height, Graphics.HCENTER | Graphics.VCENTER);
		font.drawString(g, "кодом \'" + code + "\' отправлен", left + dialogWidth / 2, top + height / 2 + font.height, Graphics.HCENTER | Graphics.VCENTER);
	}	
	
	// paint the menu
	public void paint(Graphics g)
	{
		// Full redraw when idle, during the confirmation, or on the first animation frame.
		if (state == STATE_IDLE || state == 3 || frame == 0) {
			// cover the whole screen
			ReaderCanvas.drawFrame(g, !isAtTop(), !isAtBottom());
			
			// determine common parameters
			int rowWidth = ReaderCanvas.width - LEFT_MARGIN - RIGHT_MARGIN;
			int rowY = ReaderCanvas.height - MARGIN - FOOTER_HEIGHT;
			int rowHeight = ((Item) (rows.firstElement())).getHeight();
			
			// do not paint selection if no items
			if (!items.isEmpty()) {
				int items_number = items.size();
				if (!allRowsFit) {
					// follow the scroll position
					int topPosition = (100 * topIndex) / (topIndex + rows.size() - lastVisible - 1);
					selected = ((items_number - 1) * topPosition) / 100;
				}
				Anchor entry = (Anchor) items.elementAt(selected);

				// paint the background				
				int y = MARGIN - scrollOffset + rowHeight * (entry.firstRow - topIndex);
				g.setClip(LEFT_MARGIN, y, rowWidth, rowHeight * entry.rowCount);
				g.setColor(selectionColor);
				g.fillRect(LEFT_MARGIN, y, rowWidth, rowHeight * entry.rowCount);

				// paint the icon
				int iconY = y + rowHeight * entry.rowCount / 2;
				g.setClip(LEFT_MARGIN, iconY - selectionIcon.getHeight() / 2, selectionIcon.getWidth(), iconY + selectionIcon.getHeight() / 2);
				g.drawImage(selectionIcon, LEFT_MARGIN, iconY, Graphics.LEFT | Graphics.VCENTER);
			}
			
			// paint all rows
			int rowX = LEFT_MARGIN;
			int rowTop = MARGIN;	
            int index = lastVisible = topIndex;      
			
			// cut the drawing area
			g.setClip(LEFT_MARGIN, MARGIN, rowWidth, rowY);
			
			// draw the visible rows
			int y = rowTop - scrollOffset;
			while (index < rows.size() && y < rowY)
			{
				Item row = (Item) rows.elementAt(index);
				// Rows from the first entry onwards are indented by the icon width, matching the
				// narrower wrap in parseItems.
				if (!items.isEmpty() && index >= (((Anchor) items.elementAt(0)).firstRow)) {						
					// rows of the entries are indented by the icon
					row.drawAt(g, rowX + selectionIcon.getWidth(), y);
				} else {
					row.drawAt(g, rowX, y);
				}
				y += row.getHeight();
				if (y < rowY) {
					lastVisible = index++;
				}
			}
			
			// remember the last visible
			lastVisible = index - 1;
        
        	// draw the confirmation
            if (state == 3) {
                drawConfirmation(g, ((Anchor) items.elementAt(selected)).code);
            }			
		} else {
			// draw the bottom menu			
            ReaderCanvas.drawBottomBar(g, true);			
		}
		
		// paint the slide-in/slide-out arrows
		ReaderCanvas.drawSlideArrowAt(g, 1, 3, true, 2, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 2, 2, false, 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 3, 1, false, 0, getProgress());
		ReaderCanvas.drawSlideArrowAt(g, 4, 2, true, 3, getProgress());
	}
	
	
	/**
	 * Index of the n-th ch, or str.length() if there are fewer; n == 0 gives -1. In "a,b,c": n=1
	 * gives 1, n=2 gives 3, n=3 gives 5.
	 */
	int indexOfNth(String str, int n, char ch) {
		if (n == 0) {
			return -1;
		}
		int count = n;
		int i = 0;
		while (i < str.length() && count > 0) {
			if (str.charAt(i) == ch) {
				count--;
			}
			if (count > 0) {
				i++;
			}
		}
		return i;
	}
	
	/**
	 * Zero-based comma-separated field. getField(0, "a,b,c") is "a"; getField(2, ...) is "c",
	 * because the missing third comma maps to the length.
	 */
	String getField(int n, String str) {
		int i = indexOfNth(str, n, ',');
		int j = indexOfNth(str, n + 1, ',');
		return str.substring(i+1, j);
	}
    
	    // wrap the descriptions into rows and remember an anchor for each entry
    protected void parseItems(String descriptions, String codes) {
    	// split the descriptions into words, each entry followed by its code
    	int start = 0;
		int end = 0;
		int count = 0;
		Vector tokens = new Vector();
    	// Words end at a space, at ';' or at the last character, which is copied unless it is a
    	// separator. Each entry's last word gets a trailing comma, followed by "Код", the entry's
    	// code and a ";" marker.
    	for (int i = 0; i < descriptions.length(); i++) {
			char ch = descriptions.charAt(i);
    	    if (ch == ' ' || ch == ';' || i == descriptions.length() - 1) {
                end = (ch == ' ' || ch == ';') ? i : i + 1;
                
				if (ch == ';' || i == descriptions.length() - 1) {
					// add the text
					tokens.addElement(descriptions.substring(start, end) + ",");
					tokens.addElement("Код");					
					tokens.addElement(getField(count++, codes));
					tokens.addElement(";");
				} else {				
					// add the text
					tokens.addElement(descriptions.substring(start, end));
				}				
				start = end + 1;
    	    }
    	}

    	// lay out the words into rows			
        TextItem text = null;
        int totalWidth = 0;
		int lastRow = rows.size();
        // Starts one row before the entry; firstRow++ when the entry closes gives its first row.
        // rowCount counts the entry's wrapped rows.
        Anchor item = new Anchor(lastRow - 1, 1, "");
        for (int i = 0; i < tokens.size(); i++) {
            String item_text = (String) tokens.elementAt(i);
            if (item_text.equals(";")) {
            	// output the rest of text as is
				addRow(text);
            	text = null;
            	totalWidth = 0;
            	// append single item
            	item.code = getField(items.size(), codes);
            	item.firstRow++;
            	items.addElement(item);            	
            	
            	// Blank separator row. The next anchor starts on it, and its firstRow++ skips it.
            	addRow(new TextItem(font));
				item = new Anchor(rows.size() - 1, 1, "");
            } else {
            
				// calculate the width of the current text
				if (text != null) {
					// One space plus a one-pixel gap between words.
					totalWidth += font.charWidth(' ') + 1;
				}				
				
				// unwrap a marked word, its row gets centered
				String label = TextItem.unwrapLink(item_text);
				boolean bold = (label != null);
				if (label != null) {
					item_text = label;
				}

				totalWidth += font.textWidth(item_text) + 1;
				// Narrower by the icon width because entry rows are drawn indented.
				if (totalWidth >= contentWidth() - selectionIcon.getWidth() && text != null) {
					// flush and start over
					addRow(text);
					text = null;
					totalWidth = 0;
					item.rowCount++;
				}

				// create or extend the text
				if (text != null) {
					text.text = text.text + " " + item_text;
				} else {
					text = new TextItem(font, item_text);
					// Restarts the width count at the new row's first word.
					totalWidth = font.textWidth(item_text);
				}
				
				if (bold) {
					text.setAlign(TextItem.ALIGN_CENTER);
				}
            }
        }
    }
}
