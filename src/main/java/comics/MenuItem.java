/*
 * One centred entry of the main menu, drawn with the shared white font, which must be loaded
 * before any item is built. paint draws the label and, when the item is selected and focused, a
 * grey highlight behind it. drawMoving draws that highlight partway between another item and this
 * one, for the animation when the selection moves.
 */
package comics;

import javax.microedition.lcdui.Graphics;

class MenuItem {
    private static final PageFont font = ReaderCanvas.whiteFont;

    private final int bgColor = ResourceUtils.rgb(85, 85, 85);
    
    private boolean selected = false;
    
    private int x, y;
    private int kind;
    public boolean disabled = false;
    
    public MenuItem(int y, int kind) {
	this.y = y;
	this.kind = kind;
	// Centring uses the label width, so kinds outside those that getLabel knows leave the label
	// null.
	x = (ReaderCanvas.width - font.textWidth(getLabel()))/2;
    }
    
    public final void setSelected(boolean selected) {
	this.selected = selected;
    }
    
    /**
     * frame runs 0 to 100 and blends position and width linearly. Example: last.x 20, x 60, frame
     * 50 gives left 20 + 40*50/100 = 40.
     */
    public void drawMoving(Graphics g, MenuItem last, int frame) {
	int wLast = font.textWidth(last.getLabel());
	int w = wLast + (font.textWidth(getLabel()) - wLast)*frame/100;
	int h = font.height;
	
	int left = last.x + (x - last.x)*frame/100;
	int top = last.y + (y - last.y)*frame/100;
	
	// 10 px of padding on each side and 5 px above and below, matching paint.
	w += 20;
	h += 10;
	
	g.setClip(left - 10, top - 5, left + w + 10, top + h + 5);
	g.setColor(bgColor);
	g.fillRect(left - 10, top - 5, w, h);
    }
    
    private String getLabel() {
	// Kinds 0 and 1 are literal; the others match the slots MainMenuScreen.wapIndex and lastIndex.
	if (kind == 0)
	    return "Начать чтение";
	else if (kind == 1)
	    return "О книге";
	else if (kind == MainMenuScreen.wapIndex)
	    return "Другие книги";
	else if (kind == MainMenuScreen.lastIndex)
	    return "Выход";
	else
	    return null;
    }
    
    public final void paint(Graphics g, boolean focus) {
	String label = getLabel();
	int w = font.textWidth(label);
        int h = font.height;
        
        w += 20;
        h += 10;

        g.setClip(x - 10, y - 5, x + w + 10, y + h + 5);
        
        // The highlight is drawn only when the item is selected and the menu has focus; otherwise
        // only the text is drawn.
        if (selected && focus) {
	    g.setColor(bgColor);
	    g.fillRect(x - 10, y - 5, w, h);
        }

        font.drawString(g, label, x, y, Graphics.LEFT|Graphics.TOP);
    }
}
